/* Stand-in for the MicroXplorer host: a mode of an IP, as the data file declares it. */
package com.st.microxplorer.mcu;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;

public class Mode {

	private final IP ip;
	private final String internalName;
	private final Mode parentMode;
	private final String name;
	private boolean set;

	Mode(IP ip, String internalName, Mode parentMode, boolean set, String name) {
		this.ip = ip;
		this.internalName = internalName;
		this.parentMode = parentMode;
		this.set = set;
		this.name = name;
	}

	public String getInternalName() {
		return internalName;
	}

	/** The display name. */
	public String getName() {
		return name;
	}

	public Mode getParentMode() {
		return parentMode;
	}

	public boolean isSet() {
		return set;
	}

	public boolean isEnabled() {
		return true;
	}

	public String getIPInstance() {
		return ip.getInstanceName();
	}

	public void setMode() {
		change(true);
	}

	public void unsetMode() {
		change(false);
	}

	/** Sets the flag, then tells MxSystem that the mode and the pins of its IP changed. */
	private void change(boolean set) {
		this.set = set;
		MxSystem.getMxSystem().firePropertyChange(MxSystemChangeEvents.EventMcuChangeMode, null, this);
		MxSystem.getMxSystem().firePropertyChange(MxSystemChangeEvents.EventMcuChangePin, null, new Signal(getIPInstance()));
	}
}
