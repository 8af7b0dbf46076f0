/*
 * Stand-in for the host application: marks a class that follows the host's GUI changes.
 */
package com.st.microxplorer.util;

public interface GuiChangeEvents {
}
