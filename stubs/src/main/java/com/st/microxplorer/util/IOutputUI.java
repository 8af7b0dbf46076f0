/*
 * Stand-in for the host application: where the project model prints its messages.
 */
package com.st.microxplorer.util;

public interface IOutputUI {
	/**
	 * Prints an error.
	 * @param sText the error
	 */
	void printError(String sText);

	/**
	 * Prints a plain message.
	 * @param sText the message
	 */
	void printMessage(String sText);
}
