/*
 * Stand-in for the host application: an MCU as the MCU selection list shows it.
 */
package com.st.microxplorer.db;

public class McuInfo {
	private final String m_sFamily;
	private final String m_sSubFamily;
	private final String m_sName;
	private final String m_sPackageName;
	private String m_sRefName;

	/**
	 * @param sFamily MCU family
	 * @param sSubFamily MCU sub-family
	 * @param sName MCU name
	 * @param sPackageName MCU package
	 */
	public McuInfo(String sFamily, String sSubFamily, String sName, String sPackageName) {
		m_sFamily = sFamily;
		m_sSubFamily = sSubFamily;
		m_sName = sName;
		m_sPackageName = sPackageName;
		m_sRefName = sName;
	}

	/** @param sRefName the reference name that a new project is opened with */
	public void setRefName(String sRefName) {
		m_sRefName = sRefName;
	}

	/** @return the reference name that a new project is opened with */
	public String getRefName() {
		return m_sRefName;
	}
}
