/*
 * Stand-in for the host application: a board of the stand-in's board list (stubs/db/boards.txt).
 */
package com.st.microxplorer.pdsc.xml.boards;

public class Board {
	private final String m_sName;
	private final String m_sMxFile;
	private final MountedDevice m_clDevice;

	/**
	 * @param sName board name
	 * @param sMxFile board file relative to plugins/boardmanager/, empty when there is none
	 * @param sDname name of the mounted device
	 * @param sDvariant variant of the mounted device, may be empty
	 */
	public Board(String sName, String sMxFile, String sDname, String sDvariant) {
		m_sName = sName;
		m_sMxFile = sMxFile;
		m_clDevice = new MountedDevice(sDname, sDvariant);
	}

	/** @return the board name */
	public String getName() {
		return m_sName;
	}

	/** @return the board file relative to plugins/boardmanager/, empty when there is none */
	public String getMxFile() {
		return m_sMxFile;
	}

	/** @return the device mounted on the board */
	public MountedDevice getDefaultMountedDevice() {
		return m_clDevice;
	}

	/**
	 * The MCU that a board carries.
	 */
	public static class MountedDevice {
		private final String m_sDname;
		private final String m_sDvariant;

		MountedDevice(String sDname, String sDvariant) {
			m_sDname = sDname;
			m_sDvariant = sDvariant;
		}

		/** @return the device name */
		public String getDname() {
			return m_sDname;
		}

		/** @return the device variant, empty when the board names none */
		public String getDvariant() {
			return m_sDvariant;
		}
	}
}
