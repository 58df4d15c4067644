/* Stand-in for the MicroXplorer host: a parameter of an IP, as the data file declares it. */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

public class RefParameter {

	private final String name;
	final String modeName;
	final String defaultValue;
	private final List<ParamValue> possibleValues = new ArrayList<ParamValue>();

	RefParameter(String name, String modeName, String defaultValue, List<String> possibleValues) {
		this.name = name;
		this.modeName = modeName;
		this.defaultValue = defaultValue;
		for (String value : possibleValues)
			this.possibleValues.add(new ParamValue(value));
	}

	public String getName() {
		return name;
	}

	/** Empty for a free value. */
	public List<ParamValue> getPossibleValues() {
		return possibleValues;
	}

	public static class ParamValue {

		private final String value;

		ParamValue(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		/** The data file holds no comments. */
		public String getComment() {
			return "";
		}
	}
}
