/*
 * Maps row numbers to per-row editors or renderers for one column, keeping both kinds in one
 * table, so adding a renderer for a row replaces any editor stored for it, and the reverse.
 */
package com.st.microxplorer.plugins.filemanager.gui;

import java.util.Hashtable;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class RowEditorModel 
{
 
   private Hashtable data;
 
   public RowEditorModel() {
               data = new Hashtable();
   }
 
   public void addEditorForRow(int row, TableCellEditor e) 
   {
	   data.put(new Integer(row), e);
   }
 
   public void remodeEditorForRow(int row) 
   {
	   data.remove(new Integer(row));
   }
 
   public TableCellEditor getEditor(int row) 
   {
	   // A row with no entry gives null, which JTableX treats as "use the default".
	   return (TableCellEditor)data.get(new Integer(row));
   }
   
   public void addRendererForRow(int row, TableCellRenderer r) 
   {
	   data.put(new Integer(row), r);
   }
   
   public TableCellRenderer getRenderer(int row) {
	   return (TableCellRenderer)data.get(new Integer(row));
   }
   
}
