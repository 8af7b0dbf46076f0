/*
 * Stand-in for the host application: marks a listener of the project model's events.
 */
package com.st.microxplorer.mcu;

public interface McuChangeEvents {
}
