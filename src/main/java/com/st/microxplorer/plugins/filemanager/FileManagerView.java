package com.st.microxplorer.plugins.filemanager;

import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.McuChangeEvents;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.filemanager.engine.EngineConstants;
import com.st.microxplorer.plugins.filemanager.engine.MainFileManager;
import com.st.microxplorer.plugins.filemanager.engine.MostRecentFilesMenu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 *
 * This class is the view of the plugin.
 */
public class FileManagerView extends PluginView implements PropertyChangeListener, McuChangeEvents {
    
	// Menu
	private static final String Menu_FileCte             = "File";
	private static final String Menu_NewProjectCte       = "New Project ...";
	private static final String Menu_LoadProjectCte      = "Load Project ...";
	private static final String Menu_ImportProjectCte    = "Import Project ...";
	private static final String Menu_SaveProjectCte      = "Save Project";
	private static final String Menu_SaveProjectAsCte    = "Save Project As ..";
	private static final String Menu_CloseProjectCte     = "Close Project";
	private static final String Menu_RecentProjectsCte   = "Recent Projects";
	private static final String Menu_ExitSoftwareCte     = "Exit";
	private static final int    FileMenuPositionCte      = 0;

	// ToolTips
	private static final String ToolTips_NewProjectCte     = "Create a New Project";
	private static final String ToolTips_LoadProjectCte    = "Load a Project";
	private static final String ToolTips_ImportProjectCte  = "Import project: available for new Project with a default configuration";
	private static final String ToolTips_SaveProjectCte    = "Save the current Project";
	private static final String ToolTips_SaveProjectAsCte  = "Save the Project in a new file";
	private static final String ToolTips_CloseCte          = "Close current Project";
	private static final String ToolTips_ExitCte           = "Exit STM32CubeMX";
	
	// menu
	private JMenu m_clFileMenu;
	private JToolBar m_clFileToolBar;
	private JMenuItem m_clNewProjectMenu;
	private JMenuItem m_clLoadProjectMenu;
	private JMenuItem m_clSaveProjectMenu;
	private JMenuItem m_clSaveProjectAsMenu; 
	private JMenuItem m_clCloseProjectMenu;
	private JMenuItem m_clImportProjectMenu;
	private MostRecentFilesMenu m_clRecentProjectsMenu;
	private JMenuItem m_clExitSoftwareMenu;

	private JButton m_clNewProjectButton;
	private JButton m_clLoadProjectButton;
	private JButton m_clSaveProjectButton;
	private JButton m_clSaveProjectAsButton; 
	private JButton m_clImportProjectButton;
	private ImageIcon m_clNewProjectIcon;
	private ImageIcon m_clLoadProjectIcon;
	private ImageIcon m_clSaveProjectIcon;
	private ImageIcon m_clSaveProjectAsIcon;
	private ImageIcon m_clImportProjectIcon;
	// Notification status for Mcu
	private boolean m_bCurrentState = false;
	private boolean m_bListenerDone = false;
	private MainFileManager m_clMainFileManager;
	
