/*
 * Stand-in for the host application: code generation itself is the host's and is not rebuilt; only
 * the state that a save sets is kept.
 */
package com.st.microxplorer.codegenerator;

public class CodeGenerator {
	private static boolean s_bMXOldVersion = false;

	/**
	 * Prepares the list of functions to generate; the stand-in generates none.
	 */
	public static void prepareFunctionList() {
	}

	/**
	 * Keeps whether the project comes from a release older than 4.7.
	 * @param bOldVersion true for an older project
	 */
	public static void setIsMXOldVersion(boolean bOldVersion) {
		s_bMXOldVersion = bOldVersion;
	}
}
