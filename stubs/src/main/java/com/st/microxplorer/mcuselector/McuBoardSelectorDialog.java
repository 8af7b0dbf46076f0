/*
 * Stand-in for the host application: the modal dialog that chooses what a new project starts from,
 * an MCU of the MCU list (stubs/db/mcus.txt) or a board of the board list (stubs/db/boards.txt:
 * boards with or without a board file, and .ioc boards).
 */
package com.st.microxplorer.mcuselector;

import com.st.microxplorer.db.McuInfo;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.pdsc.xml.PdscPackages;
import com.st.microxplorer.pdsc.xml.boards.Board;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

@SuppressWarnings("serial")
public class McuBoardSelectorDialog extends JDialog {
	private final List<McuInfo> m_clMcus = new ArrayList<McuInfo>();
	private final List<String[]> m_clBoards = STM32CubeMX.readDataBaseList("boards.txt");
	private final JList<String> m_clMcuList;
	private final JList<String> m_clBoardList;
	private final JCheckBox m_clAllIpInit = new JCheckBox("Initialize all peripherals with their default mode");
	private boolean m_bCancelled = true;

	/**
	 * Shows the dialog and returns once it is closed.
	 * @param clMainFrame the main window
	 * @param sTitle the dialog title
	 */
	public McuBoardSelectorDialog(IMainframe clMainFrame, String sTitle) {
		super(clMainFrame.getRootFrame(), sTitle, true);
		List<String> clMcuNames = new ArrayList<String>();
		for (String[] clMcu : STM32CubeMX.readDataBaseList("mcus.txt")) {
			McuInfo clInfo = new McuInfo(clMcu[1], clMcu[2], clMcu[0], clMcu[3]);
			clInfo.setRefName(clMcu[0]);
			m_clMcus.add(clInfo);
			clMcuNames.add(clMcu[0]);
		}
		List<String> clBoardNames = new ArrayList<String>();
		for (String[] clBoard : m_clBoards)
			clBoardNames.add(clBoard[1] + (clBoard[0].equals("ioc") ? " (.ioc)" : ""));
		m_clMcuList = new JList<String>(clMcuNames.toArray(new String[0]));
		m_clBoardList = new JList<String>(clBoardNames.toArray(new String[0]));
		// One choice only: an MCU or a board.
		m_clMcuList.addListSelectionListener(clEvent -> {
			if (m_clMcuList.getSelectedIndex() != -1)
				m_clBoardList.clearSelection();
		});
		m_clBoardList.addListSelectionListener(clEvent -> {
			if (m_clBoardList.getSelectedIndex() != -1)
				m_clMcuList.clearSelection();
		});
		JPanel clLists = new JPanel(new GridLayout(1, 2, 5, 0));
		JScrollPane clMcuPane = new JScrollPane(m_clMcuList);
		clMcuPane.setBorder(BorderFactory.createTitledBorder("MCUs"));
		JScrollPane clBoardPane = new JScrollPane(m_clBoardList);
		clBoardPane.setBorder(BorderFactory.createTitledBorder("Boards"));
		clLists.add(clMcuPane);
		clLists.add(clBoardPane);
		JButton clOk = new JButton("OK");
		clOk.addActionListener(clEvent -> {
			m_bCancelled = false;
			dispose();
		});
		JButton clCancel = new JButton("Cancel");
		clCancel.addActionListener(clEvent -> dispose());
		JPanel clButtons = new JPanel();
		clButtons.add(m_clAllIpInit);
		clButtons.add(clOk);
		clButtons.add(clCancel);
		add(clLists, BorderLayout.CENTER);
		add(clButtons, BorderLayout.SOUTH);
		setSize(560, 300);
		setLocationRelativeTo(clMainFrame.getRootFrame());
		setVisible(true);
	}

	/** @return true unless OK closed the dialog */
	public boolean cancelled() {
		return m_bCancelled;
	}

	/** @return the chosen MCU's place in getListofMcuScan, -1 when no MCU is chosen */
	public int getSelectedItem() {
		return m_clMcuList.getSelectedIndex();
	}

	/** @return the MCUs that the dialog offered */
	public List<McuInfo> getListofMcuScan() {
		return m_clMcus;
	}

	/** @return the peripherals that the MCU search asked for; the stand-in asks for none */
	public List<McuInfo> getListofRequiredPeripheral() {
		return new ArrayList<McuInfo>();
	}

	/** @return true when the MCU list was filtered; the stand-in does not filter */
	public boolean isFiltered() {
		return false;
	}

	/** @return true when a board, not an .ioc board, is chosen */
	public boolean isSelectedBoard() {
		return selectedBoard() != null && selectedBoard()[0].equals("board");
	}

	/** @return the chosen board, null when none */
	public Board getSelectedBoard() {
		String[] clBoard = isSelectedBoard() ? selectedBoard() : null;
		return clBoard == null ? null : new Board(clBoard[1], clBoard[2], clBoard[3], clBoard[4]);
	}

	/** @return the pack of the chosen board, null when no board is chosen */
	public PdscPackages getUsedPdscPackages() {
		return isSelectedBoard() ? new PdscPackages() : null;
	}

	/** @return true when all peripherals are to be initialised */
	public boolean isAllIpInit() {
		return m_clAllIpInit.isSelected();
	}

	/** @return true when an .ioc board is chosen */
	public boolean isSelectedIocBoard() {
		return selectedBoard() != null && selectedBoard()[0].equals("ioc");
	}

	/** @return the full path of the chosen .ioc board */
	public String getSelectedBoardName() {
		return STM32CubeMX.getDefaultDataBaseInstallationPath() + "/plugins/boardmanager/" + selectedBoard()[2];
	}

	private String[] selectedBoard() {
		int iIndex = m_clBoardList.getSelectedIndex();
		return iIndex == -1 ? null : m_clBoards.get(iIndex);
	}
}
