package com.st.microxplorer.plugins.filemanager.engine;

import com.st.microxplorer.db.McuInfo;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.filemanager.gui.ImportSelectorDialog;
import com.st.microxplorer.util.GuiUtils;
import com.st.microxplorer.util.UtilMem;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Manage actions and dialogs to load Project
 *
 */
public class OpenFileManager  implements EngineConstants
{

  /** MainFrame instance.*/
  private IMainframe m_clMainFrame;
	
  /** MainPanel instance.*/
  private MainPanel m_clMainPanel;
	
	/**
	 * Current loaded configuration path
	 */
	private String  m_sCurrentPathFileName;
	
	/**
	 * Current loaded configuration filename
	 */
	private String  m_sCurrentFileName;

  /** Read Only msg */
	private final String ReadOnlyFile = " Project File is read only";

  /**
   * Constructor
   * 
   * @param clMainFrame MainFrame instance.
   */
  public OpenFileManager(IMainframe clMainFrame)
  {
  	m_clMainFrame = clMainFrame;
    m_clMainPanel = m_clMainFrame.getMainPanel();
  }

  /**
	 * Get the current loaded configuration name
	 * 
	 * @return the current loaded configuration name
	 */
	public String getCurrentFileName()
	{
		return m_sCurrentFileName;
	}
	
	/**
	 * Get the current loaded configuration pathname
	 * 
	 * @return the current loaded configuration pathname
	 */
	public String getCurrentPathFileName()
	{
		return m_sCurrentPathFileName;
	}
	
	/**
	 * Show a load existing configuration FileChooser and use it to load configuration
	 * 
   * @return true if the configuration chosen by the user has been loaded
	 */
	public boolean userChoiceLoadConfig(String sCurrentPathFileName)
	{
		// Init
		boolean bRet = false;
		
		JFileChooser clFileChooser;
		File clFile;
		
		// Create and show Load Dialog
		clFileChooser = new JFileChooser();
		clFileChooser.setDialogTitle("Load Project");
		clFileChooser.setFileFilter(clIocFileFilter);
		clFile = new File(sCurrentPathFileName);
		clFileChooser.setSelectedFile(clFile);
		int iRet = clFileChooser.showOpenDialog(m_clMainFrame.getRootFrame());
		
		// If user clicks Load, loadConfig
		if (iRet == JFileChooser.APPROVE_OPTION)
		{
			// Get selected file
			clFile = clFileChooser.getSelectedFile();
			
			// Load configuration
			bRet = loadConfigurationFile(clFile.getPath());
		}
		
		return bRet;
	}

	/**
	 * Show a import existing configuration Dialog and use it to import configuration
	 * 
   * @return true if config imported
	 */
	public boolean userImportConfig(String sCurrentPathFileName)
	{

		boolean bRet;
    ImportSelectorDialog importDlg = new ImportSelectorDialog(m_clMainFrame, sCurrentPathFileName);

		// If the user didn't cancel the import
    if (!importDlg.cancelled())
		{
      for (PluginView plugin : PluginManage.getPlugins()){
        // The power consumption plugin only imports when the dialog says so; every other plugin
        // always imports from the chosen path.
        if (plugin.getName().equals ("Power Consumption Calculator") ){
          if ( importDlg.isPCCImported() ){
            plugin.importConfig(importDlg.getPath());
          }
        }
        else {
          plugin.importConfig(importDlg.getPath());
        }
      }

      for (PluginView plugin : PluginManage.getPluginsMenu()){
        if (plugin.getName().equals ("Power Consumption Calculator") ){
          if ( importDlg.isPCCImported() ){
            plugin.importConfig(importDlg.getPath());
          }
        }
        else {
          plugin.importConfig(importDlg.getPath());
        }
      }
      // Called once after both plugin lists have imported, so the MCU can finish with every
      // plugin's data in place.
      Mcu.getMcu().completeImportConfig();
			bRet = true;
		}
		else
			bRet = false;
		
		return bRet;
	}

	
	
