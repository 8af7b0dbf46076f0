/*
 * Stand-in for the host application: the main panel. It shows the open project's MCU and settings
 * in three views, holds the modified mark, and has an output area with the MCU selection list and
 * the messages.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.db.McuInfo;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugin.IPluginMainPanel;
import com.st.microxplorer.plugin.PluginManage;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class MainPanel extends JPanel implements IPluginMainPanel, PropertyChangeListener {
	private static final String[] ViewNamesCte = { "Pinout", "Clock Configuration", "Configuration" };

	private final JLabel m_clProjectLabel = new JLabel();
	private final JTabbedPane m_clViews = new JTabbedPane();
	private final JTextArea[] m_clViewTexts = new JTextArea[ViewNamesCte.length];
	private final JTabbedPane m_clOutputTab = new JTabbedPane();
	private final DefaultListModel<String> m_clMcuListModel = new DefaultListModel<String>();
	private final JTextArea m_clOutputText = new JTextArea(6, 60);
	private List<McuInfo> m_clMcuSelection = new ArrayList<McuInfo>();
	private boolean m_bModified = false;

	/**
	 * Builds the panel and follows the project model's events.
	 */
	public MainPanel() {
		super(new BorderLayout());
		for (int iIndex = 0; iIndex < ViewNamesCte.length; iIndex++) {
			m_clViewTexts[iIndex] = new JTextArea();
			m_clViewTexts[iIndex].setEditable(false);
			m_clViews.addTab(ViewNamesCte[iIndex], new JScrollPane(m_clViewTexts[iIndex]));
		}
		JList<String> clMcuList = new JList<String>(m_clMcuListModel);
		// A double click on an MCU of the selection list opens it through the File Manager.
		clMcuList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent clEvent) {
				if (clEvent.getClickCount() == 2 && clMcuList.getSelectedIndex() != -1)
					PluginManage.getPlugin("File Manager").getSpecificTask(8, clMcuList.getSelectedIndex());
			}
		});
		m_clOutputText.setEditable(false);
		m_clOutputTab.addTab("MCUs Selection", new JScrollPane(clMcuList));
		m_clOutputTab.addTab("Output", new JScrollPane(m_clOutputText));
		m_clOutputTab.setVisible(false);
		add(m_clProjectLabel, BorderLayout.NORTH);
		add(m_clViews, BorderLayout.CENTER);
		add(m_clOutputTab, BorderLayout.SOUTH);
		Mcu.getMcu().addPropertyChangeListener(this);
		refresh();
	}

	/**
	 * Marks the project modified on the model's "modified" event and shows the project anew on
	 * every event.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent clEvent) {
		if (clEvent.getPropertyName().equals("modified"))
			m_bModified = true;
		refresh();
	}

	/**
	 * Closes the open project.
	 */
	public void closeConfig() {
		m_bModified = false;
		Mcu.getMcu().closeConfig();
	}

	/**
	 * Opens a new project for an MCU.
	 * @param sDeviceName the MCU name; the other parameters are not used by the stand-in
	 * @return false when the MCU is not in the database
	 */
	public boolean newConfig(String sFamily, String sSubFamily, String sPackage, String sDeviceName) {
		m_bModified = false;
		boolean bOk = Mcu.getMcu().newConfig(sDeviceName);
		if (!bOk)
			printMessage(0, Mcu.getMcu().getError(), 1);
		return bOk;
	}

	/**
	 * Opens a new project for an MCU of the MCU selection list, closing the open one.
	 * @param iIndex the MCU's place in the list
	 * @return false when the MCU cannot be opened
	 */
	public boolean newMcuScanConfig(int iIndex) {
		closeConfig();
		return newConfig("", "", "", m_clMcuSelection.get(iIndex).getRefName());
	}

	/**
	 * Shows a new MCU selection list in the output area.
	 * @param clMcus the MCUs
	 * @param clRequiredPeripherals not used by the stand-in
	 * @param bFiltered not used by the stand-in
	 */
	public void updateMcuSelectionList(List<McuInfo> clMcus, List<McuInfo> clRequiredPeripherals, boolean bFiltered) {
		m_clMcuSelection = new ArrayList<McuInfo>(clMcus);
		m_clMcuListModel.clear();
		for (McuInfo clMcu : m_clMcuSelection)
			m_clMcuListModel.addElement(clMcu.getRefName());
		m_clOutputTab.setSelectedIndex(0);
		setOutputTabVisible(true);
	}

	/** @return true when the project changed since it was opened or saved */
	public boolean isModified() {
		return m_bModified;
	}

	/**
	 * Clears the modified mark.
	 */
	public void resetModified() {
		m_bModified = false;
	}

	/** @return true when the output area shows */
	public boolean isOutputTabVisible() {
		return m_clOutputTab.isVisible();
	}

	/** @param bVisible true to show the output area */
	public void setOutputTabVisible(boolean bVisible) {
		m_clOutputTab.setVisible(bVisible);
		revalidate();
	}

	/**
	 * Prints a message in the output area.
	 * @param iType not used by the stand-in
	 * @param sMessage the message
	 * @param iLevel not used by the stand-in
	 */
	public void printMessage(int iType, String sMessage, int iLevel) {
		m_clOutputText.append(sMessage + "\n");
	}

	/** @return the main window */
	public Frame getFrame() {
		return (Frame) SwingUtilities.getWindowAncestor(this);
	}

	@Override
	public void showPluginView(String sViewName) {
		m_clViews.setSelectedIndex(m_clViews.indexOfTab(sViewName));
	}

	private void refresh() {
		Mcu clMcu = Mcu.getMcu();
		m_clProjectLabel.setText(clMcu.getName().isEmpty() ? " No project" : " MCU " + clMcu.getName() + ", board " + clMcu.getBoardName());
		StringBuilder[] clTexts = { new StringBuilder(), new StringBuilder(), new StringBuilder() };
		for (Map.Entry<String, String> clEntry : clMcu.getSettings().entrySet()) {
			String sKey = clEntry.getKey();
			int iView = sKey.endsWith(".Signal") ? 0 : sKey.startsWith("RCC.") ? 1 : 2;
			clTexts[iView].append(sKey.replace(".Signal", "")).append(" = ").append(clEntry.getValue()).append('\n');
		}
		for (int iIndex = 0; iIndex < ViewNamesCte.length; iIndex++)
			m_clViewTexts[iIndex].setText(clTexts[iIndex].toString());
	}
}
