/*
 * Constants for the project file engine: the project file extension and default name, preference
 * keys for the last project path and the recent-file list, board database folders, the recent-file
 * limit and dialog titles. Classes get them by implementing the interface, which also brings in
 * the plugin view constants.
 */
package com.st.microxplorer.plugins.filemanager.engine;

import com.st.microxplorer.plugin.PluginViewConstants;

public interface EngineConstants extends PluginViewConstants {
	/* File Extension */
	public static final String Extension_IocProjectCte								= "ioc";
	/* Default values */
	public static final String Default_IocFileNameCte								= "Untitled";
	/* Store values in registry */
	public static final String BoardManagerDbDirCte									= "/plugins/boardmanager/";
	/**
	 * Relative to the database installation path; createNewBoard uses the parent folder, so a
	 * board's file name is resolved under it.
	 */
	public static final String BoardsDbDirCte										= BoardManagerDbDirCte + "boards/";
	public static final String PropertyName_FilePathNameCte							= "FileManager.FilePathName";
	public static final String PropertyName_MostRecentFilesCte						= "FileManager.MostRecentFiles";

	/**
	 * Caps both the stored recent-file list and the number of recent-file menu items created.
	 */
	public	static final int Maximum_MostRecentFileCte								= 5;

	/* title for options */
	public static final String Title_NewConfigCte									= "New Project";
	public static final String Title_LoadConfigCte									= "Load Project";
	public static final String Title_ImportConfigCte                                = "Import Project";
	public static final String Title_SaveConfigAsCte								= "Save Project As";
	public static final String Title_CloseConfigCte									= "Close Project";
	public static final String Title_ExitConfigCte									= "Exit";
}
