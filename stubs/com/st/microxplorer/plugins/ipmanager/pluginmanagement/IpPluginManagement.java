/* Stand-in for the MicroXplorer host: which plug-in class serves which IP. */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import java.util.LinkedHashMap;
import java.util.Map;

public class IpPluginManagement {

	private static final Map<String, Class<?>> viewsForDebug = new LinkedHashMap<String, Class<?>>();

	/** Records that clazz serves the IPs whose name matches the regular expression ipMatch. */
	public static void registerViewForDebug(Class<?> clazz, String ipMatch) {
		viewsForDebug.put(ipMatch, clazz);
	}

	/** A new plug-in of the class registered for ipName, or null when none is. */
	public static IPUIPlugin createPlugin(String ipName) throws ReflectiveOperationException {
		for (Map.Entry<String, Class<?>> entry : viewsForDebug.entrySet()) {
			if (ipName.matches(entry.getKey()))
				return (IPUIPlugin) entry.getValue().getDeclaredConstructor().newInstance();
		}
		return null;
	}
}
