/*
 * Drives the Import Project dialog from end to end. Each test starts the host, opens a new
 * MXA100C8Tx project, opens the dialog from the menu and points it at an .ioc file. It then checks
 * the dialog's rows and options and the project model afterwards. The first test imports the
 * checked parts, the second tries an import and cancels, and the third gives files that are
 * refused. The helpers reach the dialog's components inside edt calls.
 */
package com.st.microxplorer.plugins.filemanager.gui;

import static com.st.microxplorer.plugins.filemanager.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.util.ImportTextPane;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Import Project. */
class ImportTest {
	/**
	 * Builds a MXA200RBTx project whose settings name five peripherals, ADC2, CAN1, I2C1, USART1
	 * and USART3, plus a GPIO pin and the NVIC, PCC and Project Manager groups; clMore adds keys
	 * on top.
	 */
	private static File other(String sName, String... clMore) {
		List<String> clSettings = new ArrayList<String>(Arrays.asList("ADC2.Resolution=12B", "PA4.Signal=ADC2_IN4",
				"USART1.BaudRate=115200", "PA9.Signal=USART1_TX", "USART3.BaudRate=9600", "PB10.Signal=USART3_TX",
				"I2C1.Speed=400000", "PB6.Signal=I2C1_SCL", "CAN1.Mode=Normal", "PC13.Signal=GPIO_Output",
				"NVIC.PriorityGroup=4", "PCC.Battery=Li-ion", "ProjectManager.ProjectName=other"));
		clSettings.addAll(Arrays.asList(clMore));
		return project(sName, "MXA200RBTx", clSettings.toArray(new String[0]));
	}

	private static Window openImport() {
		menu("Import Project ...");
		return await("Import Project");
	}

	private static void type(Window clDialog, File clFile) {
		edt(() -> {
			find(clDialog, JTextField.class).get(0).setText(clFile.getPath());
			return null;
		});
	}

	private static JCheckBox option(Window clDialog, String sName) {
		return edt(() -> find(clDialog, JCheckBox.class).stream().filter(clBox -> clBox.getText().equals(sName)).findFirst().get());
	}

	/**
	 * Column 1 holds the destination cell; the row index follows the table's order of peripherals.
	 */
	private static McuCellEditor row(Window clDialog, int iRow) {
		return edt(() -> (McuCellEditor) find(clDialog, JTableX.class).get(0).getCellEditor(iRow, 1));
	}

	@Test
	void importTakesTheCheckedPartsOfAnotherProject() {
		start();
		newProject("MXA100C8Tx");
		Window clDialog = openImport();
		clickLater(clDialog, "...");
		// The extra keys add a clock setting and a GPIO pin, PC0, that the target MCU lacks.
		choose(await("Import Project"), other("other.ioc", "RCC.SYSCLKFreq_VALUE=64000000", "PC0.Signal=GPIO_Output"));
		sync();
		JTableX clTable = find(clDialog, JTableX.class).get(0);
		// The rows come sorted by peripheral name, so rows 0 to 4 are ADC2, CAN1, I2C1, USART1 and
		// USART3.
		assertEquals(Arrays.asList("ADC2", "CAN1", "I2C1", "USART1", "USART3"), edt(() -> {
			List<Object> clRows = new ArrayList<Object>();
			for (int iRow = 0; iRow < clTable.getRowCount(); iRow++)
				clRows.add(clTable.getValueAt(iRow, 0));
			return clRows;
		}));
		click(clDialog, "Power Consumption Calculator settings");
		click(clDialog, "Project Manager settings");
		// By hand: USART3 goes to USART2 and I2C1 stays out.
		click(clDialog, "Manual Import");
		edt(() -> {
			// Row 4 is USART3, sent to the second destination; row 2 is I2C1, whose click unchecks
			// it.
			row(clDialog, 4).combo.setSelectedIndex(1);
			row(clDialog, 2).ckBox.doClick();
			return null;
		});
		click(clDialog, "Try Import");
		// An icon marks a row whose settings went elsewhere or had nowhere to go: ADC2 goes under
		// another name, CAN1 has no destination and USART3 goes to the chosen instance; I2C1 is
		// unchecked and USART1 keeps its name.
		assertEquals(Arrays.asList(true, true, false, false, true), edt(() -> Arrays.asList(row(clDialog, 0).label.getIcon() != null,
				row(clDialog, 1).label.getIcon() != null, row(clDialog, 2).label.getIcon() != null, row(clDialog, 3).label.getIcon() != null,
				row(clDialog, 4).label.getIcon() != null)));
		assertEquals("<html>No CAN on MXA100C8Tx</html>", row(clDialog, 1).getToolTipText());
		// PC0 is not on MXA100C8Tx, so the pinout option is shown failed.
		JCheckBox clPinout = option(clDialog, "GPIO Pinout");
		assertEquals(Arrays.asList(Color.red, "<html>Pins not on MXA100C8Tx: [PC0]</html>"), edt(() -> Arrays.asList(clPinout.getForeground(), clPinout.getToolTipText())));
		// The try has already written into the model, so pins are mapped before OK is pressed.
		assertEquals("PA9", Mcu.getMcu().getMappedPins().get(0));
		// The dialog's view selector is the combo whose first item is "Pinout"; choosing another
		// view must switch the main panel's tab.
		edt(() -> {
			for (JComboBox<?> clViews : find(clDialog, JComboBox.class))
				if ("Pinout".equals(clViews.getItemAt(0)))
					clViews.setSelectedItem("Clock Configuration");
			return null;
		});
		JTabbedPane clViews = find(host().getMainPanel(), JTabbedPane.class).get(0);
		assertEquals("Clock Configuration", clViews.getTitleAt(clViews.getSelectedIndex()));
		clickLater(clDialog, "OK");
		assertTrue(answer("Import Project", "Close").contains("Only Compatible part of project is imported."));
		sync();
		Map<String, String> clSettings = Mcu.getMcu().getSettings();
		// Renamed peripherals show under their new names, as ADC2 into ADC1 and USART3 into
		// USART2, and the clock, NVIC, PCC and Project Manager settings came across.
		for (String sSetting : Arrays.asList("ADC1.Resolution=12B", "USART1.BaudRate=115200", "USART2.BaudRate=9600", "PA9.Signal=USART1_TX",
				"PC13.Signal=GPIO_Output", "RCC.SYSCLKFreq_VALUE=64000000", "NVIC.PriorityGroup=4", "PCC.Battery=Li-ion", "ProjectManager.ProjectName=other"))
			assertEquals(sSetting.split("=")[1], clSettings.get(sSetting.split("=")[0]), sSetting);
		// I2C1 was unchecked and CAN1 had no destination, so neither left any key.
		assertNull(clSettings.get("I2C1.Speed"));
		assertNull(clSettings.get("CAN1.Mode"));
		assertTrue(isModified());
		// With pins now mapped after the import, the menu item must stay disabled.
		assertFalse(edt(() -> item("Import Project ...").isEnabled()));
		assertFalse(Mcu.output() instanceof ImportTextPane);
		File clSaved = file("imported.ioc");
		// The saved file must carry the imported keys, renamed ones included.
		task(5, Arrays.asList(clSaved.getPath()));
		assertTrue(lines(clSaved).containsAll(Arrays.asList("USART2.BaudRate=9600", "PCC.Battery=Li-ion", "RCC.SYSCLKFreq_VALUE=64000000")));
	}

