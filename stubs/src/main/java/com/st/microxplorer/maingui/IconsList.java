/*
 * Stand-in for the host application: its icons, here blank placeholders of the size asked for.
 */
package com.st.microxplorer.maingui;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public enum IconsList {
	PeriphWarning, PeriphDisable;

	/**
	 * @param iWidth icon width
	 * @param iHeight icon height
	 * @return a blank icon of that size
	 */
	public Icon getIcon(int iWidth, int iHeight) {
		return getIcon(iWidth, iHeight, name());
	}

	/**
	 * @param iWidth icon width
	 * @param iHeight icon height
	 * @param sDescription the icon's description
	 * @return a blank icon of that size
	 */
	public Icon getIcon(int iWidth, int iHeight, String sDescription) {
		return new ImageIcon(new BufferedImage(iWidth, iHeight, BufferedImage.TYPE_INT_ARGB), sDescription);
	}
}
