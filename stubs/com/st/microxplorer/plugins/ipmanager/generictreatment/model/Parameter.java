/* Stand-in for the MicroXplorer host: the value of one IP parameter as the configuration UI edits it. */
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

public class Parameter {

	private final String name;
	private String currentValue;
	private String previousValue;
	private boolean changed;

	public Parameter(String name, String value) {
		this.name = name;
		currentValue = value;
		previousValue = value;
	}

	public String getName() {
		return name;
	}

	public String getCurrentValue() {
		return currentValue;
	}

	public String getCurrentValueString() {
		return currentValue;
	}

	public String getPreviousValue() {
		return previousValue;
	}

	/** The current value becomes the previous one. */
	public void setCurrentValue(String value) {
		previousValue = currentValue;
		currentValue = value;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}
}
