/* Stand-in for the MicroXplorer host: the configuration states of an IP. */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

public interface ButtonStateConstants {
	String StateOk = "Ok";
	String StateError = "Error";
}
