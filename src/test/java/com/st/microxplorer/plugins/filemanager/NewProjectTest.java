package com.st.microxplorer.plugins.filemanager;

import static com.st.microxplorer.plugins.filemanager.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.st.microxplorer.mcu.Mcu;

import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

/** New Project and opening an MCU of the selection list (task 8). */
class NewProjectTest {
	/**
	 * iBoard indexes the dialog's second list, the boards. The first check box picks the variant
	 * with every peripheral initialised.
	 */
	private static void newBoard(int iBoard, boolean bAllIpInit) {
		menu("New Project ...");
		Window clDialog = await("New Project");
		edt(() -> {
			find(clDialog, JList.class).get(1).setSelectedIndex(iBoard);
			find(clDialog, JCheckBox.class).get(0).setSelected(bAllIpInit);
			return null;
		});
		click(clDialog, "OK");
		// Lets the dialog close and the project switch finish before the MCU is read.
		sync();
	}

	@Test
	void newProjectOpensTheChosenMcu() {
		start();
		newProject("MXA200RBTx");
		assertEquals("MXA200RBTx", Mcu.getMcu().getName());
		assertEquals("custom", Mcu.getMcu().getBoardName());
		assertEquals("Untitled", task(9, null));
		assertEquals(true, task(11, null));
		// The main panel's selection list is refreshed with the dialog's MCUs.
		assertTrue(host().getMainPanel().isOutputTabVisible());
		assertEquals(3, find(host().getMainPanel(), JList.class).get(0).getModel().getSize());
		assertTrue(edt(() -> item("Save Project").isEnabled() && item("Close Project").isEnabled() && item("Import Project ...").isEnabled()));
	}

	@Test
	void newProjectFromEachKindOfBoard() {
		start();
		// A board file, in its variant with every peripheral initialised; its mapped pin forbids Import.
		newBoard(0, true);
		assertEquals("MXA200RBTx", Mcu.getMcu().getName());
		assertEquals("MXA200-EVAL", Mcu.getMcu().getBoardName());
		assertEquals("115200", Mcu.getMcu().getSettings().get("USART2.BaudRate"));
		assertFalse(edt(() -> item("Import Project ...").isEnabled()));
		// The same board without full initialisation leaves USART2 unset.
		newBoard(0, false);
		assertNull(Mcu.getMcu().getSettings().get("USART2.BaudRate"));
		// No board file: a new project for the board's device, its name and "Tx".
		newBoard(1, false);
		assertEquals("MXA100C8Tx", Mcu.getMcu().getName());
		assertEquals("MXA100-MINI", Mcu.getMcu().getBoardName());
		// An .ioc board is a template: Untitled, and the first save asks for a name.
		newBoard(2, false);
		assertEquals("MXB300VGTx", Mcu.getMcu().getName());
		assertEquals("25000000", Mcu.getMcu().getSettings().get("RCC.HSE_VALUE"));
		assertEquals("Untitled", task(9, null));
		assertEquals(true, task(11, null));
	}

	@Test
	void modifiedProjectIsOfferedASaveFirst() {
		start();
		newProject("MXA100C8Tx");
		modify();
		// Task 1 starts New Project, the same way the menu item does.
		taskLater(1, null);
		assertTrue(answer("Warning: New Project", "Cancel").contains("has been modified"));
		// Cancel stops before the New Project dialog opens.
		assertTrue(noWindow("New Project"));
		taskLater(1, null);
		// No skips the save. Cancelling the dialog afterwards still keeps the old project and its
		// modified mark.
		answer("Warning: New Project", "No");
		click(await("New Project"), "Cancel");
		sync();
		assertEquals("MXA100C8Tx", Mcu.getMcu().getName());
		assertTrue(isModified());
		// Yes saves through Save As, since the project was never saved, then goes on.
		File clFile = file("new-saved.ioc");
		clFile.delete();
		taskLater(1, null);
		answer("Warning: New Project", "Yes");
		choose(await("Save Project As"), clFile);
		Window clDialog = await("New Project");
		edt(() -> {
			find(clDialog, JList.class).get(0).setSelectedValue("MXB300VGTx", false);
			return null;
		});
		click(clDialog, "OK");
		sync();
		assertTrue(lines(clFile).contains("Mcu.Name=MXA100C8Tx"));
		assertEquals("MXB300VGTx", Mcu.getMcu().getName());
		assertFalse(isModified());
	}

	@Test
	void task8OpensAnMcuOfTheSelectionList() {
		start();
		newProject("MXA100C8Tx");
		modify();
		// Task 8 takes an index into the main panel's selection list; 2 is its third MCU.
		taskLater(8, 2);
		answer("Warning: New Project", "No");
		sync();
		List<String> clExpected = List.of("MXB300VGTx", "custom", "Untitled");
		assertEquals(clExpected, List.of(Mcu.getMcu().getName(), Mcu.getMcu().getBoardName(), (String) task(9, null)));
	}
}
