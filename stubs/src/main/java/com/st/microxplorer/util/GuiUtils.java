/*
 * Stand-in for the host application: its message boxes, plain option panes that return the user's
 * answer.
 */
package com.st.microxplorer.util;

import com.st.microxplorer.maingui.STM32CubeMX;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JOptionPane;

public class GuiUtils {
	private static final Image s_clIcon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);

	/**
	 * Shows a message box over a window.
	 * @return the JOptionPane answer, CLOSED_OPTION when the box is closed
	 */
	public static int showOptionDialog(Component clParent, Object message, String sTitle, int iOptionType, int iMessageType, Image clIcon) {
		return JOptionPane.showConfirmDialog(clParent, message, sTitle, iOptionType, iMessageType);
	}

	/**
	 * Shows a message box with the given buttons over the main window.
	 * @return the index of the button pressed, CLOSED_OPTION when the box is closed
	 */
	public static int showOptionDialog(Object message, String sTitle, int iOptionType, int iMessageType, Object[] clOptions, Object clInitialValue) {
		Component clParent = STM32CubeMX.getIMainFrame() == null ? null : STM32CubeMX.getIMainFrame().getRootFrame();
		return JOptionPane.showOptionDialog(clParent, message, sTitle, iOptionType, iMessageType, null, clOptions, clInitialValue);
	}

	/** @return the application icon, a blank placeholder */
	public static Image getMicroXplorerIcon() {
		return s_clIcon;
	}
}
