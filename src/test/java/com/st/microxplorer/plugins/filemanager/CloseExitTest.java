/*
 * Drives Close Project and Exit as a user would. Menu actions and task codes are queued with menu
 * or taskLater so that their modal boxes can be answered from the test thread with answer. sync
 * then waits for the event thread before each check. One test takes a modified project through
 * Cancel and then No at the close warning. The other adds a plugin that reports itself busy so
 * Exit is refused, then removes it and cancels the exit warning of a modified project.
 */
package com.st.microxplorer.plugins.filemanager;

import static com.st.microxplorer.plugins.filemanager.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Close Project and Exit. */
class CloseExitTest {
	@Test
	void closeOffersASaveThenClosesTheProject() {
		start();
		newProject("MXA100C8Tx");
		modify();
		menu("Close Project");
		// Cancel at the close warning leaves the project open, so the MCU name is still the one
		// just opened.
		answer("Warning: Close Project", "Cancel");
		sync();
		assertEquals("MXA100C8Tx", Mcu.getMcu().getName());
		menu("Close Project");
		// No closes without saving: the MCU name becomes empty, the title falls back to Untitled,
		// the output tab hides and all four project items are disabled.
		answer("Warning: Close Project", "No");
		sync();
		assertEquals("", Mcu.getMcu().getName());
		assertTrue(host().getTitle().startsWith("Untitled"));
		assertFalse(host().getMainPanel().isOutputTabVisible());
		assertEquals(Arrays.asList(false, false, false, false), edt(() -> Arrays.asList(item("Save Project").isEnabled(),
				item("Save Project As ..").isEnabled(), item("Close Project").isEnabled(), item("Import Project ...").isEnabled())));
	}

	@Test
	void exitIsBlockedByABusyPluginOrCancel() {
		start();
		// A one-element array lets the test change the busy text after the anonymous plugin has
		// captured it.
		String[] clBusyText = { "Still generating" };
		PluginView clBusy = new PluginView() {
			@Override
			public String getName() {
				return "Generator";
			}

			@Override
			public boolean isBusy() {
				return true;
			}

			@Override
			public String getBusyText() {
				return clBusyText[0];
			}
		};
		PluginManage.getPlugins().add(clBusy);
		menu("Exit");
		// With a busy text set, the Exit box shows that text as its whole message.
		assertEquals("Still generating", answer("Exit MicroXplorer", "OK"));
		clBusyText[0] = null;
		// Task code 7 opens the same Exit box as the menu item; with the busy text now null, the
		// message starts with the plugin's name instead.
		taskLater(7, null);
		assertTrue(answer("Exit MicroXplorer", "OK").startsWith("Generator working now.\n"));
		// The busy plugin is taken out first, or it would refuse the exit again before the save
		// warning could appear.
		PluginManage.getPlugins().remove(clBusy);
		newProject("MXA100C8Tx");
		modify();
		taskLater(7, null);
		answer("Warning: Exit", "Cancel");
		sync();
		assertEquals("MXA100C8Tx", Mcu.getMcu().getName());
	}
}
