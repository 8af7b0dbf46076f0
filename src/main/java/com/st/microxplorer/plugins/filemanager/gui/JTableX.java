package com.st.microxplorer.plugins.filemanager.gui;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A JTable whose cell editor and renderer can be overridden per row, through one RowEditorModel
 * per column.
 */
public class JTableX extends JTable
{
  protected List <RowEditorModel> rm;
  
  public JTableX() {
		      super();
		      // Only the TableModel constructor and the RowEditorModel constructor create the
		      // list. With the other constructors rm stays null and the table falls back to plain
		      // JTable behaviour.
		      rm = null;
  }
  
  public JTableX(
		      TableModel tm) 
  {
		      super(tm);
		      rm = new ArrayList<RowEditorModel>();
  }
  
  public JTableX(
		        TableModel dm, 
		        TableColumnModel cm) 
  {
	      super(dm, cm);
		      rm = null;
  }
  
  public JTableX(
		      TableModel dm, 
		      TableColumnModel cm, 
		      ListSelectionModel sm) 
  {
		      super(dm, cm, sm);
		      rm = null;
  }
  
  public JTableX(int numRows, int numColumns) 
  {
		      super(numRows, numColumns);
		      rm = null;
  }
  
  public JTableX(
		      Vector rowData, 
		      Vector columnNames)  
  {
		      super(rowData, columnNames);
		      rm = null;
  }
  
  public JTableX(
		      Object[][] rowData, 
		      Object[] columnNames) 
  {
		      super(rowData, columnNames);
		      rm = null;
  }
  
  public JTableX(RowEditorModel rm,int col) {
	       super();
	       this.rm = new ArrayList<RowEditorModel> ();
	       setRowModel(rm, col);
  }

  public RowEditorModel getRowModel(int col) {
	   return rm.get(col);
  };
  
  public void setRowModel(RowEditorModel rm,int col) {
	   // Columns whose model is not set yet hold null, and setting a column again replaces its
	   // model, so the columns can be set in any order.
	   while (this.rm.size() <= col)
		   this.rm.add(null);
	   this.rm.set(col,rm);
  };
  
  @Override  
   public TableCellEditor getCellEditor(
	        int row, 
	        int col)
  {
	      TableCellEditor tmpEditor = null;
	      // A column without a row model, or a null result from it, falls through to the default
	      // JTable editor.
	      if(this.rm!=null && rm.get(col)!=null) 
	    	  tmpEditor = rm.get(col).getEditor(row);
	      if (tmpEditor != null) 
	    	  return tmpEditor; 
	      return super.getCellEditor(row,col);
  }
  
  @Override  
  public TableCellRenderer getCellRenderer(int row, int col)
  {
	 TableCellRenderer  tmpRenderer = null;
	      if(this.rm!=null && rm.get(col)!=null) 
	    	  tmpRenderer = rm.get(col).getRenderer(row);
	      if (tmpRenderer != null) 
	    	  return tmpRenderer;  
	      return super.getCellRenderer(row,col);
  }
  
  @Override 
  public String getToolTipText(MouseEvent event) 
  {
	  String tip ="";
	  Point p = event.getPoint();
	  // Locate the renderer under the event location
	  int hitColumnIndex = columnAtPoint(p);
	  int hitRowIndex = rowAtPoint(p);
	  int realColumnIndex = convertColumnIndexToModel(hitColumnIndex);
	  int realRowIndex = convertRowIndexToModel(hitRowIndex);
	  // The casts assume column 0 holds IocMcuCellEditor and column 1 holds McuCellEditor, as
	  // ImportIPTable sets up. Any other column gives an empty tooltip.
	  if (realColumnIndex==1){
		// Locate the renderer under the event location
		  tip = ((McuCellEditor) getCellRenderer(realRowIndex, realColumnIndex)).getToolTipText();
	  }
	  if (realColumnIndex==0){
			// Locate the renderer under the event location
		  tip = ((IocMcuCellEditor) getCellRenderer(realRowIndex, realColumnIndex)).getToolTipText();
	  }
	  
	  return tip;
  }
}
