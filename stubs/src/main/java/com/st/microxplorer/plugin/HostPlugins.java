/*
 * Stand-in for the host application: its own plug-ins, as far as the File Manager asks them for
 * tasks. They keep their settings in the project model, under their own key prefix.
 */
package com.st.microxplorer.plugin;

import com.st.microxplorer.importproject.ImportSettingOption;
import com.st.microxplorer.mcu.Mcu;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class HostPlugins {
	/** @return the Project Manager, Power Consumption Calculator, Pinout and Clock Configuration */
	public static List<PluginView> create() {
		return Arrays.asList(new SettingsPlugin("Project Manager", "ProjectManager.", 4, 5, true),
				new SettingsPlugin("Power Consumption Calculator", "PCC.", 1, 2, false),
				new NamedPlugin("Pinout"), new NamedPlugin("Clock Configuration"));
	}

	/**
	 * Pinout (task 1: event capture on or off) and Clock Configuration (task 1: takes the clock
	 * settings of the imported project).
	 */
	private static class NamedPlugin extends PluginView {
		private final String m_sName;
		private boolean m_bEventCapture = true;

		NamedPlugin(String sName) {
			m_sName = sName;
		}

		@Override
		public String getName() {
			return m_sName;
		}

		@Override
		@SuppressWarnings("unchecked")
		public Object getSpecificTask(int iTaskCode, Object param) {
			if (m_sName.equals("Pinout")) {
				m_bEventCapture = (Boolean) param;
				return null;
			}
			return Mcu.getMcu().importClock((Map<String, String>) param);
		}
	}

	/**
	 * A plug-in whose settings an import can take as one option: the Project Manager and the Power
	 * Consumption Calculator.
	 */
	private static class SettingsPlugin extends PluginView {
		private final String m_sName;
		private final String m_sPrefix;
		private final int m_iListTask;
		private final int m_iAvailableTask;
		// The PCC's option is ticked on a plain check box of the Import dialog, which does not
		// check the option itself; the file manager calls its importConfig only when ticked.
		private final boolean m_bImportWhenChecked;
		private final ImportSettingOption m_clOption;

		SettingsPlugin(String sName, String sPrefix, int iListTask, int iAvailableTask, boolean bImportWhenChecked) {
			m_sName = sName;
			m_sPrefix = sPrefix;
			m_iListTask = iListTask;
			m_iAvailableTask = iAvailableTask;
			m_bImportWhenChecked = bImportWhenChecked;
			m_clOption = new ImportSettingOption(sName + " settings");
		}

		@Override
		public String getName() {
			return m_sName;
		}

		@Override
		public Object getSpecificTask(int iTaskCode, Object param) {
			if (iTaskCode == m_iListTask) {
				m_clOption.setAvailable(false, "No project chosen");
				return Arrays.asList(m_clOption);
			}
			if (iTaskCode == m_iAvailableTask) {
				boolean bAvailable = !Mcu.selectSettings(Mcu.readSettings((String) param), m_sPrefix).isEmpty();
				m_clOption.setAvailable(bAvailable, bAvailable ? "" : "No " + m_sName + " settings in " + param);
				return bAvailable;
			}
			// The Project Manager lets every load go on (task 1) and leaves Save As to the file
			// manager (task 2).
			return iTaskCode == 1;
		}

		@Override
		public void importConfig(String sPathFileName) {
			if (m_clOption.isChecked() || !m_bImportWhenChecked)
				Mcu.getMcu().putSettings(Mcu.selectSettings(Mcu.readSettings(sPathFileName), m_sPrefix));
		}
	}
}
