/* Stand-in for the MicroXplorer host: a row of the parameter view. */
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

public class ParameterProperty {

	private final Parameter parameter;
	private boolean changedDueToDependency;

	public ParameterProperty(Parameter parameter) {
		this.parameter = parameter;
	}

	public String getName() {
		return parameter.getName();
	}

	public Parameter getCorrespondingParameter() {
		return parameter;
	}

	public void setChangedDueToDependency(boolean changedDueToDependency) {
		this.changedDueToDependency = changedDueToDependency;
	}
}
