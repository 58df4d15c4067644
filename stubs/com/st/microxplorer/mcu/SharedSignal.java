/* Stand-in for the MicroXplorer host: a signal that several IPs share. */
package com.st.microxplorer.mcu;

public class SharedSignal extends Signal {

	public SharedSignal(String ipName) {
		super(ipName);
	}
}
