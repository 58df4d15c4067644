/* Stand-in for the MicroXplorer host: the base of the plug-ins that give an IP its configuration UI. */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chapter;
import com.st.microxplorer.mcu.IP;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

public abstract class IPUIPlugin {

	/** The IP that the host opened the plug-in for. */
	public IP ip;
	/** The configuration state the host shows. */
	public String mState = "";
	private Window parent;

	public abstract Component getUI();

	public abstract void getReport(Chapter mainChapter) throws BadElementException;

	public void onEnable() {
	}

	public void onDisable() {
	}

	public void setConfigurationState() {
	}

	public List<String> getDependencyList() {
		return new ArrayList<String>();
	}

	/** The window the host opened for the UI. */
	public Window getParent() {
		return parent;
	}

	public void setParent(Window parent) {
		this.parent = parent;
	}
}