	/**
	 * New, Load and Import refresh Import availability afterwards, since each can change the file
	 * name, modified flag or mapped pins it depends on.
	 */
	private ActionListener clNewProjectListener =  new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			m_clMainFileManager.userNewConfig();
			updateImportSettings(m_bCurrentState);
		}
	};

	private ActionListener clLoadProjectListener =  new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			m_clMainFileManager.userChoiceAndLoadConfig();
			updateImportSettings(m_bCurrentState);
	    }
	};

	private ActionListener clImportProjectListener =  new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			m_clMainFileManager.userChoiceAndImportConfig();
			updateImportSettings(m_bCurrentState);
	    }
	};
	
	/**
	 * Save, Save As, Close and Exit leave Import untouched here; any resulting change reaches it
	 * through the Mcu events.
	 */
	private ActionListener clSaveProjectListener =  new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			m_clMainFileManager.userSaveConfig();
	    }
	};

	private ActionListener clSaveProjectAsListener =  new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			m_clMainFileManager.userSaveConfigAs();
	    }
	};
	
	private ActionListener clCloseProjectListener =  new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			m_clMainFileManager.userCloseConfig();
	    }
	};
	
	private ActionListener clExitSoftwareListener =  new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			m_clMainFileManager.userExit();
	    }
	};
	
    /**
     * Constructor
     */    
    public FileManagerView() {
    	
    	// Menu and Tool Bar management
    	initMenuToolbar();
    	
    	// Manage Files
    	m_clMainFileManager = new MainFileManager(m_clRecentProjectsMenu);
    	
    	// connect most recent menu  
    	m_clRecentProjectsMenu.setFileManager(m_clMainFileManager);
    }

    /**
     * returns the user interface of the plugin
     * @return user interface of the plugin
     */    
	public Component getUI() {
		// This plugin contributes only a menu and a toolbar, so it has no main panel.
		return null;
	}

	/**
	 * When it makes sense, add your menu to the given one
	 * @param clMainMenu menu where to add your subMenu for the plugin
	 */	
	public void addToMenuBar(IPluginMenuBar clMainMenu) {
		// Listener for Mcu is done once
		if (!m_bListenerDone)
		{
		   // Registration happens once, because this method can run again when the menu bar is
		   // rebuilt and a second registration would deliver each Mcu event twice.
		   Mcu.getMcu().addPropertyChangeListener(this);
		   m_bListenerDone = true;
	    }
		// Menu
    	updateMenuSettings(m_bCurrentState);
    	
    	// Add the Menu
    	clMainMenu.addCustomMenu(m_clFileMenu, FileMenuPositionCte);
	}

	/**
	 * When it makes sense, add your tool bar to the given one
	 * @param clToolBar toolBar where to add your subToolBar for the plugin
	 */	
	public void addToToolBar(IPluginToolBar clToolBar)
	{
		// Tool Bar
		updateToolbarSettings(m_bCurrentState);
    	// Same position constant as the menu, so the File toolbar comes first as the File menu
    	// does.
    	clToolBar.addCustomToolBar(m_clFileToolBar, FileMenuPositionCte);
	}

	/**
	 * When it makes sense, add your views to the given one
	 * @param outputTab output tab
	 */	
	public void addToOutputTab (JTabbedPane outputTab) {}

	/**
	 * Allow to return a specific view name
	 * @return name name of the view
	 */	
	@Override
	public String getName() {
		return "File Manager";
	}

	/**
	 * return the current state of the visibility
	 */		
    public boolean isVisible() {
		return true;
	}
	
    /**
     * Used to resize the plugin view      
     */
	public void resize() {}
	
	/**
	* Generate the report text
	* @param writer where to write the text
	* @return false, nothing is written
	*/	
	public boolean generateTextReport(PrintWriter writer) {
		return false;
	}

	/**
	* Generate the code
	* @param projectDirPath Full path of the project directory
	* @return null, no code is generated
	*/	
	public List<String> generateCode(String projectDirPath) {
		return null;
	}	
	
	/**
	* Used to select a specific View when View Error happens
	* @param errorViewName view name
	*/
	public void skipToError(String errorViewName) {}

	/**
	* This method can be called to manage the File Manager
	* <ul>
	* <li> param   : code Action wanted
	* <li> return  : specific Data (or null if not necessary)
	* </ul>
	*/	
	@Override
	public Object getSpecificTask(int taskCode, Object param) {
		// Task codes: 1 new, 2 load given file, 3 load with file chooser, 4 save, 5 save as, 7
		// exit, 8 open an McuScan item, 9 file name, 10 path and file name, 11 first save needed,
		// 12 reload. Code 6 and unknown codes fall through and return null.
		switch (taskCode)
		{
			// New Project
			case 1:
				m_clMainFileManager.userNewConfig();
				updateImportSettings(m_bCurrentState);
				break;
			// Load the given project file
			case 2:
				// param must be a String path; any other type throws ClassCastException.
				return m_clMainFileManager.userLoadConfig((String) param);

			// Same as main Menu "Load Project"
			case 3:
				// Unlike the menu listener, this path does not refresh Import availability.
				m_clMainFileManager.userChoiceAndLoadConfig();
				break;

			// Same as main Menu "Save Project"
			case 4:
				return m_clMainFileManager.userSaveConfig();
			
			// "Save Project As" (with no param) or with a List of Directory and Filename as param
			case 5:
				// User is Asked to select a new file name
				if (param == null)
				   return m_clMainFileManager.userSaveConfigAs();
				else
				{
					// userSaveConfigAs takes the file name, then the path and file name: a one-element
					// list is used as given; otherwise the first two elements are directory then file
					// name, and an empty list throws IndexOutOfBoundsException.
					List<String> clParamList = (List<String>) param;
					// Only a file name given: no directory
					if (clParamList.size() == 1)
					   return m_clMainFileManager.userSaveConfigAs(new File(clParamList.get(0)).getName(), clParamList.get(0));
					// Directory and file name given
					return m_clMainFileManager.userSaveConfigAs(clParamList.get(1), new File(clParamList.get(0), clParamList.get(1)).getPath());
				}				
				
			// Exit STM32CubeMX
			case 7:
				m_clMainFileManager.userExit();
				break;
				
			// Click on McuScan
			case 8:
				// param must be an Integer; a null param throws NullPointerException when unboxed.
				m_clMainFileManager.openAnMcuScanItem((Integer) param, true);
				updateImportSettings(m_bCurrentState);
				break;
				
			// Get Current File Name
			case 9:
				return m_clMainFileManager.getCurrentFileName();

			// Get Current Path and File Name
			case 10:
				return m_clMainFileManager.getCurrentPathFileName();
				
			// Check if First Save is Needed
			case 11:
				return m_clMainFileManager.isFirstSaveNeeded();
			
			// Reload current config
			case 12:
				return m_clMainFileManager.reloadConfig();
				
		}
		
		// By default return null
		return null;
	}
		
	/**
	* This method is called every time MCU default configuration value is changed so we can adapt our File menu accordingly. 
	* @param clEvent event
	*/		
	@Override
	public void propertyChange(PropertyChangeEvent clEvent) {

		if (clEvent.getSource() instanceof Mcu)
		{
	    	// Closing or starting a config both return to the "no active config" state, which
	    	// disables Save, Save As, Close and Import together.
	    	if ((clEvent.getPropertyName().equals("CloseConfig")) || (clEvent.getPropertyName().equals("startNewConfig")))
	    	{
		      m_bCurrentState = false;
	    	  updateMenuSettings(m_bCurrentState);
	          updateToolbarSettings(m_bCurrentState);
	      	  updateImportSettings(m_bCurrentState);
	    	}
	    	else if (clEvent.getPropertyName().equals("changeConfig"))
			{
		      // A changed config is the only event that turns the state on; the file manager is
		      // told after the menus are enabled.
		      m_bCurrentState = true;
	    	  updateMenuSettings(m_bCurrentState);
	          updateToolbarSettings(m_bCurrentState);
	          updateImportSettings(m_bCurrentState);
	          m_clMainFileManager.changeConfig();
			}
	    	else // Update Import for all other Mcu Event
		      updateImportSettings(m_bCurrentState);
	    }
		
		// Loading from the recent list bypasses the Load listener, so Import availability must be
		// refreshed here too.
		if (clEvent.getSource() instanceof MostRecentFilesMenu)
		{
    	  if (clEvent.getPropertyName().equals("ProjectLoad"))
		  {
	          updateImportSettings(m_bCurrentState);
          }
		  
		}
		
	}

	/**
	* Allow to create the menu bar and the toolbar
	*/	
	private void initMenuToolbar()
	{
    	// Tool Bar
    	m_clNewProjectIcon       = new ImageIcon( FileManagerView.class.getResource("gui/new.gif") );
    	m_clLoadProjectIcon      = new ImageIcon( FileManagerView.class.getResource("gui/open_config.png") );
    	m_clSaveProjectIcon      = new ImageIcon( FileManagerView.class.getResource("gui/save.png") );
    	m_clSaveProjectAsIcon    = new ImageIcon( FileManagerView.class.getResource("gui/save_as.png") );
    	m_clImportProjectIcon    = new ImageIcon( FileManagerView.class.getResource("gui/import.png") );

    	// Menu
    	m_clFileMenu = new JMenu(Menu_FileCte);

		// menu New
    	m_clNewProjectMenu = new JMenuItem(Menu_NewProjectCte, m_clNewProjectIcon);
    	m_clNewProjectMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
    	m_clNewProjectMenu.setToolTipText(ToolTips_NewProjectCte);
    	m_clNewProjectMenu.addActionListener(clNewProjectListener);
    	m_clFileMenu.add(m_clNewProjectMenu);
    	
		// menu Load
    	m_clLoadProjectMenu = new JMenuItem(Menu_LoadProjectCte, m_clLoadProjectIcon);
    	m_clLoadProjectMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK));
    	m_clLoadProjectMenu.setToolTipText(ToolTips_LoadProjectCte);
    	m_clLoadProjectMenu.addActionListener(clLoadProjectListener);
    	m_clFileMenu.add(m_clLoadProjectMenu);

		// menu Import
    	m_clImportProjectMenu = new JMenuItem(Menu_ImportProjectCte, m_clImportProjectIcon);
    	m_clImportProjectMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK));
    	m_clImportProjectMenu.setToolTipText(ToolTips_ImportProjectCte);
    	m_clImportProjectMenu.addActionListener(clImportProjectListener);
    	// Import, Save and Save As start disabled because no config exists yet; they are enabled
    	// by the Mcu events.
    	m_clImportProjectMenu.setEnabled(false);
    	m_clFileMenu.add(m_clImportProjectMenu);
    	
		// menu Save
    	m_clSaveProjectMenu = new JMenuItem(Menu_SaveProjectCte, m_clSaveProjectIcon);
    	m_clSaveProjectMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
    	m_clSaveProjectMenu.setToolTipText(ToolTips_SaveProjectCte);
    	m_clSaveProjectMenu.addActionListener(clSaveProjectListener);
    	m_clSaveProjectMenu.setEnabled(false);
    	m_clFileMenu.add(m_clSaveProjectMenu);    	
    	
		// menu Save As
    	m_clSaveProjectAsMenu = new JMenuItem(Menu_SaveProjectAsCte, m_clSaveProjectAsIcon);
    	// Save As uses Ctrl+A, not a Shift modifier on S.
    	m_clSaveProjectAsMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK));
    	m_clSaveProjectAsMenu.setToolTipText(ToolTips_SaveProjectAsCte);
    	m_clSaveProjectAsMenu.addActionListener(clSaveProjectAsListener);
    	m_clSaveProjectAsMenu.setEnabled(false);
    	m_clFileMenu.add(m_clSaveProjectAsMenu);    	
    	
		// Close starts enabled and is only disabled once updateMenuSettings runs.
		m_clCloseProjectMenu = new JMenuItem(Menu_CloseProjectCte);
		m_clCloseProjectMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK));
		m_clCloseProjectMenu.setToolTipText(ToolTips_CloseCte);
		m_clCloseProjectMenu.addActionListener(clCloseProjectListener);
		m_clFileMenu.add(m_clCloseProjectMenu);
    	m_clFileMenu.addSeparator();
    	// The recent projects menu notifies this view with "ProjectLoad" so Import availability
    	// can follow a load from the list.
    	m_clRecentProjectsMenu = new MostRecentFilesMenu(Menu_RecentProjectsCte);
    	m_clRecentProjectsMenu.addPropertyChangeListener(this);
    	m_clFileMenu.add(m_clRecentProjectsMenu);
    	m_clFileMenu.addSeparator();
		m_clExitSoftwareMenu = new JMenuItem(Menu_ExitSoftwareCte);
		m_clExitSoftwareMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK));
		m_clExitSoftwareMenu.setToolTipText(ToolTips_ExitCte);
		m_clExitSoftwareMenu.addActionListener(clExitSoftwareListener);
		m_clFileMenu.add(m_clExitSoftwareMenu);

    	m_clFileToolBar = new JToolBar(Menu_FileCte);

		m_clNewProjectButton = new JButton(m_clNewProjectIcon);
    	m_clNewProjectButton.setToolTipText(ToolTips_NewProjectCte);
    	m_clNewProjectButton.addActionListener(clNewProjectListener);
    	m_clFileToolBar.add(m_clNewProjectButton);

		m_clLoadProjectButton = new JButton(m_clLoadProjectIcon);
    	m_clLoadProjectButton.setToolTipText(ToolTips_LoadProjectCte);
    	m_clLoadProjectButton.addActionListener(clLoadProjectListener);
    	m_clFileToolBar.add(m_clLoadProjectButton);

		m_clImportProjectButton = new JButton(m_clImportProjectIcon);
    	m_clImportProjectButton.setToolTipText(ToolTips_ImportProjectCte);
    	m_clImportProjectButton.addActionListener(clImportProjectListener);
    	m_clImportProjectButton.setEnabled(false);
    	m_clFileToolBar.add(m_clImportProjectButton);

		m_clSaveProjectButton = new JButton(m_clSaveProjectIcon);
    	m_clSaveProjectButton.setToolTipText(ToolTips_SaveProjectCte);
    	m_clSaveProjectButton.addActionListener(clSaveProjectListener);
    	m_clSaveProjectButton.setEnabled(false);
    	m_clFileToolBar.add(m_clSaveProjectButton);
    	
		m_clSaveProjectAsButton = new JButton(m_clSaveProjectAsIcon);
    	m_clSaveProjectAsButton.setToolTipText(ToolTips_SaveProjectAsCte);
    	m_clSaveProjectAsButton.addActionListener(clSaveProjectAsListener);
    	m_clSaveProjectAsButton.setEnabled(false);
    	m_clFileToolBar.add(m_clSaveProjectAsButton);
	}

	/**
	* Allow to update Menu for New Configuration  
	* @param stateConfig State of current Project Config
	*/		
	private void updateMenuSettings(boolean stateConfig) {
    	// Close is updated with the menu but has no toolbar button.
    	m_clSaveProjectMenu.setEnabled(stateConfig);
    	m_clSaveProjectAsMenu.setEnabled(stateConfig);
    	m_clCloseProjectMenu.setEnabled(stateConfig);
	}

	/**
	* Allow to update Menu for Import Configuration  
	* @param stateConfig State of current Project Config
	*/		
	private void updateImportSettings(boolean stateConfig) {
		// Import is allowed only while a config is active, the file is still the default
		// "Untitled", nothing is modified and no pin is mapped yet, so importing never overwrites
		// work the user has started.
		boolean isImportAllowed = stateConfig && 
				                  (m_clMainFileManager.getCurrentFileName().equals(EngineConstants.Default_IocFileNameCte)) && 
				                  (! parentPanel.isModified()) && 
				                  Mcu.getMcu().getMappedPins().isEmpty();
    	m_clImportProjectMenu.setEnabled(isImportAllowed);
    	m_clImportProjectButton.setEnabled(isImportAllowed);
	}	
	
	/**
	* Allow to update Tool Bar for New Configuration  
	* @param stateConfig State of current Project Config 
	*/		
	private void updateToolbarSettings(boolean stateConfig) {
    	// Import buttons are handled by updateImportSettings, which adds more conditions than the
    	// config state.
    	m_clSaveProjectButton.setEnabled(stateConfig);
    	m_clSaveProjectAsButton.setEnabled(stateConfig);
	}
	
	/**
	 * Main function
	 */
	public static void main(String[] args) {

        // Starts the full application, then instantiates this view reflectively and registers it
        // as a debug plugin for standalone testing.
        Object clObject = null;

		// STM32CubeMX Main Class
        STM32CubeMX.main(args);
        
        Class pluginClass = FileManagerView.class;
		
		// Class creation
        try {
			// On failure the error is logged and no plugin is registered.
			clObject = pluginClass.newInstance();
		} catch (InstantiationException ex) {
			Logger.getLogger(STM32CubeMX.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IllegalAccessException ex) {
			Logger.getLogger(STM32CubeMX.class.getName()).log(Level.SEVERE, null, ex);
		}
        
        // Add Class in Debug Plugin
        if (clObject != null)
           PluginManage.addDebugPluginView((PluginView) clObject);
    }
}
