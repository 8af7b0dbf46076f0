/*
 * Stand-in for the host application: memory use report.
 */
package com.st.microxplorer.util;

public class UtilMem {
	/**
	 * Prints the heap memory in use.
	 * @param sLabel what the program is doing at this point
	 */
	public static void printUsedHeapMemory(String sLabel) {
		Runtime clRuntime = Runtime.getRuntime();
		System.out.println(sLabel + ": used heap " + (clRuntime.totalMemory() - clRuntime.freeMemory()) / 1024 + " KB");
	}
}
