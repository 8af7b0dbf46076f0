package com.st.microxplorer.plugins.filemanager.gui;

import com.st.microxplorer.importproject.ImportIPSettingOption;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/**
 * Builds a two-column table of imported IPs: column 0 shows the IP from the source MCU, column 1
 * holds the import choice for the current MCU.
 */
public class ImportIPTable 
{
 private List<ImportIPSettingOption> ipList=null;
 private JTableX table;
 public ImportIPTable(List<ImportIPSettingOption>  ipList, String iocMcuName, String currentMcuName)
 { 
	  this.ipList = ipList;
	  CreateIPTable(iocMcuName,currentMcuName);
 }
 
 public JTableX getTable()
 {
	 return this.table;
 }
 
 private void CreateIPTable(String iocMcuName,String currentMcuName)
 {
	    // Create a model of the data.
		  String[] columnNames = { "From "+iocMcuName, "To "+currentMcuName};
		  RowEditorModel rm2 = new RowEditorModel();
		  RowEditorModel rm1 = new RowEditorModel();
		  
		  
		  // Column 1 gets no model data, because its cells are drawn by the per-row McuCellEditor
		  // panels and not from the values.
		  Object[][] data = new Object[ipList.size()][2]; 
		  for (int i=0; i< ipList.size(); i++)
			  data[i][0] = ipList.get(i).getName();
		  IPTableModel model = new IPTableModel(data, columnNames);
		  
		  // Create the table
		  table = new JTableX(model);
		 
		  // Set a row model for each column
		  table.setRowModel(rm1,0);
		  table.setRowModel(rm2,1);
		  //Disable selection
		  table.setRowSelectionAllowed(false);
		  table.setColumnSelectionAllowed(false);
		  // Adjust the height of the rows in the table for the new editor
		  table.setRowHeight(table.getRowHeight() + 2);
		  // Every row gets its own renderer instance bound to its option, so the row index i must
		  // match the option's position in ipList.
		  for (int i=0; i< ipList.size(); i++)
		  {
		    	  McuCellEditor mcuEditor = new McuCellEditor(ipList.get(i));
		    	  IocMcuCellEditor iocEditor = new IocMcuCellEditor(ipList.get(i));
			      // McuCellEditor is registered only as a renderer. JTableX.getCellEditor still
			      // finds it because RowEditorModel keeps editors and renderers in the same map.
			      rm2.addRendererForRow(i, mcuEditor );
			      rm1.addRendererForRow(i, iocEditor );
		   }
		   table.getColumnModel().getColumn(0).setMaxWidth(150);
 }
 
 /**
  * When en is false, each row is reset to its default option and locked. When en is true, each row
  * is unlocked. In both cases every option's checks are cleared, then only its default is checked
  * again.
  */
 public  void setManualImpot(boolean en)
 {//Sets the selection intervals
	   table.selectAll();
	   
	   for (int i=0; i< ipList.size(); i++)
	   {
		    ImportIPSettingOption  opt = ipList.get(i);
		    if (en) 
		    {//Enable the rendered component 
			    ((McuCellEditor) table.getCellEditor(i,1)).setEnabled(true);
		    }
		    else 
		    { 
		    	((McuCellEditor) table.getCellEditor(i,1)).setAutoImportValue();
		    	((McuCellEditor) table.getCellEditor(i,1)).setIcon(false);
		    	((McuCellEditor) table.getCellEditor(i,1)).setToolTipText(false);
		    }
		    ((IocMcuCellEditor) table.getCellRenderer(i,0)).setEnabled(en);
		    // The model is reset after the widgets are changed, so the default option's checked
		    // state wins over any earlier user choice.
		    opt.setAllOptChecked(false);
		    //Set the default option checked
		    opt.setDefaultOptionChecked();
	   }
 }
 
 /**
  * Shows the conflict or failure icons and diagnostic tooltips on column 1, after Try Import has
  * set those states.
  */
 public  void updateTable()
 {
	   //Sets the selection intervals
	   table.selectAll();
	   
	   for (int i=0; i< ipList.size(); i++)
	   {
			   ((McuCellEditor) table.getCellEditor(i,1)).setIcon(true);
			   ((McuCellEditor) table.getCellEditor(i,1)).setToolTipText(true);
	   }
 }
 
 
 public static void main(String[] args) {
	 ImportIPSettingOption itemADC = new ImportIPSettingOption("ADC");
	 List<ImportIPSettingOption> listofImportedIPs = new ArrayList<>();
	 listofImportedIPs.add(itemADC);
	 
	 ImportIPTable iPTable = new ImportIPTable(listofImportedIPs, "IocMcu", "CurrentMcu");
	 
	 
	 JFrame testFrame = new JFrame("Test ImportIPTable");
	 
	 testFrame.add(iPTable.getTable().getTableHeader(), BorderLayout.NORTH );
	 testFrame.add(iPTable.getTable());
	 testFrame.pack();
	 testFrame.setVisible(true);
 }
}
