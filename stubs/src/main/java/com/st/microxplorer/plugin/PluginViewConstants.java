/*
 * Stand-in for the host application: the constants interface that plug-in classes take in.
 */
package com.st.microxplorer.plugin;

public interface PluginViewConstants {
}
