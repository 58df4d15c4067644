/* Stand-in for the MicroXplorer host: writes the modes and parameters of an IP into the report. */
package com.st.microxplorer.plugins.ipmanager.util;

import com.lowagie.text.Chapter;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Section;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;

public class IPReport {

	private final Chapter chapter;
	private final IP ip;
	private final ParamManager paramManager;
	private boolean write2LModes = false;

	public IPReport(Chapter chapter, IP ip, ParamManager paramManager) {
		this.chapter = chapter;
		this.ip = ip;
		this.paramManager = paramManager;
	}

	/** With true, a mode is written "level 2: leaf". */
	public void setWrite2LModes(boolean write2LModes) {
		this.write2LModes = write2LModes;
	}

	public void getIPReport() {
		Section modes = chapter.addSection(new Paragraph(ip.getInstanceName() + " modes"));
		for (Mode mode : ip.getModesSet()) {
			String modeName = mode.getName();
			if (write2LModes && mode.getParentMode() != null)
				modeName = mode.getParentMode().getName() + ": " + modeName;
			modes.add(new Paragraph(modeName));
		}
		Section parameters = chapter.addSection(new Paragraph(ip.getInstanceName() + " parameters"));
		for (Parameter param : paramManager.ipLastParametersValues)
			parameters.add(new Paragraph(param.getName() + ": " + param.getCurrentValue()));
	}
}