	@Test
	void cancelLeavesTheProjectAsBefore() {
		start();
		newProject("MXA100C8Tx");
		Window clDialog = openImport();
		// A first file without pinout or NVIC settings, then another path typed by hand, which is
		// analysed in turn and has its options ticked.
		type(clDialog, project("few.ioc", "MXA200RBTx", "USART1.BaudRate=9600", "PA9.Signal=USART1_TX"));
		assertFalse(option(clDialog, "GPIO Pinout").isSelected());
		type(clDialog, other("noclock.ioc"));
		// The second file has GPIO and NVIC settings, so its analysis ticks both options again.
		assertEquals(Arrays.asList(5, true, true), edt(() -> Arrays.asList(find(clDialog, JTableX.class).get(0).getRowCount(),
				option(clDialog, "GPIO Pinout").isSelected(), option(clDialog, "Configuration (NVIC)").isSelected())));
		// Without clock settings the try warns that the clock stays as it is.
		clickLater(clDialog, "Try Import");
		// noclock.ioc has no RCC keys, so the clock option is unavailable and the try warns.
		assertTrue(answer("Import Project", "Close").contains("Can't import clock tree"));
		sync();
		assertFalse(Mcu.getMcu().getMappedPins().isEmpty());
		click(clDialog, "Cancel");
		sync();
		// Cancel returns to the configuration kept at the start, which was empty, even though the
		// try had mapped pins.
		assertEquals(0, Mcu.getMcu().getSettings().size());
		assertFalse(isModified());
		assertTrue(edt(() -> item("Import Project ...").isEnabled()));
		assertFalse(Mcu.output() instanceof ImportTextPane);
	}

	@Test
	void refusesAFileThatIsNoProjectOrCannotGoAcross() {
		start();
		newProject("MXA100C8Tx");
		Window clDialog = openImport();
		File clNoProject = file("noproject.ioc", "some text");
		// The refusal opens a dialog, so the typing runs through later and the test answers that
		// dialog.
		later(() -> type(clDialog, clNoProject));
		assertTrue(answer("Import Error", "OK").contains("is not a project file"));
		// An MCU of another family is refused at analysis, and Try Import stays disabled.
		later(() -> type(clDialog, project("otherfamily.ioc", "MXB300VGTx")));
		assertTrue(answer("Import Error", "OK").contains("cannot be imported into MXA100C8Tx"));
		assertFalse(edt(() -> find(clDialog, javax.swing.JButton.class).stream().anyMatch(clButton -> clButton.getText().equals("Try Import") && clButton.isEnabled())));
		// The chooser refuses it too and stays open.
		clickLater(clDialog, "...");
		Window clChooser = await("Import Project");
		later(() -> choose(clChooser, clNoProject));
		assertTrue(answer("Import Error", "OK").contains("is not a project file"));
		assertTrue(clChooser.isShowing());
		click(clChooser, "Cancel");
		click(clDialog, "Cancel");
		sync();
		// After both refusals the open project's MCU is unchanged.
		assertEquals("MXA100C8Tx", Mcu.getMcu().getName());
	}
}
