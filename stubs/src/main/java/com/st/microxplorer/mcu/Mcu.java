/*
 * Stand-in for the host application: the project model. It keeps the MCU of the open project, taken
 * from the stand-in's MCU list (stubs/db/mcus.txt), and the project's settings, and reads and writes
 * them as .ioc files of sorted key=value lines. Pins are "PIN.Signal" keys, peripheral settings
 * "IP.PARAM" keys, and the clock, PCC and Project Manager settings have their own prefixes.
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.importproject.ImportIPSettingOption;
import com.st.microxplorer.importproject.ImportSettingOption;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.util.IOutputUI;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Mcu {
	private static final String MxCubeVersionCte = "6.1.0";
	/** Key prefixes of the settings that belong to the whole project, not to a peripheral. */
	private static final List<String> GeneralGroupsCte = Arrays.asList("Mcu", "RCC", "PCC", "ProjectManager", "NVIC");
	private static final String SignalCte = ".Signal";

	private static Mcu s_clMcu;
	private static IOutputUI s_clOutput = new IOutputUI() {
		@Override
		public void printError(String sText) {
			System.err.println(sText);
		}

		@Override
		public void printMessage(String sText) {
			System.out.println(sText);
		}
	};
	private static String s_sMxVersionLoaded = MxCubeVersionCte;
	private static String s_sMxDataBaseVersion = STM32CubeMX.getDefaultDataBaseVersion();

	private final PropertyChangeSupport m_clSupport = new PropertyChangeSupport(this);
	private String m_sName = "";
	private String m_sFamily = "";
	private String m_sSubFamily = "";
	private String m_sPackage = "";
	private String m_sBoardName = "";
	private List<String> m_clPins = new ArrayList<String>();
	private List<String> m_clIps = new ArrayList<String>();
	private TreeMap<String, String> m_clSettings = new TreeMap<String, String>();
	private TreeMap<String, String> m_clStoredSettings = null;
	private String m_sError = "";
	private Mcu m_clImportSrc = null;
	private List<ImportIPSettingOption> m_clImportIPOptions = new ArrayList<ImportIPSettingOption>();
	private final List<ImportSettingOption> m_clImportGPOptions = Arrays.asList(new ImportSettingOption("Clock Configuration"),
			new ImportSettingOption("GPIO Pinout"), new ImportSettingOption("Configuration (NVIC)"));
	private String m_sImportProgress = "";

	private Mcu() {
		completeImportConfig();
	}

	/** @return the project model of the program */
	public static synchronized Mcu getMcu() {
		if (s_clMcu == null)
			s_clMcu = new Mcu();
		return s_clMcu;
	}

	/** @return where the model prints its messages */
	public static IOutputUI output() {
		return s_clOutput;
	}

	/** @param clOutput where the model prints its messages from now on */
	public static void setOutput(IOutputUI clOutput) {
		s_clOutput = clOutput;
	}

	/** @return the database version of the open project */
	public static String getMxDataBaseVersion() {
		return s_sMxDataBaseVersion;
	}

	/** @return the version of the running program */
	public static String getMxCubeVersion() {
		return MxCubeVersionCte;
	}

	/** @return the program version that the open project was saved with */
	public static String getMxVersionLoaded() {
		return s_sMxVersionLoaded;
	}

	/** @param sVersion the program version that the project is saved with */
	public static void setMxVersionLoaded(String sVersion) {
		s_sMxVersionLoaded = sVersion;
	}

	/** @param clListener told of the model's events, with the model as source */
	public void addPropertyChangeListener(PropertyChangeListener clListener) {
		m_clSupport.addPropertyChangeListener(clListener);
	}

	/** @param clListener a listener added by addPropertyChangeListener, which no longer hears the model */
	public void removePropertyChangeListener(PropertyChangeListener clListener) {
		m_clSupport.removePropertyChangeListener(clListener);
	}

	/** @return what fires the model's events */
	public PropertyChangeSupport getExternalBoundSupport() {
		return m_clSupport;
	}

	/** @return the MCU name, empty when no project is open */
	public String getName() {
		return m_sName;
	}

	/** @return the MCU family */
	public String getFamily() {
		return m_sFamily;
	}

	/** @return the MCU sub-family */
	public String getMcuSubFamily() {
		return m_sSubFamily;
	}

	/** @return the MCU package */
	public String getPackage() {
		return m_sPackage;
	}

	/** @return the board of the project, "custom" when it is none */
	public String getBoardName() {
		return m_sBoardName;
	}

	/** @param sBoardName the board of the project */
	public void setBoardName(String sBoardName) {
		m_sBoardName = sBoardName;
		fire("boardChanged", sBoardName);
	}

	/** @return a copy of the project's settings, without the MCU and version keys */
	public TreeMap<String, String> getSettings() {
		return new TreeMap<String, String>(m_clSettings);
	}

	/** @return the pins that carry a signal */
	public List<String> getMappedPins() {
		List<String> clPins = new ArrayList<String>();
		for (String sKey : m_clSettings.keySet())
			if (sKey.endsWith(SignalCte))
				clPins.add(sKey.substring(0, sKey.length() - SignalCte.length()));
		return clPins;
	}

	/** @return what went wrong in the last load, save or analysis */
	public String getError() {
		return m_sError;
	}

	/**
	 * Opens a new project for an MCU of the MCU list.
	 * @param sDeviceName the MCU name
	 * @return false when the MCU is not in the list
	 */
	public boolean newConfig(String sDeviceName) {
		String[] clMcu = findMcu(sDeviceName);
		if (clMcu == null) {
			m_sError = sDeviceName + " is not in the database";
			return false;
		}
		setMcu(clMcu);
		m_sBoardName = "custom";
		m_clSettings = new TreeMap<String, String>();
		s_sMxVersionLoaded = MxCubeVersionCte;
		s_sMxDataBaseVersion = STM32CubeMX.getDefaultDataBaseVersion();
		fire("startNewConfig", null);
		fire("changeConfig", null);
		return true;
	}

	/**
	 * Closes the open project.
	 */
	public void closeConfig() {
		setMcu(new String[] { "", "", "", "", "", "" });
		m_sBoardName = "";
		m_clSettings = new TreeMap<String, String>();
		fire("CloseConfig", null);
	}

	/**
	 * Reads a project file into the model; completeLoadConfig then announces it.
	 * @param sPathFileName the .ioc file
	 * @return false when it is not a project, getError tells why
	 */
	public boolean startLoadConfig(String sPathFileName) {
		TreeMap<String, String> clFile = readSettings(sPathFileName);
		if (!readConfig(clFile, sPathFileName))
			return false;
		s_sMxVersionLoaded = clFile.getOrDefault("MxCube.Version", MxCubeVersionCte);
		s_sMxDataBaseVersion = clFile.getOrDefault("MxDb.Version", STM32CubeMX.getDefaultDataBaseVersion());
		return true;
	}

	/**
	 * Announces the loaded project once the plug-ins have read it.
	 */
	public void completeLoadConfig() {
		fire("startNewConfig", null);
		fire("changeConfig", null);
	}

	/**
	 * Writes the project to a file.
	 * @param sPathFileName the .ioc file
	 * @return false when it cannot be written, getError tells why
	 */
	public boolean startSaveConfig(String sPathFileName) {
		return writeConfig(sPathFileName, false);
	}

	/**
	 * Writes the project to a file together with the MCU's full pin and peripheral lists.
	 * @param sPathFileName the file
	 * @return false when it cannot be written, getError tells why
	 */
	public boolean startSaveConfigEx(String sPathFileName) {
		return writeConfig(sPathFileName, true);
	}

	/**
	 * Ends a save once the plug-ins have written theirs.
	 */
	public void completeSaveConfig() {
		fire("saveConfig", null);
	}

	/**
	 * Adds settings to the project, as the host's plug-ins do when they import theirs.
	 * @param clSettings the keys and values
	 */
	public void putSettings(Map<String, String> clSettings) {
		m_clSettings.putAll(clSettings);
		fire("settingsChanged", null);
	}

	/**
	 * Reads a project file as settings.
	 * @param sPathFileName the file
	 * @return its keys and values, null when it cannot be read or a line is no key=value
	 */
	public static TreeMap<String, String> readSettings(String sPathFileName) {
		TreeMap<String, String> clSettings = new TreeMap<String, String>();
		try {
			for (String sLine : Files.readAllLines(Paths.get(sPathFileName))) {
				int iEqual = sLine.indexOf('=');
				if (iEqual > 0)
					clSettings.put(sLine.substring(0, iEqual).trim(), sLine.substring(iEqual + 1).trim());
				else if (!sLine.isBlank() && !sLine.startsWith("#"))
					return null;
			}
		} catch (IOException clException) {
			return null;
		}
		return clSettings;
	}

	/**
	 * @param clSettings settings, may be null
	 * @param sPrefix a key prefix, as "RCC."
	 * @return the settings whose key starts with the prefix
	 */
	public static TreeMap<String, String> selectSettings(Map<String, String> clSettings, String sPrefix) {
		TreeMap<String, String> clSelected = new TreeMap<String, String>();
		if (clSettings != null)
			for (Map.Entry<String, String> clEntry : clSettings.entrySet())
				if (clEntry.getKey().startsWith(sPrefix))
					clSelected.put(clEntry.getKey(), clEntry.getValue());
		return clSelected;
	}

	// ---------------------------------------------------------------- import

	/**
	 * Keeps the configuration that the import starts from.
	 * @return the kept settings
	 */
	public Object storeConfiguration() {
		m_clStoredSettings = new TreeMap<String, String>(m_clSettings);
		return m_clStoredSettings;
	}

	/** @return the general parts that an import can take: clock, GPIO pinout, configuration */
	public List<ImportSettingOption> getImportGPSettingOptions() {
		return m_clImportGPOptions;
	}

	/**
	 * Reads a project to import into a second model and lists what of it can go across.
	 * @param sPathFileName the .ioc file
	 * @return false when it is no project or its MCU cannot go into the current one
	 */
	public boolean analyseImportConfig(String sPathFileName) {
		Mcu clSrc = new Mcu();
		m_clImportSrc = null;
		m_clImportIPOptions = new ArrayList<ImportIPSettingOption>();
		if (!clSrc.readConfig(readSettings(sPathFileName), sPathFileName)) {
			m_sError = clSrc.m_sError;
			return false;
		}
		if (m_sName.isEmpty() || !clSrc.m_sFamily.equals(m_sFamily)) {
			m_sError = clSrc.m_sName + " (family " + clSrc.m_sFamily + ") cannot be imported into "
					+ (m_sName.isEmpty() ? "no project" : m_sName + " (family " + m_sFamily + ")");
			return false;
		}
		m_clImportSrc = clSrc;
		for (String sIp : clSrc.getUsedIps())
			m_clImportIPOptions.add(createIPOption(sIp));
		String[] clGPPrefixes = { "RCC.", "", "NVIC." };
		for (int iIndex = 0; iIndex < clGPPrefixes.length; iIndex++) {
			boolean bAvailable = !(iIndex == 1 ? clSrc.getGpioPins() : selectSettings(clSrc.m_clSettings, clGPPrefixes[iIndex])).isEmpty();
			m_clImportGPOptions.get(iIndex).setAvailable(bAvailable, bAvailable ? "" : "No " + m_clImportGPOptions.get(iIndex).getName() + " settings in " + sPathFileName);
		}
		output().printMessage(sPathFileName + ": " + clSrc.m_sName + ", peripherals " + clSrc.getUsedIps());
		return true;
	}

	/** @return the peripherals of the analysed project */
	public List<ImportIPSettingOption> getImportIPOptions() {
		return m_clImportIPOptions;
	}

	/** @return the MCU of the analysed project */
	public String getImportIocMcuName() {
		return m_clImportSrc == null ? "" : m_clImportSrc.m_sName;
	}

	/** @return the model of the analysed project, null when none */
	public Mcu getImportSrcMcu() {
		return m_clImportSrc;
	}

	/** @return the clock settings of this model, which the Clock Configuration plug-in takes */
	public Map<String, String> getRCCService() {
		return selectSettings(m_clSettings, "RCC.");
	}

	/**
	 * Takes the clock settings of the imported project when its clock option is checked.
	 * @param clRccSettings the clock settings
	 * @return true when there were some to take
	 */
	public boolean importClock(Map<String, String> clRccSettings) {
		if (!m_clImportGPOptions.get(0).isChecked() || clRccSettings.isEmpty())
			return false;
		putSettings(clRccSettings);
		return true;
	}

	/**
	 * Applies the checked parts of the analysed project on trial; the dialog goes back to the kept
	 * configuration before each try.
	 * @return true when every checked part went across
	 */
	public boolean testImportConfig() {
		return applyImport();
	}

	/**
	 * Applies the checked parts of the analysed project for real, telling the progress through
	 * "importProgress" events, and marks the project modified.
	 * @return true when every checked part went across
	 */
	public boolean doImportConfig() {
		setImportProgress(0, "Importing " + getImportIocMcuName() + " ...");
		boolean bOk = applyImport();
		setImportProgress(100, bOk ? "Import done" : "Import done, some parts could not be imported");
		fire("modified", null);
		return bOk;
	}

	/** @return the note of the import's progress */
	public String getImportProgress() {
		return m_sImportProgress;
	}

	/**
	 * Ends an import: the analysed project and the kept configuration are dropped. The general parts
	 * are offered again, since the Import dialog checks those available when it opens.
	 */
	public void completeImportConfig() {
		m_clImportSrc = null;
		m_clStoredSettings = null;
		for (ImportSettingOption clOption : m_clImportGPOptions)
			clOption.setAvailable(true, "");
	}

	/**
	 * Goes back to the configuration kept when the import began. Import is only offered while no
	 * pin is mapped, so that configuration has an empty pinout, and what a try added is gone too.
	 */
	public void clearPinout() {
		if (m_clStoredSettings != null) {
			m_clSettings = new TreeMap<String, String>(m_clStoredSettings);
			fire("settingsChanged", null);
		}
	}

	/**
	 * The stand-in keeps no DMA requests, so there are none to reset.
	 */
	public void clearDmaRequests() {
	}

	/**
	 * Reports the clock settings that the project has after an import.
	 */
	public void checkAfterClockImport() {
		output().printMessage("Clock settings: " + selectSettings(m_clSettings, "RCC."));
	}

	// ---------------------------------------------------------------- inner work

	private void fire(String sEvent, Object newValue) {
		m_clSupport.firePropertyChange(sEvent, null, newValue);
	}

	private void setImportProgress(int iProgress, String sNote) {
		m_sImportProgress = sNote;
		fire("importProgress", iProgress);
	}

	private static String[] findMcu(String sName) {
		for (String[] clMcu : STM32CubeMX.readDataBaseList("mcus.txt"))
			if (clMcu[0].equals(sName))
				return clMcu;
		return null;
	}

	private void setMcu(String[] clMcu) {
		m_sName = clMcu[0];
		m_sFamily = clMcu[1];
		m_sSubFamily = clMcu[2];
		m_sPackage = clMcu[3];
		m_clPins = Arrays.asList(clMcu[4].split(" "));
		m_clIps = Arrays.asList(clMcu[5].split(" "));
	}

	private boolean readConfig(TreeMap<String, String> clFile, String sPathFileName) {
		if (clFile == null || !clFile.containsKey("Mcu.Name")) {
			m_sError = sPathFileName + " is not a project file";
			return false;
		}
		String[] clMcu = findMcu(clFile.get("Mcu.Name"));
		if (clMcu == null) {
			m_sError = "The MCU " + clFile.get("Mcu.Name") + " of " + sPathFileName + " is not in the database";
			return false;
		}
		setMcu(clMcu);
		m_sBoardName = clFile.getOrDefault("board", "custom");
		m_clSettings = new TreeMap<String, String>(clFile);
		m_clSettings.keySet().removeIf(sKey -> sKey.startsWith("Mcu.") || sKey.startsWith("MxCube.") || sKey.startsWith("MxDb.") || sKey.equals("board"));
		return true;
	}

	private boolean writeConfig(String sPathFileName, boolean bExtended) {
		if (m_sName.isEmpty()) {
			m_sError = "No project is open";
			return false;
		}
		TreeMap<String, String> clFile = new TreeMap<String, String>(m_clSettings);
		clFile.put("Mcu.Name", m_sName);
		clFile.put("Mcu.Family", m_sFamily);
		clFile.put("Mcu.Package", m_sPackage);
		clFile.put("board", m_sBoardName);
		clFile.put("MxCube.Version", s_sMxVersionLoaded);
		clFile.put("MxDb.Version", s_sMxDataBaseVersion);
		if (bExtended) {
			clFile.put("Mcu.PinList", String.join(" ", m_clPins));
			clFile.put("Mcu.IPList", String.join(" ", m_clIps));
		}
		List<String> clLines = new ArrayList<String>();
		for (Map.Entry<String, String> clEntry : clFile.entrySet())
			clLines.add(clEntry.getKey() + "=" + clEntry.getValue());
		try {
			Files.write(Paths.get(sPathFileName), clLines);
		} catch (IOException clException) {
			m_sError = "Cannot write " + sPathFileName + ": " + clException;
			return false;
		}
		return true;
	}

	/** A peripheral instance's kind: "USART2" is a "USART". */
	private static String kindOf(String sInstance) {
		return sInstance.replaceAll("[0-9]+$", "");
	}

	/** The peripheral instances that the project's settings and pin signals name. */
	private List<String> getUsedIps() {
		Set<String> clIps = new HashSet<String>();
		for (Map.Entry<String, String> clEntry : m_clSettings.entrySet()) {
			String sKey = clEntry.getKey();
			String sIp = sKey.endsWith(SignalCte) ? clEntry.getValue().split("_")[0] : sKey.split("\\.")[0];
			if (!GeneralGroupsCte.contains(sIp) && !sIp.equals("GPIO"))
				clIps.add(sIp);
		}
		List<String> clSorted = new ArrayList<String>(clIps);
		clSorted.sort(null);
		return clSorted;
	}

	/** The pins whose signal is a plain GPIO one, with that signal. */
	private TreeMap<String, String> getGpioPins() {
		TreeMap<String, String> clPins = new TreeMap<String, String>();
		for (Map.Entry<String, String> clEntry : m_clSettings.entrySet())
			if (clEntry.getKey().endsWith(SignalCte) && clEntry.getValue().startsWith("GPIO_"))
				clPins.put(clEntry.getKey(), clEntry.getValue());
		return clPins;
	}

	private ImportIPSettingOption createIPOption(String sIp) {
		ImportIPSettingOption clOption = new ImportIPSettingOption(sIp);
		for (String sDest : m_clIps)
			if (kindOf(sDest).equals(kindOf(sIp))) {
				clOption.getListOfSubOptions().add(new ImportIPSettingOption(sDest));
				if (sDest.equals(sIp) || clOption.getDefaultOptionIndex() == -1)
					clOption.setDefaultOptionIndex(clOption.getListOfSubOptions().size() - 1);
			}
		int iDestCount = clOption.getListOfSubOptions().size();
		clOption.setCheckBoxText(iDestCount == 0 ? "No " + kindOf(sIp) + " on " + m_sName : iDestCount == 1 ? clOption.getListOfSubOptions().get(0).getName() : "");
		for (Map.Entry<String, String> clEntry : m_clImportSrc.m_clSettings.entrySet()) {
			String sKey = clEntry.getKey();
			if (sKey.endsWith(SignalCte) && clEntry.getValue().startsWith(sIp + "_"))
				clOption.getModesToImport().add(clEntry.getValue() + ":" + sKey.replace(SignalCte, "") + ":Pins");
			else if (!sKey.endsWith(SignalCte) && sKey.startsWith(sIp + "."))
				clOption.getModesToImport().add(clEntry.getValue() + ":" + sKey.substring(sIp.length() + 1) + ":Parameters");
		}
		return clOption;
	}

	/**
	 * Copies the checked peripherals, their pins and the checked general parts of the analysed
	 * project into this one, and marks on each option what could not go across.
	 */
	private boolean applyImport() {
		boolean bOk = true;
		if (m_clImportSrc == null)
			return bOk;
		Set<String> clTakenDests = new HashSet<String>();
		for (ImportIPSettingOption clOption : m_clImportIPOptions) {
			String sSrc = clOption.getName();
			ImportIPSettingOption clDest = null;
			for (ImportIPSettingOption clSubOption : clOption.getListOfSubOptions())
				if (clDest == null && clSubOption.isChecked())
					clDest = clSubOption;
			boolean bConflict = false;
			boolean bWarning = false;
			String sDiagnostic = "";
			List<String> clMissingPins = new ArrayList<String>();
			if (!clOption.getHasDestIP()) {
				sDiagnostic = "No " + kindOf(sSrc) + " on " + m_sName;
			} else if (clOption.isChecked() && clDest != null) {
				String sDest = clDest.getName();
				bConflict = !clTakenDests.add(sDest);
				bWarning = !sDest.equals(sSrc);
				if (bConflict)
					sDiagnostic = sDest + " already receives another peripheral";
				else {
					for (Map.Entry<String, String> clEntry : m_clImportSrc.m_clSettings.entrySet()) {
						String sKey = clEntry.getKey();
						String sValue = clEntry.getValue();
						if (sKey.endsWith(SignalCte) && sValue.startsWith(sSrc + "_")) {
							if (m_clPins.contains(sKey.replace(SignalCte, "")))
								m_clSettings.put(sKey, sDest + sValue.substring(sSrc.length()));
							else
								clMissingPins.add(sKey.replace(SignalCte, ""));
						} else if (!sKey.endsWith(SignalCte) && sKey.startsWith(sSrc + "."))
							m_clSettings.put(sDest + sKey.substring(sSrc.length()), sValue);
					}
					if (bWarning)
						sDiagnostic = sSrc + " settings are imported into " + sDest;
					if (!clMissingPins.isEmpty())
						sDiagnostic += (sDiagnostic.isEmpty() ? "" : "\n") + "Pins not on " + m_sName + ": " + clMissingPins;
				}
			}
			boolean bFailed = !clOption.getHasDestIP() || !clMissingPins.isEmpty();
			clOption.setResult(bFailed, sDiagnostic);
			clOption.setWarnings(bConflict, bWarning);
			bOk &= !bFailed && !bConflict;
			if (!sDiagnostic.isEmpty())
				output().printMessage(sSrc + ": " + sDiagnostic.replace("\n", "; "));
		}
		bOk &= applyGeneralPart(1, m_clImportSrc.getGpioPins());
		bOk &= applyGeneralPart(2, selectSettings(m_clImportSrc.m_clSettings, "NVIC."));
		fire("settingsChanged", null);
		return bOk;
	}

	private boolean applyGeneralPart(int iIndex, Map<String, String> clSettings) {
		ImportSettingOption clOption = m_clImportGPOptions.get(iIndex);
		List<String> clMissingPins = new ArrayList<String>();
		// An option that is not available keeps the analysis' diagnostic.
		if (!clOption.isAvailable())
			return true;
		if (clOption.isChecked())
			for (Map.Entry<String, String> clEntry : clSettings.entrySet())
				if (!clEntry.getKey().endsWith(SignalCte) || m_clPins.contains(clEntry.getKey().replace(SignalCte, "")))
					m_clSettings.put(clEntry.getKey(), clEntry.getValue());
				else
					clMissingPins.add(clEntry.getKey().replace(SignalCte, ""));
		clOption.setResult(!clMissingPins.isEmpty(), clMissingPins.isEmpty() ? "" : "Pins not on " + m_sName + ": " + clMissingPins);
		if (!clMissingPins.isEmpty())
			output().printError(clOption.getName() + ": " + clOption.getDiagnosticString());
		return clMissingPins.isEmpty();
	}
}
