/*
 * Stand-in for the host application: the main panel as the plug-ins see it.
 */
package com.st.microxplorer.plugin;

public interface IPluginMainPanel {
	/**
	 * Brings the named view of the project to the front.
	 * @param sViewName "Pinout", "Clock Configuration" or "Configuration"
	 */
	void showPluginView(String sViewName);
}
