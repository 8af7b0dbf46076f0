package com.st.microxplorer.plugins.filemanager.gui;

import javax.swing.table.DefaultTableModel;

/**
 * Table model of the imported IPs. Only column 1 is editable: column 0's IocMcuCellEditor is a
 * renderer only, and JTableX.getCellEditor would cast it to an editor.
 */
@SuppressWarnings("serial")
public class IPTableModel extends DefaultTableModel
{
 public IPTableModel(Object[][] data, String[] columnNames)
 {
	  super(data, columnNames);
 }

 @Override
 public boolean isCellEditable(int row, int column)
 {
	  // The row is ignored: every row's destination cell is editable, and no source cell is.
	  return column == 1;
 }
}
