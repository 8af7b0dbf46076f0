/*
 * Exercises the import table window and the progress dialog through their main methods, then the
 * table's rules without a window. The rules cover ticking an option and the destination instance
 * in McuCellEditor, manual versus automatic import in ImportIPTable, and the tooltips of the
 * source and destination cells. usart builds one option with two destination instances and four
 * modes. checks reads the ticks of the option and of both instances in a fixed order.
 */
package com.st.microxplorer.plugins.filemanager.gui;

import static com.st.microxplorer.plugins.filemanager.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.st.microxplorer.importproject.ImportIPSettingOption;
import com.st.microxplorer.mcu.Mcu;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.junit.jupiter.api.Test;

/** The import table window, the progress dialog, and the rules of the import table. */
class ImportTableTest {
	/** USART3 of the imported project, which can go to USART1 or USART2, USART2 by default. */
	private static ImportIPSettingOption usart() {
		// The sub-options are the destination instances, and index 1, USART2, is the default. Each
		// mode reads "value:key:group" except "Async", which has no group.
		ImportIPSettingOption clOption = new ImportIPSettingOption("USART3");
		clOption.getListOfSubOptions().addAll(Arrays.asList(new ImportIPSettingOption("USART1"), new ImportIPSettingOption("USART2")));
		clOption.setDefaultOptionIndex(1);
		clOption.getModesToImport().addAll(Arrays.asList("9600:BaudRate:Parameters", "8:WordLength:Parameters", "USART3_TX:PB10:Pins", "Async"));
		return clOption;
	}

	private static List<Boolean> checks(ImportIPSettingOption clOption) {
		// The result order is the option, USART1, USART2.
		return Arrays.asList(clOption.isChecked(), clOption.getListOfSubOptions().get(0).isChecked(), clOption.getListOfSubOptions().get(1).isChecked());
	}

	@Test
	void importTableWindowShowsItsAdcRow() {
		// main is queued on the event thread, and its frame is then found by title.
		later(() -> ImportIPTable.main(new String[0]));
		JFrame clFrame = (JFrame) await("Test ImportIPTable");
		JTableX clTable = find(clFrame, JTableX.class).get(0);
		// The demo table has one row and two columns, and ADC is in its source cell.
		assertEquals(Arrays.asList(1, 2, "From IocMcu", "To CurrentMcu", "ADC"), edt(() -> Arrays.asList(clTable.getRowCount(),
				clTable.getColumnCount(), clTable.getColumnName(0), clTable.getColumnName(1), clTable.getValueAt(0, 0))));
		edt(() -> {
			clFrame.dispose();
			return null;
		});
	}

	@Test
	void progressDialogFollowsTheImportAndClosesOnOk() throws InterruptedException {
		ProgressDialog.main(new String[0]);
		Window clDialog = await("Import Project");
		// Taken before the import starts: each progress event moves the bar to a new option pane.
		JProgressBar clBar = edt(() -> find(clDialog, JProgressBar.class).get(0));
		// Polls at most 100 times, 50 ms apart, for the bar to reach 100.
		for (int iTry = 0; iTry < 100 && edt(() -> clBar.getValue()) < 100; iTry++)
			Thread.sleep(50);
		assertEquals(100, (int) edt(() -> clBar.getValue()));
		click(clDialog, "OK");
		assertFalse(clDialog.isShowing());
	}

	@Test
	void progressDialogShowsAFailedImportAndClosesOnOk() throws InterruptedException {
		// Any property change on the MCU now throws, so the import fails. The dialog must then
		// stop its indeterminate bar and show the exception message in a label.
		PropertyChangeListener clFailure = clEvent -> {
			throw new IllegalStateException("import broken");
		};
		Mcu.getMcu().addPropertyChangeListener(clFailure);
		try {
			ProgressDialog.main(new String[0]);
			Window clDialog = await("Import Project");
			JProgressBar clBar = edt(() -> find(clDialog, JProgressBar.class).get(0));
			for (int iTry = 0; iTry < 100 && edt(() -> clBar.isIndeterminate()); iTry++)
				Thread.sleep(50);
			assertTrue(edt(() -> find(clDialog, JLabel.class).stream().anyMatch(clLabel -> String.valueOf(clLabel.getText()).contains("import broken"))));
			click(clDialog, "OK");
			assertFalse(clDialog.isShowing());
		} finally {
			// The listener must go even when an assertion fails, or later imports would break.
			Mcu.getMcu().removePropertyChangeListener(clFailure);
		}
	}

