/*
 * Runs the project commands of the main window: new, open, import, reload, save, save as, close
 * and exit. Reading is delegated to OpenFileManager and writing to SaveFileManager. Both are built
 * together with the frame and panel references in getMainFrame, which most commands call lazily
 * before doing anything else. Current name, path and first-save flag live here and are updated
 * after a successful load or save; the path is written to preferences and pushed to the
 * recent-files menu. Commands that discard the open project first go through askToCancel, and
 * successful loads fire "endLoadConfig" on the MCU's external bound support.
 */
package com.st.microxplorer.plugins.filemanager.engine;

import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcuselector.McuBoardSelectorDialog;
import com.st.microxplorer.pdsc.xml.PdscPackages;
import com.st.microxplorer.pdsc.xml.boards.Board;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.util.GuiChangeEvents;
import com.st.microxplorer.util.GuiUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class MainFileManager implements EngineConstants, GuiChangeEvents {
	/**
	 * May be null; every use of it here is null-checked.
	 */
	private MostRecentFilesMenu	m_clRecentProjectsMenu;
	/**
	 * These four stay null until getMainFrame finds a main frame.
	 */
	private OpenFileManager		m_clOpenFileManager;
	private SaveFileManager		m_clSaveFileManager;
	private IMainframe			m_clMainFrame;
	private MainPanel			m_clMainPanel;
	/**
	 * Seeded from the last path stored in preferences, or "" when none is stored.
	 */
	private String				m_sCurrentPathFileName;
	private String				m_sCurrentFileName;
	/**
	 * True while the project has no chosen file yet; userSaveConfig then falls back to Save As.
	 */
	private boolean				m_bFirstSaveNeeded;

	public MainFileManager(MostRecentFilesMenu clRecentProjectsMenu) {
		m_clRecentProjectsMenu = clRecentProjectsMenu;
		m_clOpenFileManager = null;
		m_clSaveFileManager = null;
		m_clMainFrame = null;
		m_sCurrentPathFileName = STM32CubeMX.getPreferencesAccessor().readString(PropertyName_FilePathNameCte,"");
		m_sCurrentFileName = Default_IocFileNameCte;
		m_bFirstSaveNeeded = true;
	}

	public String getCurrentFileName() {
		return m_sCurrentFileName;
	}

	public String getCurrentPathFileName() {
		return m_sCurrentPathFileName;
	}

	public boolean isFirstSaveNeeded() {
		return m_bFirstSaveNeeded;
	}

	/**
	 * After the save prompt, shows the MCU/board selector. An .ioc board file is loaded directly,
	 * and a board entry is built through openNewBoard. Otherwise the selector's MCU scan results
	 * go to the panel and the chosen row is opened.
	 */
	public void userNewConfig() {
		String sBoardFilePathName;
		boolean bResult;

		if (m_clMainFrame == null)
			getMainFrame();

		if (m_clMainFrame != null && !askToCancel(Title_NewConfigCte)) {
			McuBoardSelectorDialog clChoiceMcuDialog = new McuBoardSelectorDialog(m_clMainFrame, Title_NewConfigCte);

			if (!clChoiceMcuDialog.cancelled()) {
				// The current configuration is closed before the chosen item has been loaded.
				m_clMainPanel.closeConfig();

				if (clChoiceMcuDialog.isSelectedIocBoard()) {
					sBoardFilePathName = clChoiceMcuDialog.getSelectedBoardName();
					bResult = m_clOpenFileManager.loadConfigurationFile(sBoardFilePathName);

					if (bResult) {
						// The path is taken back from preferences rather than the board file, and
						// the name is reset to Untitled. With the first-save flag set, the next
						// save asks for a file instead of writing over the board template.
						m_sCurrentPathFileName = STM32CubeMX.getPreferencesAccessor().readString(PropertyName_FilePathNameCte,"");
						m_sCurrentFileName = Default_IocFileNameCte;
						m_clMainFrame.UpdateCaption();
						m_bFirstSaveNeeded = true;
					}
				} 
				else if (clChoiceMcuDialog.isSelectedBoard()) {
					if (openNewBoard(clChoiceMcuDialog))
						Mcu.getMcu().getExternalBoundSupport().firePropertyChange("endLoadConfig", true, false);
				} 
				else {
					m_clMainPanel.updateMcuSelectionList(clChoiceMcuDialog.getListofMcuScan(), clChoiceMcuDialog.getListofRequiredPeripheral(), clChoiceMcuDialog.isFiltered());
					// -1 means no MCU row was chosen; the scan list is still updated.
					if (clChoiceMcuDialog.getSelectedItem() != -1) {
						// false because the save prompt already ran above.
						openAnMcuScanItem(clChoiceMcuDialog.getSelectedItem(), false);
					}
				}
			}
		}
	}

	public void userChoiceAndLoadConfig() {
		boolean bResult;

		if (m_clMainFrame == null)
			getMainFrame();

		if (m_clMainFrame != null && !askToCancel(Title_LoadConfigCte)) {
			// The chooser starts from the current path; on success the helper holds the chosen
			// name and path.
			bResult = m_clOpenFileManager.userChoiceLoadConfig(m_sCurrentPathFileName);
			if (bResult) {
				m_sCurrentPathFileName = m_clOpenFileManager.getCurrentPathFileName();
				m_sCurrentFileName = m_clOpenFileManager.getCurrentFileName();
				STM32CubeMX.getPreferencesAccessor().writeString(PropertyName_FilePathNameCte,m_sCurrentPathFileName);
				m_clMainFrame.UpdateCaption();
				m_bFirstSaveNeeded = false;
				if (m_clRecentProjectsMenu != null)
					m_clRecentProjectsMenu.addRecentFile(m_sCurrentPathFileName);
				Mcu.getMcu().getExternalBoundSupport().firePropertyChange("endLoadConfig", true, false);
			}
		}
	}

        /**
         * On a failed import the panel's modified flag is reset. On success, name, path and
         * first-save flag are left as they were.
         */
        public void userChoiceAndImportConfig() {
                boolean bResult;

                if (m_clMainFrame == null)
                        getMainFrame();

                if (m_clMainFrame != null && !askToCancel(Title_ImportConfigCte)) {
                        bResult = m_clOpenFileManager.userImportConfig(m_sCurrentPathFileName);
                        if(!bResult) {
				m_clMainPanel.resetModified();
			}
                }
        }

	public void changeConfig() {
		if (m_clMainFrame == null)
			getMainFrame();

		m_clSaveFileManager.changeConfiguration();
	}

	/* Returns 1 when loaded, 0 when loading failed, 2 when nothing was attempted */
	public int userLoadConfig(String sPathFileName) {
		boolean bResult;
		// 2 is kept when no frame is found or the save prompt is cancelled.
		int iRet = 2;

		if (m_clMainFrame == null)
			getMainFrame();

		if (m_clMainFrame != null && !askToCancel(Title_LoadConfigCte)) {
			// Loads the given path directly, with no file chooser; the recent-files menu uses
			// this.
			bResult = m_clOpenFileManager.loadConfigurationFile(sPathFileName);
			if (bResult) {
				m_sCurrentPathFileName = m_clOpenFileManager.getCurrentPathFileName();
				m_sCurrentFileName = m_clOpenFileManager.getCurrentFileName();
				STM32CubeMX.getPreferencesAccessor().writeString(PropertyName_FilePathNameCte,m_sCurrentPathFileName);
				m_clMainFrame.UpdateCaption();
				m_bFirstSaveNeeded = false;
				iRet = 1;
				if (m_clRecentProjectsMenu != null)
					m_clRecentProjectsMenu.addRecentFile(m_sCurrentPathFileName);
				Mcu.getMcu().getExternalBoundSupport().firePropertyChange("endLoadConfig", true, false);
			} 
			else {
				// 0 tells MostRecentFilesMenu to drop the entry from its list.
				iRet = 0;
			}
		}

		return(iRet);
	}

	/**
	 * Reloads the current path with no save prompt, so unsaved changes are dropped. It uses the
	 * same 1/0/2 codes as userLoadConfig but changes neither name, path, preferences nor the
	 * recent list.
	 */
	public int reloadConfig() {
		boolean bResult;
		int iRet = 2;

		if (m_clMainFrame == null)
			getMainFrame();

		if (m_clMainFrame != null) {
			bResult = m_clOpenFileManager.loadConfigurationFile(m_sCurrentPathFileName);
			if (bResult) {
				m_clMainFrame.UpdateCaption();
				m_bFirstSaveNeeded = false;
				iRet = 1;
				Mcu.getMcu().getExternalBoundSupport().firePropertyChange("endLoadConfig", true, false);
			} 
			else {
				iRet = 0;
			}
		}

		return iRet;
	}

        /**
         * Saves in place unless the project was never saved or the existing file is read-only; in
         * either case it goes to Save As. Returns false when no frame is found, the folder cannot
         * be made, or the save fails.
         */
        public boolean userSaveConfig() {
                boolean bRet = false;

                if (m_clMainFrame == null)
                        getMainFrame();

                if (m_clMainFrame != null) {
                        boolean readOnly = false;

                        // An empty path skips the check, and a missing file counts as writable.
                        if(!m_sCurrentPathFileName.isEmpty() ) {
				File prjFile = new File(m_sCurrentPathFileName);
				if (prjFile.exists()) {
					readOnly = !prjFile.canWrite();
				}
			}

                        if (m_bFirstSaveNeeded || readOnly) {
                                bRet = userSaveConfigAs();
                        } else {
				File clFile = new File(m_sCurrentPathFileName);
				boolean bFolderOk = clFile.exists();
				// If the file is gone, its parent folder is created so the save can write it again
				// at the same path.
				if (!bFolderOk) {
					File clFolder = new File(clFile.getParent());
					bFolderOk = clFolder.exists();
					if (!bFolderOk)
						bFolderOk = clFolder.mkdirs();
				}

				if (bFolderOk) {
					bRet = m_clSaveFileManager.saveConfiguration(m_sCurrentFileName, m_sCurrentPathFileName);
					// The caption is refreshed whatever the save returned.
					m_clMainFrame.UpdateCaption();
				}
			}
                }

                return(bRet);
        }

	/**
	 * Saves to the given name and path without a dialog; on success it keeps the values the save
	 * helper reports back, not the arguments.
	 */
	public boolean userSaveConfigAs(String sFileName, String sFilePathName) {
		boolean bRet = false;

		if (m_clMainFrame == null)
			getMainFrame();

		if (m_clMainFrame != null) {
			bRet = m_clSaveFileManager.saveConfiguration(sFileName, sFilePathName);
			if (bRet) {
				m_sCurrentPathFileName = m_clSaveFileManager.getCurrentPathFileName();
				m_sCurrentFileName = m_clSaveFileManager.getCurrentFileName();
				STM32CubeMX.getPreferencesAccessor().writeString(PropertyName_FilePathNameCte,m_sCurrentPathFileName);
				m_clMainFrame.UpdateCaption();
				m_bFirstSaveNeeded = false;
				if (m_clRecentProjectsMenu != null) {
					m_clRecentProjectsMenu.addRecentFile(m_sCurrentPathFileName);
				}
			}
		}

		return(bRet);
	}

	/**
	 * Uses the save helper's dialog. The helper may report success but return a null name or path;
	 * then preferences, caption and recent list are left alone and the earlier values are
	 * restored.
	 */
	public boolean userSaveConfigAs() {
		boolean bRet = false;

		if (m_clMainFrame == null)
			getMainFrame();

		if (m_clMainFrame != null) {
			bRet = m_clSaveFileManager.saveConfigurationAs();
			if (bRet) {
				// Kept so that a null from the helper does not wipe the current name or path.
				String initialFileName = m_sCurrentFileName;
				String initialPathName = m_sCurrentPathFileName;
				m_sCurrentPathFileName = m_clSaveFileManager.getCurrentPathFileName();
				m_sCurrentFileName = m_clSaveFileManager.getCurrentFileName();
				if (m_sCurrentPathFileName != null && m_sCurrentFileName != null) {
					STM32CubeMX.getPreferencesAccessor().writeString(PropertyName_FilePathNameCte,m_sCurrentPathFileName);
					m_clMainFrame.UpdateCaption();
					m_bFirstSaveNeeded = false;
					if (m_clRecentProjectsMenu != null)
						m_clRecentProjectsMenu.addRecentFile(m_sCurrentPathFileName);
				}
				if (m_sCurrentFileName == null) {
					m_sCurrentFileName = initialFileName;
				}
				if (m_sCurrentPathFileName == null) {
					m_sCurrentPathFileName = initialPathName;
				}
			}
		}

		return (bRet);
	}

	/**
	 * Opens row iIndex of the panel's MCU scan list as a new project. bRet is true only when the
	 * optional save prompt was cancelled; bOk, the result of opening, is returned.
	 */
	public boolean openAnMcuScanItem(int iIndex, boolean bAskToCancel) {
		boolean bOk = false;
		boolean bRet = false;

		if (m_clMainFrame == null)
			getMainFrame();

		if (m_clMainFrame != null) {
			if (bAskToCancel)
				bRet = askToCancel(Title_NewConfigCte);

			if (!bRet) {
				bOk = m_clMainPanel.newMcuScanConfig(iIndex);
				if (bOk) {
					m_sCurrentFileName = Default_IocFileNameCte;
					m_bFirstSaveNeeded = true;
					// Marks the project as having no board, while createNewBoard sets the real
					// board name.
					Mcu.getMcu().setBoardName("custom");
					m_clMainFrame.UpdateCaption();
				}
			}
		}

		return (bOk);
	}

	/**
	 * Closes after the save prompt, resets the name to Untitled and hides the output tab if shown;
	 * the stored path is kept.
	 */
	public void userCloseConfig() {
		if (m_clMainFrame == null)
			getMainFrame();

		if (m_clMainFrame != null && !askToCancel(Title_CloseConfigCte)) {
			m_sCurrentFileName = Default_IocFileNameCte;
			m_clMainPanel.closeConfig();
			m_clMainFrame.UpdateCaption();
			m_bFirstSaveNeeded = false;
			if (m_clMainPanel.isOutputTabVisible())
				m_clMainPanel.setOutputTabVisible(false);
		}
	}

	/**
	 * Exit is refused while any plugin is busy; then the save prompt runs, and the JVM ends with
	 * status 0 only if neither aborts.
	 */
	public void userExit() {
		boolean bExitAbort = false;

		if (m_clMainFrame == null)
			getMainFrame();

		bExitAbort = verifyPluginsState();

		if (!bExitAbort && m_clMainFrame != null)
			bExitAbort = askToCancel(Title_ExitConfigCte);
		
		if (!bExitAbort)
			System.exit(0);
	}

	/**
	 * Checks the menu plugins, then the other plugins, stopping at the first busy one and showing
	 * its busy text in an error dialog. Returns true when exit must be aborted.
	 */
	private boolean verifyPluginsState() {
		boolean bExitAbort = false;
		String sPluginBusyText;
		int iIndex = 0;
		List<PluginView> clPluginList = PluginManage.getPluginsMenu();
		
		// The post-increment leaves iIndex one past the busy plugin. For example, a busy plugin at
		// index 0 leaves iIndex at 1.
		while (!bExitAbort && iIndex < clPluginList.size()) {
			bExitAbort = clPluginList.get(iIndex++).isBusy();
		}
		
		if (!bExitAbort) {
			iIndex = 0;
			// Fetched only when no menu plugin was busy, so clPluginList still names the list in
			// which the busy plugin was found.
			clPluginList = PluginManage.getPlugins();
			while (!bExitAbort && iIndex < clPluginList.size()) {
				bExitAbort = clPluginList.get(iIndex++).isBusy();
			}
		}

		if (bExitAbort) {
			// Undoes the extra increment so get uses the busy plugin's own index.
			iIndex --;
			sPluginBusyText = clPluginList.get(iIndex).getBusyText();
			if (sPluginBusyText == null)
				sPluginBusyText = clPluginList.get(iIndex).getName() + " working now.\n" +
					"You need to finish (or cancel) it before exit of MicroXplorer.\n";
			
			JOptionPane clPane = new JOptionPane(sPluginBusyText, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
			JDialog clDialog = clPane.createDialog(m_clMainFrame.getRootFrame(), "Exit MicroXplorer");
			clDialog.setIconImage(GuiUtils.getMicroXplorerIcon());
			clDialog.setAlwaysOnTop(true);
			clDialog.setVisible(true);
		}
		
		return (bExitAbort);
	}
	
	/**
	 * Asks only when the project is modified. Returns true, meaning the caller must stop, on any
	 * answer other than Yes or No, or on Yes followed by a failed save. No, or an unmodified
	 * project, returns false and lets the caller drop the changes.
	 */
	private boolean askToCancel(String sTitle) {
		boolean bRet = false;

		if (m_clMainPanel.isModified()) {
			int iRet = GuiUtils.showOptionDialog(m_clMainFrame.getRootFrame(), "Project " + m_sCurrentFileName + " has been modified would you like to save the project ?", "Warning: " + sTitle, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,GuiUtils.getMicroXplorerIcon());

			if (iRet == JOptionPane.YES_OPTION) {
				// Yes runs userSaveConfig, which may open Save As.
				bRet = !userSaveConfig();
			} else if (iRet != JOptionPane.NO_OPTION) {
				bRet = true;
			}
		}

		return (bRet);
	}

	/**
	 * If no frame exists yet, everything stays null and the next command tries again.
	 */
	private void getMainFrame()
	{
		m_clMainFrame = STM32CubeMX.getIMainFrame();
		if(m_clMainFrame != null)
		{
			m_clMainPanel = m_clMainFrame.getMainPanel();
			m_clOpenFileManager = new OpenFileManager(m_clMainFrame);
			m_clSaveFileManager = new SaveFileManager(m_clMainFrame);
		}
	}

	/**
	 * Needs both a package and a selected board; otherwise it returns false and changes no state.
	 */
	private boolean openNewBoard(McuBoardSelectorDialog clChoiceMcuDialog) {
		boolean bRet = false;
		
		if (m_clMainFrame == null)
			getMainFrame();
		
		if (m_clMainFrame != null) {
			PdscPackages clPdscPackage = clChoiceMcuDialog.getUsedPdscPackages();
			Board clBoard = clChoiceMcuDialog.getSelectedBoard();
			boolean bAllIpInit = clChoiceMcuDialog.isAllIpInit();
			if (clPdscPackage != null && clBoard != null) { 
			bRet = createNewBoard(clPdscPackage, clBoard, bAllIpInit);
				if (bRet) {
					m_sCurrentFileName = Default_IocFileNameCte;
					m_bFirstSaveNeeded = true;
					m_clMainFrame.UpdateCaption();
				}
			}
		}
		return(bRet);
	}

	/**
	 * Prefers the board's prebuilt .ioc file from the board database. With bAllIpInit the
	 * _AllConfig file is used, so x.ioc becomes x_AllConfig.ioc. If the board has no file, the
	 * file is missing or loading fails, a blank configuration for the board's default mounted
	 * device is created instead.
	 */
	private boolean createNewBoard(PdscPackages clPdscPackage, Board clBoard, boolean bAllIpInit) {
		boolean bRet = false;
		String sDeviceName;
		String sBoardFilePathName;
		
		sBoardFilePathName = clBoard.getMxFile();
		if(!sBoardFilePathName.isEmpty()) {
			sBoardFilePathName = STM32CubeMX.getDefaultDataBaseInstallationPath() + BoardManagerDbDirCte + sBoardFilePathName;
			if (bAllIpInit)
				sBoardFilePathName = sBoardFilePathName.replace("."+Extension_IocProjectCte, "_AllConfig."+Extension_IocProjectCte);
			File clFile = new File(sBoardFilePathName);
			if (clFile.exists()) {
				bRet = m_clOpenFileManager.loadConfigurationFile(sBoardFilePathName);
			}
		}
		
		if (!bRet) {
			sDeviceName = clBoard.getDefaultMountedDevice().getDvariant();
			if (sDeviceName.isEmpty()) {
				// With an empty variant, the device name with "Tx" appended is used.
				sDeviceName = clBoard.getDefaultMountedDevice().getDname()+ "Tx";
			}
			bRet = m_clMainPanel.newConfig("", "", "", sDeviceName);
		}
		
		if (bRet) {
			Component clRoot = SwingUtilities.getRootPane(m_clMainPanel);
			// A wait cursor is shown while the board name is set on the MCU.
			clRoot.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			Mcu clMcu = Mcu.getMcu();
			if (clMcu != null)
				clMcu.setBoardName(clBoard.getName());
			clRoot.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		return(bRet);
	}
}
