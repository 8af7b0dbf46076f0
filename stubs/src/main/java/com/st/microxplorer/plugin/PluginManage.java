/*
 * Stand-in for the host application: keeps the plug-ins, the host's own and those that bring
 * menus.
 */
package com.st.microxplorer.plugin;

import com.st.microxplorer.maingui.STM32CubeMX;

import java.util.ArrayList;
import java.util.List;

public class PluginManage {
	private static final List<PluginView> s_clPlugins = new ArrayList<PluginView>();
	private static final List<PluginView> s_clPluginsMenu = new ArrayList<PluginView>();

	/**
	 * Registers a plug-in that is being developed: it gets the main panel, then adds its menu and
	 * toolbar to the main window.
	 * @param clView the plug-in
	 */
	public static void addDebugPluginView(PluginView clView) {
		STM32CubeMX clHost = (STM32CubeMX) STM32CubeMX.getIMainFrame();
		clView.parentPanel = clHost.getMainPanel();
		s_clPluginsMenu.add(clView);
		clView.addToMenuBar(clHost.getPluginMenuBar());
		clView.addToToolBar(clHost.getPluginToolBar());
		clHost.validate();
	}

	/** @return the host's own plug-ins */
	public static List<PluginView> getPlugins() {
		return s_clPlugins;
	}

	/** @return the plug-ins that bring menus */
	public static List<PluginView> getPluginsMenu() {
		return s_clPluginsMenu;
	}

	/**
	 * @param sName a plug-in name
	 * @return the plug-in of that name, null when there is none
	 */
	public static PluginView getPlugin(String sName) {
		List<PluginView> clAll = new ArrayList<PluginView>(s_clPlugins);
		clAll.addAll(s_clPluginsMenu);
		for (PluginView clView : clAll)
			if (clView.getName().equals(sName))
				return clView;
		return null;
	}
}