	/**
	 * Load an existing configuration
	 * 
	 * @param sPathFileName Configuration path name.
   * @return true if loaded
	 */
	public boolean loadConfigurationFile(String sPathFileName)
	{
		// Init
		boolean bLoaded = false;
		
		// Get File instance from given PathName
		File clFile = new File(sPathFileName);
		
		// If file doesn't exist
		if (!clFile.exists())
		{
			GuiUtils.showOptionDialog(m_clMainFrame.getRootFrame(), sPathFileName + " doesn't exist", "Load Project", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, GuiUtils.getMicroXplorerIcon());
		}
		
		// Else
		else
		{

      // The file was checked for existence just above, so this only warns on a read-only project;
      // loading still goes ahead and the state is repeated in the message panel once loaded.
      if (!clFile.canWrite()) {
        GuiUtils.showOptionDialog(m_clMainFrame.getRootFrame(), sPathFileName + ReadOnlyFile, "Load Project", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, GuiUtils.getMicroXplorerIcon());
      }

			// Close current configuration
			m_clMainPanel.closeConfig();
			
			// Update Top frame caption
			m_clMainFrame.UpdateCaption();

			// Load configuration file
			bLoaded = LoadConfig(sPathFileName);
			
			// If file loaded
			if (bLoaded)
			{
        if (!clFile.canWrite())
        {
          m_clMainFrame.getMainPanel().printMessage(0, ReadOnlyFile, 1);
        }

				// Init new file name and path
				m_sCurrentFileName = clFile.getName();
						
				// The canonical path is kept when it can be resolved, so the same project opened
				// through different relative paths records one name; the absolute path is the
				// fallback when resolution throws.
				try {
					m_sCurrentPathFileName = clFile.getCanonicalPath();
				} catch (IOException clException) {
					m_sCurrentPathFileName = clFile.getAbsolutePath();
				}
				

				// Get the MCU
				Mcu clMcu = Mcu.getMcu();

				// Create its McuInfo instance
				McuInfo clMcuInfo = new McuInfo(clMcu.getFamily(), clMcu.getMcuSubFamily(), clMcu.getName(), clMcu.getPackage());
				// The MCU selection list is rebuilt from the MCU singleton as filled by the load,
				// holding exactly this one part and an empty second list.
				clMcuInfo.setRefName(clMcu.getName());
	
				// Create the mcu info selection list and add the new McuInfo
				ArrayList<McuInfo> clMcuInfoSelection = new ArrayList<McuInfo>();
				clMcuInfoSelection.add(clMcuInfo);
				
				// Tell the panel to refresh
				m_clMainPanel.updateMcuSelectionList(clMcuInfoSelection, new ArrayList<McuInfo>(), false);
			}
		}
		
		return bLoaded;
	}
	
	/**
	 * Load an existing configuration into STM32CubeMX
	 * 
	 * @param sPathFileName Configuration path name.
   * @return true if loaded
	 */
	private boolean LoadConfig(String sPathFileName)
	{
		// Init
		boolean bRet = false;
		
		// Print memory used
		UtilMem.printUsedHeapMemory("Begin LoadConfig()");


		// Get this component root pane
		Component clRootPane = SwingUtilities.getRootPane(m_clMainPanel);
		
		// Get the project manager plugin
		PluginView clProjectManager = PluginManage.getPlugin("Project Manager");

		// Without the project manager plugin no load is attempted and the user gets a database
		// compatibility error instead.
		if (clProjectManager != null)
		{
			// Tell the plugin to load configuration
			boolean bUserRet = (boolean) clProjectManager.getSpecificTask(1, sPathFileName);
			
			// If user choice has been done
			if (bUserRet)
			{
				// Change mouse cursor
				clRootPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				System.out.println("Change cursor");
										
				// Get the MCU
				Mcu clCurrentMcu = Mcu.getMcu();
				
				// Try to load the given file name into it and complete it
				if (clCurrentMcu.startLoadConfig(sPathFileName))
				{
		      // Print memory used
		      UtilMem.printUsedHeapMemory("End LoadConfig()");

					/** 
					 * Loaded successfully, now, do some specific things on all loaded plugin if necessary
					 */
			    // For each loaded plugin (plugin)
		      for (PluginView plugin : PluginManage.getPlugins())
		      {
		        // Plugins see the path only after the MCU load succeeded, and the regular plugins
		        // are run before the menu plugins.
		        plugin.loadConfig(sPathFileName);
		      }

		    // For each loaded plugin (menu)
	      for (PluginView plugin : PluginManage.getPluginsMenu())
	      {
	        plugin.loadConfig(sPathFileName);
	      }
	      
	      // Runs after every plugin has loaded so the MCU completion sees the plugin state.
	      clCurrentMcu.completeLoadConfig();
				
					bRet = true;
				}
				else
				{
					GuiUtils.showOptionDialog(m_clMainPanel.getFrame(), clCurrentMcu.getError(), "Load Project", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, GuiUtils.getMicroXplorerIcon());
				}

				// Restore cursor
				System.out.println("Restore cursor");
				// The wait cursor is restored on both the success and error paths; an exception
				// thrown above would leave it set.
				clRootPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		} else
		{
			GuiUtils.showOptionDialog(m_clMainPanel.getFrame(), "DataBase not compatible with this version of Software", "Load Project", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, GuiUtils.getMicroXplorerIcon());
		}
		
		
		return bRet;
	}
	
	
	/**
	 * The file filter to use for configuration files selection
	 */
	private FileFilter clIocFileFilter = new FileFilter() {
		
		@Override
		public boolean accept(File clFile) {

			boolean bRet = true;
			
			// If the file is not a directory
			if (!clFile.isDirectory())
			{
				// If the file extension is not good
				if (!(clFile.isFile() && clFile.getName().toLowerCase().endsWith(".ioc")))
				{
					bRet = false;
				}
			}
			
			return bRet;
		}

		@Override
		public String getDescription() {
			return "STM32CubeMX project Files (.ioc)";
		}
	};
	
}
