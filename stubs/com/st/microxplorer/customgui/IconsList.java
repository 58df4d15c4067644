/* Stand-in for the MicroXplorer host: its icons, blank placeholders in the stubs' resources. */
package com.st.microxplorer.customgui;

import java.net.URL;

public enum IconsList {
	PeriphWarning20;

	public URL getUrl() {
		return IconsList.class.getResource(name() + ".png");
	}
}
