/*
 * Stand-in for the host application: a text pane that shows what the project model prints to it.
 */
package com.st.microxplorer.util;

import java.awt.Frame;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;

@SuppressWarnings("serial")
public class ImportTextPane extends JTextPane implements IOutputUI {
	/** @param clFrame the window that the pane belongs to */
	public ImportTextPane(Frame clFrame) {
		setEditable(false);
	}

	@Override
	public void printError(String sText) {
		printMessage("Error: " + sText);
	}

	@Override
	public void printMessage(String sText) {
		try {
			getDocument().insertString(getDocument().getLength(), sText + "\n", null);
		} catch (BadLocationException clException) {
			// The end of the document is always a valid place.
		}
	}
}
