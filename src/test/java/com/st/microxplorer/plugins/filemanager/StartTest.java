/*
 * Checks the File menu and toolbar that start adds, and how their enabled state follows project
 * events. Each entry that importSaveSaveAsCloseEnabled builds is true only when the menu item and,
 * where one exists, its matching toolbar button are both enabled. @Order(1) runs the first test
 * ahead of the other test in this class, which opens a project.
 */
package com.st.microxplorer.plugins.filemanager;

import static com.st.microxplorer.plugins.filemanager.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.st.microxplorer.mcu.Mcu;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Start and the menu and toolbar state. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartTest {
	/**
	 * The File Manager's toolbar is the first component of the host's plugin toolbar.
	 */
	private static JToolBar fileToolBar() {
		return (JToolBar) ((java.awt.Container) host().getPluginToolBar()).getComponent(0);
	}

	/**
	 * Toolbar components 2, 3 and 4 are the Import, Save and Save As buttons. Close has no button,
	 * so it checks the menu item alone.
	 */
	private static List<Boolean> importSaveSaveAsCloseEnabled() {
		JToolBar clToolBar = fileToolBar();
		return edt(() -> Arrays.asList(item("Import Project ...").isEnabled() && clToolBar.getComponent(2).isEnabled(),
				item("Save Project").isEnabled() && clToolBar.getComponent(3).isEnabled(),
				item("Save Project As ..").isEnabled() && clToolBar.getComponent(4).isEnabled(),
				item("Close Project").isEnabled()));
	}

	/**
	 * Sends a property change of that name through the MCU's external bound support on the event
	 * thread, as the host would.
	 */
	private static void fire(String sEvent) {
		edt(() -> {
			Mcu.getMcu().getExternalBoundSupport().firePropertyChange(sEvent, null, null);
			return null;
		});
	}

	@Test
	@Order(1)
	void startShowsTheFileMenuAndToolbarFirst() {
		start();
		JMenu clFileMenu = host().getJMenuBar().getMenu(0);
		List<String> clItems = new ArrayList<String>();
		for (Component clItem : clFileMenu.getMenuComponents())
			if (clItem instanceof JMenuItem)
				clItems.add(((JMenuItem) clItem).getText());
		assertEquals("File", clFileMenu.getText());
		assertEquals(Arrays.asList("New Project ...", "Load Project ...", "Import Project ...", "Save Project",
				"Save Project As ..", "Close Project", "Recent Projects", "Exit"), clItems);
		List<JButton> clButtons = find(fileToolBar(), JButton.class);
		assertEquals(5, clButtons.size());
		for (JButton clButton : clButtons)
			assertEquals(16, clButton.getIcon().getIconWidth());
		// Before any project is open, all four entries are off.
		assertEquals(Arrays.asList(false, false, false, false), importSaveSaveAsCloseEnabled());
	}

	@Test
	void menusFollowTheModelEvents() {
		start();
		newProject("MXA100C8Tx");
		assertEquals(Arrays.asList(true, true, true, true), importSaveSaveAsCloseEnabled());
		// CloseConfig turns all four off, and changeConfig turns them on again.
		fire("CloseConfig");
		assertEquals(Arrays.asList(false, false, false, false), importSaveSaveAsCloseEnabled());
		fire("changeConfig");
		assertEquals(Arrays.asList(true, true, true, true), importSaveSaveAsCloseEnabled());
		// Any other event checks Import again: a modified project cannot import.
		modify();
		// The "modified" event turns off Import alone.
		assertEquals(Arrays.asList(false, true, true, true), importSaveSaveAsCloseEnabled());
		// startNewConfig turns all four off.
		fire("startNewConfig");
		assertEquals(Arrays.asList(false, false, false, false), importSaveSaveAsCloseEnabled());
	}
}
