/*
 * Serves as both renderer and editor for the destination column, always returning one panel. The
 * panel holds a checkbox only when the option has a destination IP, then the label, then a combo
 * only when there is more than one sub-option. The listeners write the user's choice back into the
 * option's checked flags. setIcon and setToolTipText switch the diagnostic display on or off from
 * the option's state, and setAutoImportValue selects the default choice and locks the cell.
 */
package com.st.microxplorer.plugins.filemanager.gui;

import com.st.microxplorer.importproject.ImportIPSettingOption;
import com.st.microxplorer.maingui.IconsList;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class McuCellEditor extends AbstractCellEditor  implements TableCellRenderer, TableCellEditor  
{
	 JPanel panel;
	 JCheckBox ckBox;
	 JComboBox combo;
	 JLabel label;
	 private final Icon warningIcon = IconsList.PeriphWarning.getIcon(16, 16, "warning");
	 private final Icon errorIcon = IconsList.PeriphDisable.getIcon(16, 16, "error");
	 
	 ImportIPSettingOption opt;
	/**
	 * Raw diagnostic text; an empty or null value makes getToolTipText return null, so no tooltip
	 * shows.
	 */
	String tip="";
	public McuCellEditor(ImportIPSettingOption option)
	{
		this.opt = option;
		panel = new JPanel();

		// Lets use the combo box as a table editor
		label = new JLabel(option.getCheckBoxText());
		if (option.getHasDestIP()) 
		{
			ckBox = new JCheckBox();
			ckBox.addActionListener(new ActionListener() 
			{ 
				public void actionPerformed(ActionEvent ae)  
				{ Object source = ae.getSource();
					if (source == ckBox ) 
					{ 
						boolean en = ((JCheckBox) ae.getSource()).isSelected();
						// All flags are cleared before re-marking, so afterwards only the option
						// and at most one sub-option are checked.
						opt.setAllOptChecked(false);
						opt.setChecked(en);
						if (!opt.getListOfSubOptions().isEmpty()) 
						{
							// With one sub-option there is no combo, so index 0 is the sub-option
							// that is toggled.
							int index = 0;
							if (combo!=null) 
							{
								combo.setEnabled(en);
								index = combo.getSelectedIndex();
							}
							//Change the state of the sub option
							opt.getListOfSubOptions().get(index).setChecked(en);
						}
					} 
				}
			});
		}

		if (option.getListOfSubOptions().size()>1) //Sub Option
		{
			combo = new JComboBox();
			for (ImportIPSettingOption ip:option.getListOfSubOptions())
				combo.addItem(ip.getName());
	
			Dimension d = combo.getPreferredSize();
			combo.setMaximumSize(new Dimension(90, d.height));
			combo.addActionListener(new ActionListener() 
			{ 
				public void actionPerformed(ActionEvent ae) 
				{
					Object source = ae.getSource();
					if (source == combo ) { 
						int index = combo.getSelectedIndex();
						// Picking an entry checks the option and the chosen sub-option even when
						// the checkbox is unticked; the checkbox itself is left as it is.
						opt.setAllOptChecked(false);
						opt.setChecked(true);
						//Change the state of the sub option
						opt.getListOfSubOptions().get(index).setChecked(true);
					} 
			   }
		    });
		}
		creatUI();
	  }
	
	

  private void   creatUI()
  {
	  panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
	  if (ckBox!=null) 
	  {
		  // Every cell starts unticked until setAutoImportValue or the user changes it.
		  ckBox.setSelected(false);
		  panel.add(ckBox);
	  }
	  //Add label
	  panel.add(label);
	  if (combo!=null)
	    panel.add(combo);
  }
  
  public void setIcon(boolean set)
  {
	  // Priority is conflict, then failure, then parameter warning, so an option that has both a
	  // conflict and a failure shows the warning icon; set false always clears the icon.
	  if (set) 
		  if (opt.hasConflict()) 
		     label.setIcon(warningIcon);
		  else if (opt.hasFailed())
		     label.setIcon(errorIcon);
		   else if (opt.isImportParamWarning())
			 label.setIcon(warningIcon);
		    else label.setIcon(null);
	   else label.setIcon(null);
   }
  
  
  @Override
  public Object getCellEditorValue()
  {
		 return panel;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,  int row, int column) 
  {
	 return panel;
  }

  @Override
  public Component getTableCellEditorComponent(
    JTable table, 
    Object value, 
    boolean isSelected, 
    int row, 
    int column) 
   {
      return panel;
  }
  
  public void setAutoImportValue()
  { 
	  // -1 means no default: the box is unticked and the combo goes to its first entry; otherwise
	  // a default of, say, 2 ticks the box and selects combo entry 2.
	  if (opt.getDefaultOptionIndex()!=-1) 
	  {
		  if (ckBox!=null)
		      ckBox.setSelected(true);
		  if (combo!=null)
		      combo.setSelectedIndex(opt.getDefaultOptionIndex());
	  }
	  else 
	  { 
		  if (ckBox!=null)
		    ckBox.setSelected(false);
		  if (combo!=null)
		  	combo.setSelectedIndex(0);
	  }
      //Lock the combo box
      setEnabled(false); 
  }
  
  public void setEnabled(boolean en)
  {
	   label.setEnabled(en);
	   if(ckBox!=null){
		ckBox.setEnabled(en);
		if(combo!=null)
		{
	      // The combo is enabled only when en is true and the box is ticked; without a checkbox
	      // only the label changes.
	      if(en && ckBox.isSelected())
	    	  combo.setEnabled(en);
	      else 
	    	  combo.setEnabled(false);
		}
	  }
  }
  
  public void setToolTipText(boolean set)
  {
	  if (set)
		  tip = opt.getDiagnosticString();
	  else tip = "";
  }
  
  public String getToolTipText()
  {
	    // Newlines become <br> inside an HTML block so multi-line diagnostics show as separate
	    // lines.
	    if (tip!= null && !tip.isEmpty())
	    	return "<html>" + tip.replaceAll("\n", "<br>") + "</html>";
	    else return null;
  }
  
}
