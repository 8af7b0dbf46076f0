package com.st.microxplorer.plugins.filemanager.gui;

import com.st.microxplorer.importproject.ImportIPSettingOption;
import com.st.microxplorer.importproject.ImportSettingOption;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.IconsList;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugin.IPluginMainPanel;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.plugins.filemanager.engine.EngineConstants;
import com.st.microxplorer.util.GuiChangeEvents;
import com.st.microxplorer.util.GuiUtils;
import com.st.microxplorer.util.IOutputUI;
import com.st.microxplorer.util.ImportTextPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

@SuppressWarnings("serial")
public class ImportSelectorDialog extends JDialog implements
															 EngineConstants,			
															 PluginViewConstants, 
															 GuiChangeEvents {

	private String m_sCurrentPathFileName;
	private IMainframe m_clMainFrame;
	private JTextField m_clImportedFileTextField; 
	private List<ImportIPSettingOption> listofImportedIPs = new ArrayList<ImportIPSettingOption>();
	
	private String iocMcuName;
	
	private JPanel periphsPanel ; // Panel containing the list of name of imported peripherals 
	private ImportIPTable     iPTable;
	
	final private JLabel selectImportedProject =  new JLabel("A valid Imported Project must be selected", 
		 	       IconsList.PeriphWarning.getIcon(16, 16),SwingConstants.CENTER);
	
	private IOutputUI currentOutputUI=null;
	
	private final int MANUAL_IMPORT_INDENT=20;

	// Extract the list of imported settings  
	 private     List<ImportSettingOption>  pccList;
	 private     List<ImportSettingOption>  projectList;

	private FileFilter clIocFileFilter = new FileFilter(){

		@Override
		public boolean accept(final File pFile) {
			return pFile.isDirectory() || (pFile.isFile() && pFile.getName().toLowerCase().endsWith(".ioc"));
		}

		@Override
		public String getDescription() {
			return "STM32CubeMX project Files (.ioc)";
		}};

	private JRadioButton m_clAutomaticImport;

	private JRadioButton manualImport;

	private JButton m_cltryImport;
	private JCheckBox pccCheckImport;
	private JPanel importPeriphGPSettings;
	private Object  initialConfig;

	private JButton m_clOKButton;

	private boolean m_bCancelled = false;
	
	private  boolean analysisDone = false;
	/** The file that analysisDone is about. */
	private String m_sAnalysedPathFileName;
	private CheckImportOption prjCheckImport;
	private JComboBox cbPluginView;
	
		
	/**
	 * Modal dialog: setVisible(true) at the end of the constructor blocks until the dialog is
	 * disposed, so callers read cancelled(), getPath() and isPCCImported() only after the user has
	 * closed it.
	 */
	public ImportSelectorDialog(final IMainframe pFrame, final String pCurrentPathFileName) {
			super(pFrame.getRootFrame(), "Import Project", true);
			
		  // The output in use before the dialog is kept here because createComponents redirects
		  // Mcu output to the local Import Status pane; cancel and OK put this one back.
		  currentOutputUI= Mcu.output();	
		//Retrieve the path
		m_sCurrentPathFileName = pCurrentPathFileName;
		m_clMainFrame = pFrame;
		// Must run before UpdateDialog, which reads the buttons, the panels and the text field
		// built here.
		createComponents();
	
		adjustLabelFont(selectImportedProject);
		// The text field is still empty at this point, so this disables Try Import and OK and
		// forces Automatic Import.
		UpdateDialog();
		addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(final WindowEvent pEvt) {
				cancel();
			}} );
					
	     	// Snapshot taken after createComponents and UpdateDialog have run, so it holds the MCU
	     	// state as built up by the dialog's own setup.
	     	initialConfig= Mcu.getMcu().storeConfiguration();
			
	      // Deactivate the event capture while we are in the Import Dialog 
	      PluginView clPinout = PluginManage.getPlugin("Pinout");		
		  // The Pinout task is switched off with false while the dialog is open; cancel and the OK
		  // button switch it back on with true, so every way out of the dialog has to do the same.
		  clPinout.getSpecificTask(1, false); 
	     			    
		setLocationRelativeTo(pFrame.getRootFrame());
		// Blocks here because the dialog is modal; nothing written after this line runs until the
		// dialog is closed.
		setVisible(true);
		
	}


	/**
	 * Shared by the Cancel button and the window close box. The output must be restored first, so
	 * later messages no longer go to the pane that is about to be disposed.
	 */
	private void cancel() 
	{    
		  //At cancellation restore the Output used before import
		 Mcu.setOutput(currentOutputUI);
		 
		 backToInitialConfig(); // Erase whatever has been imported on the Mcu since the beginning of Import
	     
		 // completeImportConfig is only called once a file has been analysed; before that there is
		 // no import state to complete.
		 if (analysisDone) {
			 		Mcu.getMcu().completeImportConfig(); // default config might be restored 
	     }
	     
		// Set before dispose so that cancelled() reports true to the caller once the modal
		// setVisible returns.
		m_bCancelled = true;
		clean(); 
		dispose(); 
			
		 // Reactivate the event capture when leaving the Import Dialog 
	    PluginView clPinout = PluginManage.getPlugin("Pinout");		
		  clPinout.getSpecificTask(1, true);

	}
	
	/**
	 * Reset the State to the default one.
	 */

	private void clean() {
		listofImportedIPs.clear(); // Table of imported IPs
	}
	
	private void createComponents() {
		final JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout(0, 5));
		{//Browser
			final JPanel browserPanel = new JPanel();
			browserPanel.setLayout(new BorderLayout(5, 2));
			browserPanel.setBorder(BorderFactory.createTitledBorder("Imported Project"));
			{
				m_clImportedFileTextField = new JTextField();
				browserPanel.add(m_clImportedFileTextField, BorderLayout.CENTER);
			}
			{//SelectButton
				final JButton browse = new JButton("...");
				browse.setToolTipText("Select an import project");
				browse.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(final ActionEvent pEvt) {
						// The subclass checks the file and runs the analysis when the user
						// approves, so an incompatible .ioc is refused while the chooser is still
						// open.
						final MyJFileChooser clFileChooser = new MyJFileChooser();
						clFileChooser.setDialogTitle("Import Project");
						clFileChooser.setFileFilter(clIocFileFilter);
						File clFile = new File(m_sCurrentPathFileName);
						clFileChooser.setSelectedFile(clFile);
						final int iRet = clFileChooser.showOpenDialog(m_clMainFrame.getRootFrame());
						if (iRet == JFileChooser.APPROVE_OPTION) {
							clFile = clFileChooser.getSelectedFile(); 
							m_clImportedFileTextField.setText(clFile.getPath());
							
							
							 // Extract the list of imported settings 
							PluginView pccPlugin = PluginManage.getPlugin("Power Consumption Calculator");
							// The plugin fills pccList in place: the list object obtained in
							// createComponents is read again right after this call, so both calls
							// must refer to the same list.
							pccPlugin.getSpecificTask(2, clFile.getPath());
							// Assumes the plugin list holds at least one entry; index 0 is the
							// only option shown.
							ImportSettingOption setting = pccList.get(0);
							pccCheckImport.setEnabled(setting.isAvailable());
							pccCheckImport.setToolTipText(setting.getDiagnosticString());
							
							PluginView projectPlugin = PluginManage.getPlugin("Project Manager");
							// Same rule as the PCC call above: projectList is updated by the
							// plugin and read back at index 0.
							projectPlugin.getSpecificTask(5, clFile.getPath());
							setting = projectList.get(0);
							prjCheckImport.setEnabled(setting.isAvailable());
							prjCheckImport.setToolTipText(setting.getDiagnosticString());
							
						}
						else {
							// When the chooser is cancelled, the text field is not set, so the
							// dialog state is refreshed here by hand.
							UpdateDialog();
						}
					}});
				// Every edit to the path, typed or set by the chooser, runs UpdateDialog again;
				// that method calls fillPeripheralsList, which re-reads the file and packs the
				// dialog.
				m_clImportedFileTextField.getDocument().addDocumentListener(new DocumentListener() {

					@Override
					public void insertUpdate(DocumentEvent e) {
						UpdateDialog();
						
					}

					@Override
					public void removeUpdate(DocumentEvent e) {
						UpdateDialog();
						
					}

					@Override
					public void changedUpdate(DocumentEvent e) {
						UpdateDialog();
						
					}
					
				});
				
				browserPanel.add(browse, BorderLayout.EAST);
			}
			mainPanel.add(browserPanel,BorderLayout.NORTH);
		}
		{//Settings Panel 
			final JPanel settingsPanel = new JPanel();
			settingsPanel.setLayout(new BorderLayout(0, 5));
			
  				// Definition of a new panel for the import selection of mx settings 
  			
				JPanel importMxSettings = new JPanel();
				importMxSettings.setLayout(new BoxLayout(importMxSettings,BoxLayout.Y_AXIS));
				importMxSettings.setBorder(BorderFactory.createTitledBorder("Import MX Settings"));
			
					// Definition of the Import PCC settings 
				PluginView pccPlugin = PluginManage.getPlugin("Power Consumption Calculator");
				// Creates the PCC option list. It must exist before any file is chosen, because
				// the browse handler reads pccList.get(0).
				pccList = (List<ImportSettingOption>) pccPlugin.getSpecificTask(1, true);
				ImportSettingOption setting = pccList.get(0);
				// Starts unchecked so PCC settings are imported only if the user ticks the box.
				setting.setChecked(false);
				pccCheckImport = new JCheckBox(setting.getName());
				importMxSettings.add(pccCheckImport);
				pccCheckImport.setEnabled(setting.isAvailable());
				
					// Definition of the Import Project setting 
				PluginView projectPlugin = PluginManage.getPlugin("Project Manager");
				// Creates the project option list that the browse handler later updates through
				// task 5.
				projectList = (List<ImportSettingOption>) projectPlugin.getSpecificTask(4, null);
				setting = projectList.get(0);
				setting.setChecked(false);
				prjCheckImport = new CheckImportOption(setting);
				importMxSettings.add(prjCheckImport);
			
			settingsPanel.add(importMxSettings,BorderLayout.NORTH);
			
				// Definition of a new panel for the import selection of peripheral related settings (pinout, clock) 
			
			final JPanel importPeripheralSettings = new JPanel();
			importPeripheralSettings.setBorder(BorderFactory.createTitledBorder("Import Pinout/Clock Configuration/Configuration Settings"));
			importPeripheralSettings.setLayout(new BorderLayout());
				
				// Definition of the auto/manual import buttons
				JPanel importStyle=new JPanel();
				importStyle.setLayout(new BoxLayout(importStyle,BoxLayout.Y_AXIS));
				m_clAutomaticImport = new JRadioButton("Automatic Import", true);	
				manualImport = new JRadioButton("Manual Import", false);
									 
				importStyle.add(m_clAutomaticImport);
				importStyle.add(manualImport);
					  
				// Both radio buttons stay disabled until UpdateDialog finds a valid .ioc file.
				m_clAutomaticImport.setEnabled(false);
				manualImport.setEnabled(false);
							 
				// placing the radio buttons in a button group forces the choice of one only 
				ButtonGroup buttonsGroup = new ButtonGroup();
				buttonsGroup.add(m_clAutomaticImport);
				buttonsGroup.add(manualImport);
				importPeripheralSettings.add(importStyle,BorderLayout.NORTH);
			    
				m_clAutomaticImport.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(final ActionEvent pEvt) {	
							// In automatic mode every available option is checked and locked; see
							// enableImportSettings.
							enableImportSettings(false);
							if (iPTable!=null) {
								iPTable.setManualImpot(false);
							} 
					}} );
				
				manualImport.addActionListener(new ActionListener(){
						@Override
						public void actionPerformed(final ActionEvent pEvt) {	
								enableImportSettings(true);	
								if (iPTable!=null) {
									iPTable.setManualImpot(true);
								} 
						}} );				    
				
					// Definition of the GUI part for the selection of peripherals/Middleware 
					
					this.importPeriphGPSettings = new JPanel();
				  	importPeriphGPSettings.setLayout(new BoxLayout(importPeriphGPSettings,BoxLayout.Y_AXIS));
		    		
				  	// Fill in the panel with the imported settings. In particular clock, configuration and pinout tree
				  	
				  	List<ImportSettingOption> gpOptions = Mcu.getMcu().getImportGPSettingOptions();
						for (final ImportSettingOption option : gpOptions) {
							importPeriphGPSettings.add(new CheckImportOption(option));
					}

						 // first instance, disable import options : Automatic import is by default 
					enableImportSettings(false);
						
				    final  JScrollPane scrolp= new JScrollPane(importPeriphGPSettings);
		        		scrolp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			    		// With both scroll bars off, the scroll pane sizes the option list without
			    		// ever scrolling it.
			    		scrolp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		    			LookAndFeel.installBorder(scrolp, BorderFactory.createEmptyBorder().toString());
			    	
			    		final JPanel dummy = new JPanel();
			    		dummy.setLayout(new BoxLayout(dummy,BoxLayout.Y_AXIS));
						List<Component> comps = new ArrayList<>();
						comps.add(scrolp);
						dummy.add(createIndentPanel(MANUAL_IMPORT_INDENT,10,comps));
						
					final JPanel importPanel= new JPanel();
					importPanel.setLayout(new  BorderLayout(0,5));
					 // import Header settings
					importPanel.add(dummy,BorderLayout.NORTH);
					
						
					//Definition of the imported peripheral table
					
					periphsPanel= new JPanel();
					final JScrollPane scrollpane = new JScrollPane(periphsPanel);
				    periphsPanel.setLayout(new BoxLayout(periphsPanel,BoxLayout.Y_AXIS));
				    periphsPanel.add(selectImportedProject);
				    
				 
				    scrollpane.setBorder(BorderFactory.createTitledBorder("Peripheral List"));
				    scrollpane.setPreferredSize(new Dimension(100, 60));
				    
				    // creation Panel to establish indent 
				    final  JPanel   resizablePanel = new JPanel();
				    resizablePanel.setLayout(new BoxLayout(resizablePanel,BoxLayout.Y_AXIS));
				    comps = new ArrayList<>();
					comps.add(scrollpane);
					resizablePanel.add(createIndentPanel(MANUAL_IMPORT_INDENT,10,comps));
				    resizablePanel.add(Box.createVerticalStrut(10));
				    
				    final JPanel panel = new JPanel();
				    panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
				    m_cltryImport = new JButton("Try Import");
				    m_cltryImport.addActionListener(new ActionListener(){
						@Override
						public void actionPerformed(final ActionEvent pEvt) {
							// The wait cursor goes on the root pane; it is reset at the end of
							// this handler. An exception on the way would leave the wait cursor
							// showing.
							final Component root = SwingUtilities.getRootPane(m_cltryImport);
							if (root!=null) root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							final Mcu clCurrentMcu = Mcu.getMcu();
							//restore initial configuration
							backToInitialConfig();
							
							// try Import PInout  
							cbPluginView.setSelectedItem("Pinout");
							// test the import configuration of the MCU 
							
							clCurrentMcu.testImportConfig();
							
							// try Import Clock  
							
							boolean clkImportStatus=false;
							PluginView clockPlugin = PluginManage.getPlugin("Clock Configuration");
							Mcu importSrcMcu = Mcu.getMcu().getImportSrcMcu();
							
							// With no source MCU, clkImportStatus stays false and the warning
							// below is shown.
							if (importSrcMcu!=null) {
								clkImportStatus =  (boolean) clockPlugin.getSpecificTask(1, importSrcMcu.getRCCService()); 
							}
								
							if (clkImportStatus!=true) {
								 String message = " Can't import clock tree, the default clock tree of "+Mcu.getMcu().getName()+ " is kept.";
								 Object[] options = {"Close"};
								 GuiUtils.showOptionDialog(message, "Import Project", JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE,options, options[0]);
								 Mcu.output().printError(message);	
							}
							clCurrentMcu.checkAfterClockImport(); // Check Clock tree after import
							
							//reset the DMA selection
							clCurrentMcu.clearDmaRequests();
							
							// Refreshes colours and tool tips of the import options from the new
							// failure state. The result of each try is shown, but only OK applies
							// the import for good.
							updateOptionsPanel(importPeriphGPSettings);
							
							if (iPTable!=null) {
								iPTable.updateTable();
							}
							if (root!=null) root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							}});
				    panel.add(m_cltryImport);
				    panel.add(Box.createHorizontalStrut(30));
				    panel.add(new JLabel("Show View"));
				    final String[] items = {"Pinout","Clock Configuration","Configuration"};
				    panel.add(Box.createHorizontalStrut(8));
				    cbPluginView = new JComboBox(items);
				    cbPluginView.setSelectedIndex(0);
				    cbPluginView.setVisible(true);
					cbPluginView.addActionListener(new ActionListener(){
							@Override
							public void actionPerformed(final ActionEvent pEvt) {
								String viewName = (String)((JComboBox)pEvt.getSource()).getSelectedItem(); 
								((IPluginMainPanel)m_clMainFrame.getMainPanel()).showPluginView(viewName); 
							}});
					panel.add(cbPluginView);
					Dimension panelDim = panel.getPreferredSize();
				    // Fixing the maximum size to the preferred size stops BoxLayout from
				    // stretching the button row.
				    Dimension maxDim =  new Dimension(panelDim.width,panelDim.height);
				    panel.setMaximumSize(maxDim);
				    
				    
				    resizablePanel.add(panel);					    
					
				   // Definition of the import text area
				    
					ImportTextPane  importResultTextArea = new ImportTextPane(m_clMainFrame.getRootFrame());
				    // To force the output to be issued to the local Import text panel
				    Mcu.setOutput(importResultTextArea);
				    
				    resizablePanel.add(Box.createVerticalStrut(10));
				    final  JPanel resultPanel = new JPanel(new BorderLayout());
				    resultPanel.add(importResultTextArea,BorderLayout.CENTER);
					final JScrollPane scrollPane2 = new JScrollPane(resultPanel);
					scrollPane2.setPreferredSize(new Dimension(400,100));
					scrollPane2.setBorder(BorderFactory.createTitledBorder("Import Status"));
					scrollPane2.setBackground(Color.white);
					comps = new ArrayList<Component>();
					comps.add(scrollPane2);
					resizablePanel.add(createIndentPanel(0,10,comps));
					importPanel.add(resizablePanel,BorderLayout.CENTER);

					
				    importPeripheralSettings.add(importPanel,BorderLayout.CENTER);
			
			settingsPanel.add(importPeripheralSettings,BorderLayout.CENTER);
			
			mainPanel.add(settingsPanel,BorderLayout.CENTER);
		}
		
		{ // Ok/Cancel buttons 
			final JPanel buttonsPanel = new JPanel();
			// OK button
			m_clOKButton = new JButton("OK");
			m_clOKButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(final ActionEvent pEvt) {
					// The root pane is looked up through the Try Import button; both buttons sit
					// in the same dialog, so this gives the same root.
					final Component root = SwingUtilities.getRootPane(m_cltryImport);
					if (root!=null) root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
									
					//restore initial configuration
					Mcu.setOutput(currentOutputUI);
					// Clears anything left by Try Import before the real import runs.
					backToInitialConfig();
					
					// Reactivate the event capture 
					 PluginView clPinout = PluginManage.getPlugin("Pinout");		
					  // Switched back on before doImportConfig, unlike Try Import, which runs with
					  // it switched off.
					  clPinout.getSpecificTask(1, true); 
					  
					boolean status= Mcu.getMcu().doImportConfig(); // complete import 
					
					boolean clkImportStatus=false;
					PluginView clockPlugin = PluginManage.getPlugin("Clock Configuration");
					Mcu importSrcMcu = Mcu.getMcu().getImportSrcMcu();
					if (importSrcMcu!=null) {
						clkImportStatus =  (boolean) clockPlugin.getSpecificTask(1, importSrcMcu.getRCCService());
					}
						// Empty on success; this is why the later printError is skipped when the
						// clock import worked.
						String messageClk= clkImportStatus?"":(" Can't import clock tree, the default clock tree of "+Mcu.getMcu().getName()+ " is kept."); 
					
						 Object[] options = {"Close"};
					// Three results: both imports succeed, only the clock import fails, or the
					// config import is partial (the clock message is appended, and may be empty).
					if (status==true && clkImportStatus==true) { // Import succeed 
					
						String message = "Project is successfully imported.";
					    GuiUtils.showOptionDialog(message, "Import Project", JOptionPane.DEFAULT_OPTION,JOptionPane.INFORMATION_MESSAGE,options, options[0]);
					}
					else if (status==true && clkImportStatus==false) {
						// Not all the configuration could be restore
						GuiUtils.showOptionDialog(messageClk, "Import Project", JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE,options, options[0]);
					}
					else {
						// Not all the configuration could be restore
						String message  = " Only Compatible part of project is imported. \n"+messageClk;
						GuiUtils.showOptionDialog(message, "Import Project", JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE,options, options[0]);
						
					}
					if (!messageClk.isEmpty()) Mcu.output().printError(messageClk);
					 Mcu.getMcu().checkAfterClockImport(); // Check Clock tree after import
					if (root!=null) root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					clean();
					dispose();
					}});
			buttonsPanel.add(m_clOKButton);
			// Cancel button
			final JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(final ActionEvent pEvt) {
					cancel();
				}});
			buttonsPanel.add(cancelButton);
			mainPanel.add(buttonsPanel,BorderLayout.SOUTH);
		}
		add(mainPanel);
		
		pack();
	}
	
	
	
	/**
	 * Checks the extension, then analyses the file before closing. If analysis fails,
	 * super.approveSelection is not called, so the chooser stays open with the error shown.
	 */
	public class MyJFileChooser extends JFileChooser{
		@Override 
		public void approveSelection(){
			final File clFile = getSelectedFile(); 
			if (clFile.isFile() && clFile.getName().toLowerCase().endsWith(".ioc")){
				final Component root = SwingUtilities.getRootPane(this);
				if (root!=null) root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// at each Import file selected  (compatibility) of a file is checked 
				
				if(Mcu.getMcu().analyseImportConfig(clFile.getPath())) {
					// Setting this flag lets fillPeripheralsList, run when the text changes, skip
					// a second analysis of the same file.
					analysisDone = true;
					m_sAnalysedPathFileName = clFile.getPath();
					super.approveSelection();
				}
				else {
					String error = Mcu.getMcu().getError(); 	
				    GuiUtils.showOptionDialog(this, error, 
					        "Import Error", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, 
					        m_clMainFrame.getRootFrame().getIconImage());
				    analysisDone = false;
					}	
				if (root!=null) root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			else {
				
				  GuiUtils.showOptionDialog(this, clFile.getName()+" does not seem to be a valid project file", 
				        "Import Error", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, 
				        m_clMainFrame.getRootFrame().getIconImage());
				}
		}
	}



	/**
	 * Clears the pinout and asks listeners to reset RCC through a property change. The old and new
	 * values differ, so the event is always fired.
	 */
	private void backToInitialConfig() {
		
		Mcu.getMcu().clearPinout();
		Mcu.getMcu().getExternalBoundSupport().firePropertyChange("ResetRCC", "RCC", "Never Mind");
	}



	/**
	 * Called on every path change. Try Import and OK are enabled only for a file that passes
	 * analysis.
	 */
	private void UpdateDialog() {
		if (!fillPeripheralsList()){
			m_cltryImport.setEnabled(false);
			m_clOKButton.setEnabled(false);
			}
		else {
			m_cltryImport.setEnabled(true);
			m_clOKButton.setEnabled(true);
			m_clAutomaticImport.setEnabled(true);
			manualImport.setEnabled(true);
		}
		// Every refresh resets the mode to Automatic, which checks and locks every available
		// option again, so manual choices are lost when the path changes.
		m_clAutomaticImport.doClick();	 // force Automatic import
		updateOptionsPanel(importPeriphGPSettings); // update check boxes 
	}
	
	

	/**
	 * Store the current check state of each option of the panel
	 */
	private void restoreOptionSettings(final JPanel pPanel)
	{
		final Component[] comps = pPanel.getComponents();
		for (final Component comp : comps) {
			((CheckImportOption)comp).update();
		}
	
	}
	
	/**
	 * Update the enable state, color and tool tip of the option check boxes of the panel
	 */
	private void updateOptionsPanel(final JPanel pPanel)
	{
		// Only CheckImportOption children are touched. Unavailable options are unchecked and
		// disabled; available ones can be edited only in Manual mode.
		final Component[] comps = pPanel.getComponents();
		for (final Component comp : comps) {
			if (comp instanceof CheckImportOption){
				if (  !((CheckImportOption)comp).isAVailable() ) {
					((CheckImportOption)comp).setSelected(false);
					comp.setEnabled(false);
				 }
				else {  // handle the enable disable state of peripherals is handle by the AutomaticImport /Manual Import section
					if (m_clAutomaticImport.isSelected()) {
						comp.setEnabled(false);
					}
					else {
						comp.setEnabled(true);
					}		
				}
				
				// Failed options are shown in red with their diagnostic as the tool tip; otherwise
				// the tool tip is cleared.
				if (((CheckImportOption)comp).hasFailed()) {
					comp.setForeground(Color.red);
					((CheckImportOption)comp).setToolTipText(((CheckImportOption)comp).getDiagnostic());
				}
				else {
					comp.setForeground(Color.black);
					((CheckImportOption)comp).setToolTipText(null);
				}
			}
			
		}
	
	}
	
	/**
	 * Adjust the label size to fill the width of the component
	 * @param label
	 */
	private void  adjustLabelFont(JLabel label)  {
		// Get the current font of the label
        Font labelFont = label.getFont();

        // Get the text of the label
        String labelText = label.getText();

        // Get the width of the text in pixels with the current font
        int stringWidth = label.getFontMetrics(labelFont).stringWidth(labelText);

        // Get the width of the label in pixels
        int componentWidth = label.getWidth();

        // Calculate the adjustment factor
        double widthRatio = (double)componentWidth / stringWidth;

        // Adjust the font size
        int newFontSize = (int)(labelFont.getSize() * widthRatio);

        // Get the height of the label in pixels
        int componentHeight = label.getHeight();

        // Choose the smaller value between the calculated font size and the label height
        int fontSizeToUse = Math.min(newFontSize, componentHeight);

        // Set the adjusted font size to the label
        label.setFont(new Font(labelFont.getName(), Font.BOLD,  fontSizeToUse));
    }

	/**
	 * Fill in the peripheral panel with the peripherals of the selected .ioc file
	 * @return true if the selected file is a valid .ioc file that could be analysed
	 */

	private boolean fillPeripheralsList()   {     
		final String fileName = m_clImportedFileTextField.getText();
		final File clFile = new File(fileName);
		 
			// Cleared first so that every return path adds exactly one thing back: the table or
			// the warning label.
			periphsPanel.removeAll();
		
			if (fileName.isEmpty() )   {
			periphsPanel.add(selectImportedProject);
			pack();
			return false;
			}
		//Check if we see a .ioc file
		if (clFile.isFile() && fileName.toLowerCase().endsWith(".ioc"))
		{
			
			listofImportedIPs.clear();
			boolean isValidIOCFile= false;
			
			if (!analysisDone || !fileName.equals(m_sAnalysedPathFileName)) {
				// Skipped when this same file has just been analysed, in the chooser or here; a new
				// path typed by hand is analysed again.
				analysisDone =Mcu.getMcu().analyseImportConfig(this.m_clImportedFileTextField.getText());
				m_sAnalysedPathFileName = fileName;
			}
			
			if (analysisDone) {
				listofImportedIPs.addAll(Mcu.getMcu().getImportIPOptions());
				iocMcuName = Mcu.getMcu().getImportIocMcuName();
				isValidIOCFile= true;
				// A new table is built on each refresh; the header is added separately because the
				// table is not inside its own scroll pane.
				iPTable= new  ImportIPTable(listofImportedIPs,  iocMcuName, Mcu.getMcu().getName());
				periphsPanel.add(iPTable.getTable().getTableHeader(),BorderLayout.NORTH); 
				periphsPanel.add(iPTable.getTable()); 
			}
			else {
					periphsPanel.add(selectImportedProject);
					String error = Mcu.getMcu().getError();
					GuiUtils.showOptionDialog(this, error, 
						        "Import Error", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, 
						        m_clMainFrame.getRootFrame().getIconImage());
				}
		
			// Repacked because the panel contents changed size.
			pack();
			return  isValidIOCFile;
			
		} else {
			periphsPanel.add(selectImportedProject);
			if (!listofImportedIPs.isEmpty()) {
				listofImportedIPs.clear();	
			}
			pack();
			return false;
		}	
	}
	
	/**
	 * Enable Disable selection box in the Settings part of the table 
	 * 
	 * @param enable
	 */

	private void enableImportSettings(boolean enable) {
		Component[] comps = importPeriphGPSettings.getComponents();
		for(Component comp:comps) {
			if (comp instanceof CheckImportOption){
				if (  !((CheckImportOption)comp).isAVailable() ) {
					((CheckImportOption)comp).setSelected(false);
					((CheckImportOption)comp).setToolTipText(((CheckImportOption)comp).getDiagnostic());
					comp.setEnabled(false);
				 }
				else {
					// In automatic mode, unchecked available options are clicked rather than set.
					// doClick fires the action listener, so the ImportSettingOption is updated
					// too. A box disabled while its option was unavailable is enabled first, as
					// doClick does nothing on a disabled box.
					if(enable==false && !((CheckImportOption)comp).isSelected()) {
						comp.setEnabled(true);
						((JCheckBox)comp).doClick(); // default for all available options is to be checked
					}
					((CheckImportOption)comp).setToolTipText(null); // empty tool tip 
					comp.setEnabled(enable);}
				}
			}
	}

	
	/**
	 * Creation of a new horizontal panel with the components placed after the given indent
	 * 
	 * @param indent
	 * @param hgap
	 * @param comps
	 * @return the indented panel
	 */
	
	private JPanel createIndentPanel(final int indent,final int hgap,final  List<Component> comps){
		// Layout: a fixed indent strut, then each component followed by an hgap strut. For
		// example, indent 20 and hgap 10 around one component gives 20 px, the component, then 10
		// px.
		final JPanel indentPanel = new JPanel();
		indentPanel.setLayout(new BoxLayout(indentPanel,BoxLayout.X_AXIS));
		indentPanel.add(Box.createHorizontalStrut(indent));
		for (final  Component comp : comps){
			indentPanel.add(comp);
			indentPanel.add(Box.createHorizontalStrut(hgap));
		}
		return indentPanel;
	}
	
	public boolean cancelled() {
		return m_bCancelled;
	}
	
	
	/**
	 * Extract the name of the imported project 
	 * @return the path of the imported project
	 */
	public String getPath(){
		return m_clImportedFileTextField.getText();
	}
	
	/**
	 * Extract the PCC import settings
	 * @return true if the PCC settings are to be imported
	 */
	
	public boolean isPCCImported() {
		return pccCheckImport.isSelected(); 
	}

	/**
	 * A check box tied to one ImportSettingOption. Each user click writes the new selected state
	 * into that option straight away.
	 */
	public class CheckImportOption extends JCheckBox{
		private ImportSettingOption m_clsettingsOpt;

		public CheckImportOption(final ImportSettingOption clSettingsOpt) {
			super(clSettingsOpt.getName());
			this.m_clsettingsOpt = clSettingsOpt;
			addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(final ActionEvent pEvt) {
					m_clsettingsOpt.setChecked(((JCheckBox)pEvt.getSource()).isSelected());
				}
			});
		}    
		public boolean isAVailable() {
			return m_clsettingsOpt.isAvailable();
		}
		/**
		 * return the diagnostic. If multiple string are separed by \n. 
		 * The return string use html reaching to push each substring on 
		 * a specific line.
		 * @return the diagnostic message in an html format. 
		 */
		public String getDiagnostic() {
			// Turns newlines into <br> inside <html> so Swing shows a diagnostic with several
			// lines as separate lines. For example, "a\nb" becomes "<html>a<br>b</html>".
			return "<html>"+m_clsettingsOpt.getDiagnosticString().replaceAll("\n", "<br>")+"</html>";
		}
		
		public void  update() {
			m_clsettingsOpt.setChecked(isSelected());
		}
		
		private boolean hasFailed() {
			return m_clsettingsOpt.hasFailed();
		}
	}
}
