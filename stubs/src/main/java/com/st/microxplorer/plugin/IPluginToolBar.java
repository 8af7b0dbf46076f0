/*
 * Stand-in for the host application: the toolbar area that plug-ins add their toolbars to.
 */
package com.st.microxplorer.plugin;

import javax.swing.JToolBar;

public interface IPluginToolBar {
	/**
	 * Adds a plug-in toolbar to the host's toolbar area.
	 * @param clToolBar the plug-in's toolbar
	 * @param iPosition its place among the toolbars, 0 being the first
	 */
	void addCustomToolBar(JToolBar clToolBar, int iPosition);
}
