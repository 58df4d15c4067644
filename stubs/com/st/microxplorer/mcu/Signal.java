/* Stand-in for the MicroXplorer host: a signal of an IP. */
package com.st.microxplorer.mcu;

public class Signal {

	private final String ipName;

	public Signal(String ipName) {
		this.ipName = ipName;
	}

	public String getIpName() {
		return ipName;
	}
}
