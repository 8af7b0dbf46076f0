/*
 * Stand-in for the host application: the main window as the plug-ins see it.
 */
package com.st.microxplorer.maingui;

import java.awt.Frame;

public interface IMainframe {
	/** @return the main panel */
	MainPanel getMainPanel();

	/**
	 * Shows the current project file name in the window caption.
	 */
	void UpdateCaption();

	/** @return the window, parent of the dialogs */
	Frame getRootFrame();
}
