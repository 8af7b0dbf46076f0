package com.st.microxplorer.plugins.filemanager.engine;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.util.CommandLineListener;
import com.st.microxplorer.util.CommandLineManager;
import com.st.microxplorer.util.GuiUtils;
import com.st.microxplorer.util.UtilMem;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Manage actions and dialogs to save configurations
 *
 */
public class SaveFileManager  implements EngineConstants
{

	/**
	 * Overwrite confirmation message.
	 */
	private final String ProjectOverWriteCte = " project already exists would you like to overwrite it ?";


	/**
	 * Read only file message.
	 */
	private final String ReadOnlyFile = " file cannot be written (Read Only)";


  /** MainFrame instance. */
  private IMainframe m_clMainFrame;

  /** MainPanel instance. */
  private MainPanel m_clMainPanel;

	/**
	 * Current loaded configuration path
	 */
	private String  m_sCurrentPathFileName;
	
	/**
	 * Current loaded configuration filename
	 */
	private String  m_sCurrentFileName;

  /**
   * Constructor
   * 
   * @param clMainFrame The MainFrame window.
   */
  public SaveFileManager(IMainframe clMainFrame)
  {
  	m_clMainFrame = clMainFrame;
    m_clMainPanel = m_clMainFrame.getMainPanel();
    initCommands();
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
	 * Sets the path and filename to nulls
	 * 
	 */
	public void changeConfiguration()
	{
		m_sCurrentPathFileName = null;
		m_sCurrentFileName = null;
	}

    
	
	/**
	 * Save the current configuration to a file on disk.
	 * 
	 * @param sFileName Configuration file name to use for save.
	 * @param sPathFileName Configuration path name to use for save.
   *
   * @return true if config was saved 
	 */
	public boolean saveConfiguration(String sFileName, String sPathFileName)
	{
		boolean bSaveOk = false;

		CodeGenerator.prepareFunctionList();
		


		// Marks the code generator as old style only when the loaded project version is 4.6 or
		// lower and the database version equals the default one.
		if (isMxVersionlt6() && (Mcu.getMxDataBaseVersion().equals(STM32CubeMX.getDefaultDataBaseVersion()))) {
			CodeGenerator.setIsMXOldVersion(true);
		} else {
			CodeGenerator.setIsMXOldVersion(false);
		}
		

			// set MX version to the new version as we are saving in the new format
		if (Mcu.getMxDataBaseVersion().equals(STM32CubeMX.getDefaultDataBaseVersion())) {
			Mcu.setMxVersionLoaded(Mcu.getMxCubeVersion());
		}
		
		// Try to save file name into configuration and complete it
		if (Mcu.getMcu().startSaveConfig(sPathFileName))
		{
      // Print memory used
      UtilMem.printUsedHeapMemory("End SaveConfig()");
      
			/** 
			 * All has been saved successfully,
			 * now, do some specific things on all 
			 * loaded plugin if necessary
			 */

    // For each loaded plugin (plugin)
    for (PluginView clPluginView : PluginManage.getPlugins())
    {
      clPluginView.saveConfig(sPathFileName);
    }

    // For each loaded plugin (menu)
    for (PluginView clPluginMenu : PluginManage.getPluginsMenu())
    {
      clPluginMenu.saveConfig(sPathFileName);
    }

		// Reset panel modified state
		m_clMainPanel.resetModified();

		Mcu.getMcu().completeSaveConfig();

		bSaveOk = true;

		m_sCurrentFileName = sFileName;
		m_sCurrentPathFileName = sPathFileName;
		}
		
		return bSaveOk;
	}
	
  /**
   * Display a SaveAs configuration dialog and save configuration in a file selected by user in this dialog.
   * If the new file already exist, a confirmation dialog is raised.
   * @return true if save as operation succeeded
   */
  public boolean saveConfigurationAs()
  {
    String sExtension = "";
    boolean bSaveAsDone = false;
    boolean bSaveOk = true;

    // Try to find project manager
    PluginView clProjectManager = PluginManage.getPlugin("Project Manager");
    if (clProjectManager != null)
      bSaveAsDone = (boolean) clProjectManager.getSpecificTask(2, null);

    if (!bSaveAsDone)
    {
      // The chooser starts from the path kept in the preferences, with an empty string when none
      // is stored; the current path field changes only when the save is done.
      String sStartPathFileName =
          STM32CubeMX.getPreferencesAccessor().readString(PropertyName_FilePathNameCte, "");

      // Get this component root pane
      Frame clRootFrame = m_clMainFrame.getRootFrame();

	      // Create Save Dialog
      NoReadOnlyFileChooser clFileChooser = new NoReadOnlyFileChooser();
      clFileChooser.setDialogTitle("Save Project As");
      clFileChooser.setFileFilter(clIocFileFilter);
      clFileChooser.setSelectedFile(new File(sStartPathFileName));

      // If user clicks Save
      int iRet = clFileChooser.showSaveDialog(clRootFrame);
      if (iRet == JFileChooser.APPROVE_OPTION)
      {
        // Get the selected file
        File clFile = clFileChooser.getSelectedFile();
        String sUserFileName = clFile.getName();
        // ".ioc" is appended only when missing, ignoring case, so "a.IOC" is kept as is and "a"
        // becomes "a.ioc".
        if (!sUserFileName.toLowerCase().endsWith(".ioc"))
          sExtension = ".ioc";

        clFile = new File(clFile.getPath() + sExtension);

        // If file already exists
        if (clFile.exists())
        {
          // Ask user if he wants to overwrite 
          iRet = GuiUtils.showOptionDialog(clRootFrame,  clFile.getPath() + ProjectOverWriteCte, "Warning: Save Project As", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, GuiUtils.getMicroXplorerIcon());

          // Update save ok flag
          if (iRet != JOptionPane.YES_OPTION)
            bSaveOk = false;
        }
        if (bSaveOk)
          bSaveAsDone = saveConfiguration(clFile.getName(), clFile.getPath());
      }
    }
    return bSaveAsDone;
  }

	
  /**
   * Save the extended MCU configuration to a file.
   * 
   * @param sPathFileName Configuration path name to use for save.
   * @return true if config was saved
   */
  private boolean saveConfigurationExt(String sPathFileName)
  {
    boolean bSaveOk = false;

    if (Mcu.getMcu().startSaveConfigEx(sPathFileName))
    {
      UtilMem.printUsedHeapMemory("End SaveConfig()");

      /**
       * All has been saved successfully, now, do some specific things on all loaded plugin if
       * necessary
       */

      // For each loaded plugin (plugin)
      for (PluginView clPluginView : PluginManage.getPlugins())
      {
        clPluginView.saveConfig(sPathFileName);
      }

      // For each loaded plugin (menu)
      for (PluginView clPluginMenu : PluginManage.getPluginsMenu())
      {
        clPluginMenu.saveConfig(sPathFileName);
      }

      // Reset panel modified state
      m_clMainPanel.resetModified();

      Mcu.getMcu().completeSaveConfig();

      bSaveOk = true;
    }

    return bSaveOk;
  }


  /**
   * Initialize all needed commands for this class.
   */
  private void initCommands()
  {
    // Add 'config saveext' command
    CommandLineManager.addCommand("config saveext", "save < file>: save extended config", 1,
        new CommandLineListener()
        {
          // Returns whether the extended save succeeded.
          public boolean onCommandEntered(String[] args)
          {
            return saveConfigurationExt(args[0]);
          }
        });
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
	
	/**
	 * Specific JFileChooser to avoid Read Only files selection
	 */
	public  class NoReadOnlyFileChooser extends JFileChooser 
	{
	    /**
	     * Only an existing file that cannot be written is refused; a new file name is always
	     * approved, and on refusal the dialog stays open for another choice.
	     */
	    @Override
	    public void approveSelection()
	    {
				// Get the selected file
				File clFile = getSelectedFile();
					
				boolean readOnly = false;
				
				// If the file exists
 				if (clFile.exists())
					{
					// then check canWrite
					if (clFile.canWrite() == false)
						{
						readOnly = true;
						}
					}

	        if (readOnly == false) {
	            super.approveSelection();
	        } else {
				    GuiUtils.showOptionDialog(this, clFile.getName() + ReadOnlyFile, "Save Project As", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,m_clMainFrame.getRootFrame().getIconImage());
	        }
	    }
	}
	
		/**
		 * 
		 * Checks if the current version is less then MX 4.7
		 * 
		 * @return true if the loaded MX version is lower than 4.7
		 */
		public boolean isMxVersionlt6() {
	
		boolean bReturn = true;
		String mxVersion = Mcu.getMxVersionLoaded();
		// Needs at least a major part; a minor part is read only when the major is exactly 4, and
		// a non-numeric part throws NumberFormatException.
		String[] mx = mxVersion.split("[.]");
		if (Integer.parseInt(mx[0]) > 4) {
			bReturn = false;
		} else if (Integer.parseInt(mx[0]) < 4) {
			bReturn = true;
		} else {
			if (Integer.parseInt(mx[1]) <= 6) {
				bReturn = true;
			} else {
				bReturn = false;
			}
		}
			return bReturn;
		}
	
}
