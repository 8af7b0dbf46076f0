/*
 * Stand-in for the host application: a peripheral of the imported project, with the current MCU's
 * instances of the same kind as sub-options.
 */
package com.st.microxplorer.importproject;

import java.util.ArrayList;
import java.util.List;

public class ImportIPSettingOption extends ImportSettingOption {
	private final List<ImportIPSettingOption> m_clSubOptions = new ArrayList<ImportIPSettingOption>();
	private final List<String> m_clModes = new ArrayList<String>();
	private String m_sCheckBoxText = "";
	private int m_iDefaultOptionIndex = -1;
	private boolean m_bConflict = false;
	private boolean m_bImportParamWarning = false;

	/** @param sName the peripheral instance, as "USART2" */
	public ImportIPSettingOption(String sName) {
		super(sName);
	}

	/** @return the text beside the check box of the destination column */
	public String getCheckBoxText() {
		return m_sCheckBoxText;
	}

	/** @param sCheckBoxText the text beside the check box of the destination column */
	public void setCheckBoxText(String sCheckBoxText) {
		m_sCheckBoxText = sCheckBoxText;
	}

	/** @return true when the current MCU has an instance to import this peripheral into */
	public boolean getHasDestIP() {
		return !m_clSubOptions.isEmpty();
	}

	/** @return the current MCU's instances that this peripheral can go to */
	public List<ImportIPSettingOption> getListOfSubOptions() {
		return m_clSubOptions;
	}

	/** @return the settings that come with this peripheral, as "value:label:group" */
	public List<String> getModesToImport() {
		return m_clModes;
	}

	/** @return the sub-option chosen by default, -1 when there is none */
	public int getDefaultOptionIndex() {
		return m_iDefaultOptionIndex;
	}

	/** @param iIndex the sub-option chosen by default, -1 when there is none */
	public void setDefaultOptionIndex(int iIndex) {
		m_iDefaultOptionIndex = iIndex;
	}

	/**
	 * Checks this option and its default sub-option; an option without default stays unchecked.
	 */
	public void setDefaultOptionChecked() {
		if (m_iDefaultOptionIndex != -1) {
			setChecked(true);
			m_clSubOptions.get(m_iDefaultOptionIndex).setChecked(true);
		}
	}

	/** @param bChecked the checked state given to this option and all its sub-options */
	public void setAllOptChecked(boolean bChecked) {
		setChecked(bChecked);
		for (ImportIPSettingOption clSubOption : m_clSubOptions)
			clSubOption.setChecked(bChecked);
	}

	/** @return true when the chosen instance already receives another peripheral */
	public boolean hasConflict() {
		return m_bConflict;
	}

	/** @return true when the settings went to an instance of another name */
	public boolean isImportParamWarning() {
		return m_bImportParamWarning;
	}

	/**
	 * @param bConflict true when the chosen instance already receives another peripheral
	 * @param bImportParamWarning true when the settings went to an instance of another name
	 */
	public void setWarnings(boolean bConflict, boolean bImportParamWarning) {
		m_bConflict = bConflict;
		m_bImportParamWarning = bImportParamWarning;
	}
}
