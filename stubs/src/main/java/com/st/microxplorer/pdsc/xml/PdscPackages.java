/*
 * Stand-in for the host application: the board pack that a board of the board list comes from.
 */
package com.st.microxplorer.pdsc.xml;

public class PdscPackages {
}
