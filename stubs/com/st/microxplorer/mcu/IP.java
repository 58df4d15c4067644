/* Stand-in for the MicroXplorer host: the MCU's IP, loaded from a data file such as stubs/FMC.ip. */
package com.st.microxplorer.mcu;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One entry a line of the data file, '#' starts a comment:
 * ip NAME / mode NAME PARENT|- set|- DISPLAY NAME / param NAME MODE|- DEFAULT [VALUE...] / shared MODE COMPONENT.
 * The 'context' arguments of the value accessors are the host's, unused here.
 */
public class IP {

	private String name;
	private final List<Mode> modes = new ArrayList<Mode>();
	private final List<RefParameter> refParameters = new ArrayList<RefParameter>();
	private final Map<String, String> values = new HashMap<String, String>();
	private final Map<String, List<String>> sharedComponents = new HashMap<String, List<String>>();
	private boolean interruptSupported;
	private List<String> listOfMemoriesWithInterrupt;

	public IP(String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile))) {
			String[] field = line.replaceAll("#.*", "").trim().split("\\s+");
			switch (field[0]) {
			case "ip":
				name = field[1];
				break;
			case "mode":
				String displayName = String.join(" ", Arrays.copyOfRange(field, 4, field.length));
				modes.add(new Mode(this, field[1], getMode(field[2]), field[3].equals("set"), displayName));
				break;
			case "param":
				List<String> possibleValues = Arrays.asList(field).subList(4, field.length);
				refParameters.add(new RefParameter(field[1], field[2], field[3], possibleValues));
				values.put(field[1], field[3]);
				break;
			case "shared":
				sharedComponents.computeIfAbsent(field[1], mode -> new ArrayList<String>()).add(field[2]);
				break;
			default:
				break;
			}
		}
	}

	private Mode getMode(String internalName) {
		for (Mode mode : modes) {
			if (mode.getInternalName().equals(internalName))
				return mode;
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public String getInstanceName() {
		return name;
	}

	public String getParameterValue(String paramName, String context) {
		return values.get(paramName);
	}

	public String getParameterCalculatedValue(String paramName, String context) {
		return values.get(paramName);
	}

	public String getParameterDisplayValue(RefParameter refParameter) {
		return values.get(refParameter.getName());
	}

	public String getParameterDefaultValue(String paramName, String context) {
		RefParameter refParameter = getParameter(paramName);
		return refParameter == null ? null : refParameter.defaultValue;
	}

	public void setParameterValue(String paramName, String value) {
		values.put(paramName, value);
	}

	public void setParameterDisplayValue(String paramName, String value) {
		values.put(paramName, value);
	}

	public RefParameter getParameter(String paramName) {
		for (RefParameter refParameter : refParameters) {
			if (refParameter.getName().equals(paramName))
				return refParameter;
		}
		return null;
	}

	/** All the parameters of the IP, in file order. */
	public List<RefParameter> getRefParameters() {
		return refParameters;
	}

	public List<RefParameter> getRefParameters(String modeName) {
		List<RefParameter> modeParameters = new ArrayList<RefParameter>();
		for (RefParameter refParameter : refParameters) {
			if (refParameter.modeName.equals(modeName))
				modeParameters.add(refParameter);
		}
		return modeParameters;
	}

	/** The leaf modes: those that are no other mode's parent. */
	public List<Mode> getLeafModes() {
		List<Mode> leafModes = new ArrayList<Mode>(modes);
		for (Mode mode : modes)
			leafModes.remove(mode.getParentMode());
		return leafModes;
	}

	public List<Mode> getModesSet() {
		List<Mode> modesSet = new ArrayList<Mode>();
		for (Mode mode : getLeafModes()) {
			if (mode.isSet())
				modesSet.add(mode);
		}
		return modesSet;
	}

	public List<String> getSharedComponents(Mode mode) {
		return sharedComponents.getOrDefault(mode.getInternalName(), new ArrayList<String>());
	}

	public void setInterruptSupported(boolean interruptSupported) {
		this.interruptSupported = interruptSupported;
	}

	public boolean isInterruptSupported() {
		return interruptSupported;
	}

	public void setListOfMemoriesWithInterrupt(List<String> memories) {
		listOfMemoriesWithInterrupt = memories;
	}

	public List<String> getListOfMemoriesWithInterrupt() {
		return listOfMemoriesWithInterrupt;
	}

	/** Warnings are shown in a dialog only when there is a display. */
	public boolean isUiWarningEnabled() {
		return !GraphicsEnvironment.isHeadless();
	}
}
