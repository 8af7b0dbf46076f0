/*
 * Stand-in for the host application: its main class and main window. The window has a menu bar and
 * a toolbar area that plug-ins add to, and the main panel; preferences are kept with
 * java.util.prefs; the database is the folder stubs/db.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.plugin.HostPlugins;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.util.CommandLineManager;
import com.st.microxplorer.util.GuiUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class STM32CubeMX extends JFrame implements IMainframe {
	private static final String DataBaseVersionCte = "DB.6.1.0";
	private static final PreferencesAccessor s_clPreferences = new PreferencesAccessor();
	private static STM32CubeMX s_clMainFrame;

	private final MainPanel m_clMainPanel = new MainPanel();
	private final PluginMenuBar m_clMenuBar = new PluginMenuBar();
	private final PluginToolBar m_clToolBar = new PluginToolBar();

	private STM32CubeMX() {
		setJMenuBar(m_clMenuBar);
		m_clMenuBar.add(new JMenu("Help"));
		add(m_clToolBar, BorderLayout.NORTH);
		add(m_clMainPanel, BorderLayout.CENTER);
		setIconImage(GuiUtils.getMicroXplorerIcon());
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(900, 640);
		UpdateCaption();
	}

	/**
	 * Opens the main window, registers the host's own plug-ins and starts reading typed commands,
	 * then returns.
	 * @param args not used
	 */
	public static void main(String[] args) {
		try {
			SwingUtilities.invokeAndWait(() -> {
				s_clMainFrame = new STM32CubeMX();
				s_clMainFrame.setVisible(true);
			});
		} catch (InterruptedException | InvocationTargetException clException) {
			throw new IllegalStateException("The main window cannot open", clException);
		}
		PluginManage.getPlugins().addAll(HostPlugins.create());
		CommandLineManager.startReading(System.in);
	}

	/** @return the preferences, kept across runs */
	public static PreferencesAccessor getPreferencesAccessor() {
		return s_clPreferences;
	}

	/** @return the main window, null before main has run */
	public static IMainframe getIMainFrame() {
		return s_clMainFrame;
	}

	/** @return the database folder */
	public static String getDefaultDataBaseInstallationPath() {
		return new File("stubs/db").getAbsolutePath();
	}

	/** @return the database version that new and saved projects carry */
	public static String getDefaultDataBaseVersion() {
		return DataBaseVersionCte;
	}

	/**
	 * Reads a list of the database, one entry a line, fields separated by ';', '#' lines left out.
	 * @param sFileName the list's file in the database folder
	 * @return the entries' fields
	 */
	public static List<String[]> readDataBaseList(String sFileName) {
		List<String[]> clEntries = new ArrayList<String[]>();
		try {
			for (String sLine : Files.readAllLines(new File(getDefaultDataBaseInstallationPath(), sFileName).toPath()))
				if (!sLine.isBlank() && !sLine.startsWith("#"))
					clEntries.add(sLine.split(";", -1));
		} catch (IOException clException) {
			System.err.println("Database list missing: " + clException);
		}
		return clEntries;
	}

	@Override
	public MainPanel getMainPanel() {
		return m_clMainPanel;
	}

	@Override
	public void UpdateCaption() {
		PluginView clFileManager = PluginManage.getPlugin("File Manager");
		setTitle((clFileManager == null ? "Untitled" : clFileManager.getSpecificTask(9, null)) + " - MCU configuration (host stand-in)");
	}

	@Override
	public Frame getRootFrame() {
		return this;
	}

	/** @return the menu bar that plug-ins add their menus to */
	public IPluginMenuBar getPluginMenuBar() {
		return m_clMenuBar;
	}

	/** @return the toolbar area that plug-ins add their toolbars to */
	public IPluginToolBar getPluginToolBar() {
		return m_clToolBar;
	}

	/**
	 * The preferences of the host, kept across runs.
	 */
	public static class PreferencesAccessor {
		private final Preferences m_clNode = Preferences.userNodeForPackage(STM32CubeMX.class);

		/**
		 * @param sKey the preference
		 * @param sDefault what is returned when it is not kept
		 * @return the kept value
		 */
		public String readString(String sKey, String sDefault) {
			return m_clNode.get(sKey, sDefault);
		}

		/**
		 * @param sKey the preference
		 * @param sValue the value to keep
		 */
		public void writeString(String sKey, String sValue) {
			m_clNode.put(sKey, sValue);
			try {
				m_clNode.flush();
			} catch (BackingStoreException clException) {
				System.err.println("Preferences not written: " + clException);
			}
		}
	}

	private static class PluginMenuBar extends JMenuBar implements IPluginMenuBar {
		@Override
		public void addCustomMenu(JMenu clMenu, int iPosition) {
			add(clMenu, Math.min(iPosition, getMenuCount()));
		}
	}

	private static class PluginToolBar extends JPanel implements IPluginToolBar {
		PluginToolBar() {
			super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		}

		@Override
		public void addCustomToolBar(JToolBar clToolBar, int iPosition) {
			add(clToolBar, Math.min(iPosition, getComponentCount()));
		}
	}
}
