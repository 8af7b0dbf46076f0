/*
 * Draws a fixed label with the option's name in each row of the source column and builds that
 * row's HTML tooltip from the option's modes to import. The same label is returned for every
 * paint, so setEnabled greys the row until it is called again.
 */
package com.st.microxplorer.plugins.filemanager.gui;

import com.st.microxplorer.importproject.ImportIPSettingOption;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class IocMcuCellEditor implements TableCellRenderer {
	ImportIPSettingOption option;
	JLabel label;
	public IocMcuCellEditor(ImportIPSettingOption option)
	{
		this.option = option;
		label = new JLabel(option.getName());
		
	}
	
	public String getToolTipText()
	{ String tip ="";
	  String foreFatherMode = "";
	  //Tooltip listing the modes to import
	  for (String tipString: option.getModesToImport())
	  {
		   //Get the mode string
		   String[] modeString = tipString.split(":");
		   // Each entry splits on ':' into value, label and group. A group heading is written only
		   // when it differs from the previous entry's, so "a:L:G" then "b:M:G" give one G heading
		   // above both lines.
		   if (modeString.length>2 && !foreFatherMode.equals(modeString[2])) {
			   foreFatherMode = modeString[2];
			   tip +="<u>"+modeString[2]+" : </u><br>";
		   }
		   //Add the mode label
		   if (modeString.length>1)  
			   tip +="<b>"+modeString[1]+" : </b>";
		   //Add new line
		   tip +=modeString[0]+"<br>";
	  }
	  if (tip.isEmpty()) 
		  tip = "<b>No mode</b><br>";
	  
	  //Put the tooltip inside an HTML block
	  tip = "<html>" + tip + "</html>";
	  return tip;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,  int row, int column)
 	{
	     return label;
 	}
	
	public void setEnabled(boolean en)
	{
		label.setEnabled(en);
	}
}
