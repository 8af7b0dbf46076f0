/*
 * A menu of up to five recently used project paths, newest first, backed by a semicolon-separated
 * preference string. The list is read at construction, and a fixed set of hidden menu items is
 * made once. Each add or remove rewrites the preference and refreshes the text and visibility of
 * the items. Clicking an item asks the attached MainFileManager to load that path and drops it if
 * loading fails; until setFileManager is called, clicks do nothing.
 */
package com.st.microxplorer.plugins.filemanager.engine;

import com.st.microxplorer.maingui.STM32CubeMX;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MostRecentFilesMenu extends JMenu implements EngineConstants {
	/**
	 * Generated serial version unique identifier
	 */
	private static final long serialVersionUID = 1L;

	private MainFileManager m_clMainFileManager;
	private List<String> m_sPathFileNameList;
	private List<JMenuItem> m_clMenuItemList;
	
	public MostRecentFilesMenu(String text) {
		super(text);

		m_clMainFileManager = null;
		m_sPathFileNameList = new ArrayList<String>();
		m_clMenuItemList = new ArrayList<JMenuItem>();
		initMostRecentFilesList();
	}


	public void setFileManager(MainFileManager clMainFileManager) {
		m_clMainFileManager = clMainFileManager;
	}

	/**
	 * Moves an existing path to the top; when the list is full, the last (oldest) one is dropped
	 * first. With A,B,C,D,E, adding F gives F,A,B,C,D, and adding C gives C,A,B,D,E.
	 */
	public void addRecentFile(String sFilePathName) {
		int iIndex = m_sPathFileNameList.indexOf(sFilePathName);

		if (iIndex != -1) {
			m_sPathFileNameList.remove(iIndex);
		} else if (m_sPathFileNameList.size() == Maximum_MostRecentFileCte) {
			m_sPathFileNameList.remove(Maximum_MostRecentFileCte - 1);
		}

		m_sPathFileNameList.add(0, sFilePathName);
		updateListInRegistry();
		updateListInMenus();
	}

	public void removeRecentFiles(String sFilePathName) {
		int iIndex = m_sPathFileNameList.indexOf(sFilePathName);

		if (iIndex != -1) {
			m_sPathFileNameList.remove(iIndex);
			updateListInRegistry();
			updateListInMenus();
		}
	}

	private ActionListener clRecentProjectListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			String sFilePathName;

			if (m_clMainFileManager != null) {
				// The item text is the full path, so it also serves as the list key.
				sFilePathName = ((JMenuItem) clActionEvent.getSource()).getText();
				if (m_clMainFileManager.userLoadConfig(sFilePathName) == 0) {
					removeRecentFiles(sFilePathName);
				}
				// Fired for every load result, including a cancelled prompt (code 2).
				firePropertyChange("ProjectLoad", sFilePathName, "Don't Care");
			}
		}
	};

	private void initMostRecentFilesList() {
		int iIndex = 0;
		String[] clFilesList;
		String sFilesList = STM32CubeMX.getPreferencesAccessor().readString(PropertyName_MostRecentFilesCte, "");
		// An empty preference splits into one empty string; it stays in the list, but
		// updateListInMenus keeps its item hidden.
		clFilesList = sFilesList.split(";");
		while (iIndex < clFilesList.length && iIndex < Maximum_MostRecentFileCte) {
			m_sPathFileNameList.add(clFilesList[iIndex++]);
		}

		// Exactly five items are made and reused; they are shown or hidden, never added or
		// removed.
		for (iIndex = 0; iIndex < Maximum_MostRecentFileCte; iIndex++) {
			JMenuItem clMenuItem = new JMenuItem();
			clMenuItem.addActionListener(clRecentProjectListener);
			clMenuItem.setVisible(false);
			add(clMenuItem);
			m_clMenuItemList.add(clMenuItem);
		}

		// Writing back cuts a stored list of more than five entries down to five.
		updateListInRegistry();
		updateListInMenus();
	}

	private void updateListInRegistry() {
		String sCurrentList = "";

		for (String sFile : m_sPathFileNameList) {
			if (sCurrentList.isEmpty()) {
				sCurrentList = sFile;
			} else {
				sCurrentList += ";" + sFile;
			}
		}

		STM32CubeMX.getPreferencesAccessor().writeString(PropertyName_MostRecentFilesCte, sCurrentList);
	}

	private void updateListInMenus() {
		for (int iIndex = 0; iIndex < Maximum_MostRecentFileCte; iIndex++) {
			JMenuItem clMenuItem = m_clMenuItemList.get(iIndex);

			// Slots past the list end, or holding an empty path, are cleared and hidden.
			if (iIndex < m_sPathFileNameList.size() && !m_sPathFileNameList.get(iIndex).isEmpty()) {
				clMenuItem.setText(m_sPathFileNameList.get(iIndex));
				clMenuItem.setVisible(true);
			} else {
				clMenuItem.setText("");
				clMenuItem.setVisible(false);
			}
		}
	}

}