	@Test
	void cellEditorTicksTheOptionAndTheChosenInstance() {
		ImportIPSettingOption clOption = usart();
		McuCellEditor clEditor = new McuCellEditor(clOption);
		// Choosing USART1 ticks the option and USART1 and leaves USART2 unticked.
		clEditor.combo.setSelectedIndex(0);
		assertEquals(Arrays.asList(true, true, false), checks(clOption));
		clEditor.ckBox.doClick();
		// After these two clicks all three are unticked and the instance combo is disabled.
		clEditor.ckBox.doClick();
		assertEquals(Arrays.asList(false, false, false), checks(clOption));
		assertFalse(clEditor.combo.isEnabled());
		// Ticking again brings back the last chosen instance, USART1.
		clEditor.ckBox.doClick();
		assertEquals(Arrays.asList(true, true, false), checks(clOption));
		// No destination instance: no check box, and nothing to tick.
		assertNull(new McuCellEditor(new ImportIPSettingOption("CAN1")).ckBox);
	}

	@Test
	void manualImportUnlocksTheRowsAndAutomaticResetsThemToTheirDefault() {
		ImportIPSettingOption clOption = usart();
		ImportIPTable clTable = new ImportIPTable(Arrays.asList(clOption), "MXA200RBTx", "MXA100C8Tx");
		// The destination column's editor is an McuCellEditor tied to the option.
		McuCellEditor clEditor = (McuCellEditor) clTable.getTable().getCellEditor(0, 1);
		// Manual import enables the row's controls.
		clTable.setManualImpot(true);
		assertTrue(clEditor.label.isEnabled());
		clEditor.ckBox.doClick();
		clEditor.combo.setSelectedIndex(0);
		// Back in automatic mode the option is ticked on its default, USART2, and the check box
		// and combo are locked again.
		clTable.setManualImpot(false);
		assertEquals(Arrays.asList(true, false, true), checks(clOption));
		assertEquals(Arrays.asList(true, 1, false, false), Arrays.asList(clEditor.ckBox.isSelected(), clEditor.combo.getSelectedIndex(),
				clEditor.ckBox.isEnabled(), clEditor.combo.isEnabled()));
		// Only the destination column is editable: the source column has a renderer only.
		assertEquals(Arrays.asList(false, true), Arrays.asList(clTable.getTable().isCellEditable(0, 0), clTable.getTable().isCellEditable(0, 1)));
	}

	@Test
	void tooltipsListTheModesByGroupAndTheDiagnostic() {
		ImportIPSettingOption clOption = usart();
		ImportIPTable clTable = new ImportIPTable(Arrays.asList(clOption), "MXA200RBTx", "MXA100C8Tx");
		JTableX clTableX = clTable.getTable();
		// The table needs a size, or getCellRect would give no area for the mouse point.
		clTableX.setSize(300, 100);
		Rectangle clCell = clTableX.getCellRect(0, 0, true);
		// The mouse point is 2 pixels inside the source cell's corner.
		String sTip = clTableX.getToolTipText(new MouseEvent(clTableX, MouseEvent.MOUSE_MOVED, 0, 0, clCell.x + 2, clCell.y + 2, 0, false));
		// Modes with a group are listed under an underlined group heading as "key : value". For
		// Pins the key is the pin and the value is the signal, and "Async" stands alone.
		assertEquals("<html><u>Parameters : </u><br><b>BaudRate : </b>9600<br><b>WordLength : </b>8<br><u>Pins : </u><br><b>PB10 : </b>USART3_TX<br>Async<br></html>", sTip);
		// An option without modes shows "No mode".
		assertEquals("<html><b>No mode</b><br></html>", new IocMcuCellEditor(new ImportIPSettingOption("CAN1")).getToolTipText());
		McuCellEditor clEditor = (McuCellEditor) clTableX.getCellEditor(0, 1);
		// Until a result is set, the destination cell has no tooltip.
		assertNull(clEditor.getToolTipText());
		clOption.setResult(true, "Pins not on MXA100C8Tx: [PB10]\nUSART3 settings are imported into USART2");
		// updateTable picks up the new result, and its line breaks become <br> in the tooltip.
		clTable.updateTable();
		assertEquals("<html>Pins not on MXA100C8Tx: [PB10]<br>USART3 settings are imported into USART2</html>", clEditor.getToolTipText());
	}
}
