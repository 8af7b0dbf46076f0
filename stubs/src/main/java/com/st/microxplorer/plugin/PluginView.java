/*
 * Stand-in for the host application: the base of every plug-in. Its members do nothing unless a
 * plug-in overrides them.
 */
package com.st.microxplorer.plugin;

import com.st.microxplorer.maingui.MainPanel;

public class PluginView {
	/** The host's main panel, set when the plug-in is registered. */
	protected MainPanel parentPanel;

	/** @return the plug-in's name, which the host and the other plug-ins look it up by */
	public String getName() {
		return getClass().getSimpleName();
	}

	/**
	 * Runs a task that the host or another plug-in asks for.
	 * @param iTaskCode which task
	 * @param param the task's data
	 * @return the task's result, null when none
	 */
	public Object getSpecificTask(int iTaskCode, Object param) {
		return null;
	}

	/** @return true while the plug-in is working and the program must not end */
	public boolean isBusy() {
		return false;
	}

	/** @return the text shown when the plug-in blocks the exit, null for the host's own text */
	public String getBusyText() {
		return null;
	}

	/** @param sPathFileName the project file that has just been loaded */
	public void loadConfig(String sPathFileName) {
	}

	/** @param sPathFileName the project file that has just been saved */
	public void saveConfig(String sPathFileName) {
	}

	/** @param sPathFileName the project file that is imported */
	public void importConfig(String sPathFileName) {
	}

	/** @param clMenuBar the host's menu bar */
	public void addToMenuBar(IPluginMenuBar clMenuBar) {
	}

	/** @param clToolBar the host's toolbar area */
	public void addToToolBar(IPluginToolBar clToolBar) {
	}
}
