/*
 * Stand-in for the host application: what runs a command typed on the host's command line.
 */
package com.st.microxplorer.util;

public interface CommandLineListener {
	/**
	 * Runs the command.
	 * @param args the words typed after the command
	 * @return true when the command succeeded
	 */
	boolean onCommandEntered(String[] args);
}
