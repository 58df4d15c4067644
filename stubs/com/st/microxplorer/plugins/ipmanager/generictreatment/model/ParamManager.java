/* Stand-in for the MicroXplorer host: keeps the parameters of an IP for its configuration UI. */
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.ButtonStateConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParamManager implements ButtonStateConstants {

	private final IP ip;
	/** A Parameter for every parameter of the IP. */
	public final List<Parameter> ipLastParametersValues = new ArrayList<Parameter>();
	private final Map<String, String> valuesToBeRestored = new HashMap<String, String>();
	private String configurationState = "";

	public ParamManager(IP ip) {
		this.ip = ip;
		for (RefParameter refParameter : ip.getRefParameters())
			ipLastParametersValues.add(new Parameter(refParameter.getName(), ip.getParameterValue(refParameter.getName(), null)));
		saveParameterToBeThenRestored();
	}

	public IP getIp() {
		return ip;
	}

	/** Writes the parameter's current value into the IP. */
	public void setParameter(Parameter param) {
		ip.setParameterValue(param.getName(), param.getCurrentValueString());
	}

	/** Reads the IP's values back into the parameters. */
	public void updateIpParameters() {
		for (Parameter param : ipLastParametersValues)
			param.setCurrentValue(ip.getParameterValue(param.getName(), null));
	}

	/** Keeps the IP's values, that restoreParameters() then puts back. */
	public void saveParameterToBeThenRestored() {
		for (RefParameter refParameter : ip.getRefParameters())
			valuesToBeRestored.put(refParameter.getName(), ip.getParameterValue(refParameter.getName(), null));
	}

	public void restoreParameters() {
		for (Map.Entry<String, String> entry : valuesToBeRestored.entrySet())
			ip.setParameterValue(entry.getKey(), entry.getValue());
		updateIpParameters();
	}

	public void setConfigurationState(String configurationState) {
		this.configurationState = configurationState;
	}

	public String getConfigurationState() {
		return configurationState;
	}

	/** Error when a parameter is empty or outside its possible values, else Ok. */
	public void setConfigurationState() {
		configurationState = StateOk;
		for (RefParameter refParameter : ip.getRefParameters()) {
			String value = ip.getParameterValue(refParameter.getName(), null);
			boolean possible = refParameter.getPossibleValues().isEmpty();
			for (RefParameter.ParamValue possibleValue : refParameter.getPossibleValues())
				possible |= possibleValue.getValue().equals(value);
			if (value == null || value.isEmpty() || !possible)
				configurationState = StateError;
		}
	}

	/** The shared components of the modes set, without repeats. */
	public List<String> fetchSharedComponentsDependency() {
		List<String> dependencies = new ArrayList<String>();
		for (Mode mode : ip.getModesSet()) {
			for (String component : ip.getSharedComponents(mode)) {
				if (!dependencies.contains(component))
					dependencies.add(component);
			}
		}
		return dependencies;
	}
}
