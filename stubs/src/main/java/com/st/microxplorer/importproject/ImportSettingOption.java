/*
 * Stand-in for the host application: one part of a project that an import can take, filled by the
 * project model's analysis and read back by the Import dialog.
 */
package com.st.microxplorer.importproject;

public class ImportSettingOption {
	private final String m_sName;
	private boolean m_bAvailable = false;
	private boolean m_bChecked = false;
	private boolean m_bFailed = false;
	private String m_sDiagnostic = "";

	/** @param sName the name shown beside the option's check box */
	public ImportSettingOption(String sName) {
		m_sName = sName;
	}

	/** @return the name shown beside the option's check box */
	public String getName() {
		return m_sName;
	}

	/** @return true when the analysed project holds this part */
	public boolean isAvailable() {
		return m_bAvailable;
	}

	/**
	 * @param bAvailable true when the analysed project holds this part
	 * @param sDiagnostic why it is not available, empty when it is
	 */
	public void setAvailable(boolean bAvailable, String sDiagnostic) {
		m_bAvailable = bAvailable;
		m_sDiagnostic = sDiagnostic;
	}

	/** @return the diagnostic of the last analysis or import, lines separated by \n */
	public String getDiagnosticString() {
		return m_sDiagnostic;
	}

	/** @param bChecked true when the user wants this part imported */
	public void setChecked(boolean bChecked) {
		m_bChecked = bChecked;
	}

	/** @return true when the user wants this part imported */
	public boolean isChecked() {
		return m_bChecked;
	}

	/** @return true when the last import could not take this part */
	public boolean hasFailed() {
		return m_bFailed;
	}

	/**
	 * @param bFailed true when the import could not take this part
	 * @param sDiagnostic what the import says of it, empty when nothing
	 */
	public void setResult(boolean bFailed, String sDiagnostic) {
		m_bFailed = bFailed;
		m_sDiagnostic = sDiagnostic;
	}
}
