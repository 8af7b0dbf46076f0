/*
 * Stand-in for the host application: its command line. The host reads the lines typed on its
 * standard input and runs the registered command that each begins with.
 */
package com.st.microxplorer.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

public class CommandLineManager {
	private static final Map<String, Object[]> s_clCommands = new LinkedHashMap<String, Object[]>();

	/**
	 * Registers a command; a command registered again replaces the earlier one.
	 * @param sCommand the command words, as "config saveext"
	 * @param sHelp the help line
	 * @param iArgCount how many words must follow the command
	 * @param clListener what runs the command
	 */
	public static synchronized void addCommand(String sCommand, String sHelp, int iArgCount, CommandLineListener clListener) {
		s_clCommands.put(sCommand, new Object[] { sHelp, iArgCount, clListener });
	}

	/**
	 * Runs a typed line and prints whether it succeeded.
	 * @param sLine the line, command words then arguments
	 * @return true when the command ran and succeeded
	 */
	public static synchronized boolean runCommand(String sLine) {
		String sTrimmed = sLine.trim();
		for (Map.Entry<String, Object[]> clEntry : s_clCommands.entrySet()) {
			String sCommand = clEntry.getKey();
			if (sTrimmed.equals(sCommand) || sTrimmed.startsWith(sCommand + " ")) {
				String sArgs = sTrimmed.substring(sCommand.length()).trim();
				String[] clArgs = sArgs.isEmpty() ? new String[0] : sArgs.split("\\s+");
				boolean bOk = clArgs.length == (int) clEntry.getValue()[1]
						&& ((CommandLineListener) clEntry.getValue()[2]).onCommandEntered(clArgs);
				System.out.println(sCommand + (bOk ? ": OK" : ": FAILED (" + clEntry.getValue()[0] + ")"));
				return bOk;
			}
		}
		System.out.println("Unknown command: " + sTrimmed + "; commands: " + s_clCommands.keySet());
		return false;
	}

	/**
	 * Reads commands from the given input on a thread of its own, running each on the event
	 * thread since commands act on the GUI.
	 * @param clInput where the commands are typed
	 */
	public static void startReading(InputStream clInput) {
		Thread clReader = new Thread(() -> {
			BufferedReader clLines = new BufferedReader(new InputStreamReader(clInput));
			try {
				for (String sLine = clLines.readLine(); sLine != null; sLine = clLines.readLine()) {
					String sCommand = sLine;
					if (!sCommand.isBlank())
						SwingUtilities.invokeAndWait(() -> runCommand(sCommand));
				}
			} catch (IOException | InterruptedException | java.lang.reflect.InvocationTargetException clException) {
				System.out.println("Command line stopped: " + clException);
			}
		}, "Command line");
		clReader.setDaemon(true);
		clReader.start();
	}
}
