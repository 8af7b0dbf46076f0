package com.st.microxplorer.plugins.filemanager.gui;

import com.st.microxplorer.mcu.Mcu;

import java.awt.Dialog;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutionException;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * A modal dialog that runs the project import on a SwingWorker and follows its progress through
 * property change events from Mcu.
 */
public class ProgressDialog extends JDialog  implements PropertyChangeListener {
	private Task task;
    private class Task extends SwingWorker<Void, Void> {
    /*
     * Main task. Executed in background thread.
     */
        @Override
        protected Void doInBackground() throws Exception {
            //Wait before starting the import
            Thread.sleep(1000);
            // The import runs off the event dispatch thread, so the modal dialog stays responsive
            // and keeps receiving progress events.
            Mcu.getMcu().doImportConfig();
    		return null; 
        }

        /*
         * An import that throws sends no progress of 100: its error is shown, and OK is watched as
         * after completion, so that the dialog can still be closed.
         */
        @Override
        protected void done() {
            try {
                if (!isCancelled())
                    get();
            } catch (InterruptedException | ExecutionException e) {
                noteLabel.setText("Import failed: " + e.getCause());
                progressBar.setIndeterminate(false);
                optionPane.addPropertyChangeListener(ProgressDialog.this);
                pack();
            }
        }
    }
	
	private JProgressBar progressBar;
	private JLabel noteLabel;
	private JOptionPane optionPane;
	private String note;
	private Dialog parentFrame;
	public ProgressDialog(Dialog parentFrame) 
	{
		super (parentFrame, "Import Project",true);
		this.parentFrame = parentFrame;
		progressBar = new JProgressBar(0,100);
		progressBar.setValue(0); 
		progressBar.setIndeterminate(true); 
		note = "Start importing project...";
		noteLabel = new JLabel(note);
		Object[] array = {noteLabel, progressBar};
		optionPane = new JOptionPane(array,JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION,null);
		setContentPane(optionPane);
		pack();
		setLocationRelativeTo (parentFrame);
        //Prevent the dialog from being closed by the window controls.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		task = new Task();
		// The listener is registered before execute(), so no progress event from the worker can be
		// missed.
		Mcu.getMcu().addPropertyChangeListener(this);
        task.execute();
	}
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
    	String prop = evt.getPropertyName();
		// If the import progress changed, refresh the note and progress bar
    	if (prop=="importProgress" && progressBar!=null) 
    	{
    		// On each progress event the content pane is rebuilt with the new note. The bar stays
    		// indeterminate until progress reaches 100.
    		int progress = (int)evt.getNewValue();
    		note = Mcu.getMcu().getImportProgress(); 
    		noteLabel = new JLabel(note);
    		Object[] array = {noteLabel, progressBar};
    		optionPane = new JOptionPane(array,JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION,null);
    		setContentPane(optionPane);
    		 pack();
    		 setLocationRelativeTo (parentFrame);
    		if (progress==100) {
				progressBar.setIndeterminate(false); 
				progressBar.setValue(progress);
				// The OK button is watched only after completion, so the dialog cannot be
				// dismissed while the import is still running.
				optionPane.addPropertyChangeListener(this);
			}
		}
    	
    	
    	  // If the dialog's value changed to OK, close the dialogs and cancel the task
        if (evt.getSource() == optionPane && "value".equals(prop)) {
       		 int value = (int)optionPane.getValue();
     	 	 if (value==JOptionPane.OK_OPTION) 
     	 	 {
     	     	// OK closes the parent dialog, when there is one, and this one, then cancels the worker.
     	     	if (parentFrame != null)
     	     		parentFrame.dispose();
                close();
                task.cancel(true);
            }
        }
	} 
	
	public void close() 
	{
        // The Mcu outlives this dialog, so it must stop sending it events.
        Mcu.getMcu().removePropertyChangeListener(this);
        setVisible(false);
        dispose();
	}

    public static void main(String[] args) 
    {
        //Schedule a job for the event dispatch thread:
        //creating this application's GUI.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new ProgressDialog(null).setVisible(true);
            }
        });
    }
}
