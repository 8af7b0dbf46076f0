/*
 * Stand-in for the host application: the menu bar that plug-ins add their menus to.
 */
package com.st.microxplorer.plugin;

import javax.swing.JMenu;

public interface IPluginMenuBar {
	/**
	 * Adds a plug-in menu to the host's menu bar.
	 * @param clMenu the plug-in's menu
	 * @param iPosition its place among the menus, 0 being the first
	 */
	void addCustomMenu(JMenu clMenu, int iPosition);
}
