/*
 * Loads projects through the Load Project chooser, task code 2, the Recent Projects menu and task
 * code 12 (Reload). It then checks the opened MCU and the names that task codes 9, 10 and 11
 * report. Project files come from TestHost.project under target/test-files. Loads that open a
 * message box are queued with taskLater so that answer can close the box from the test thread, and
 * result then collects the task's return value. Plugins added to PluginManage record the paths
 * they are given.
 */
package com.st.microxplorer.plugins.filemanager;

import static com.st.microxplorer.plugins.filemanager.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JMenuItem;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/** Load Project, task 2, Recent Projects, file queries and Reload. */
class LoadProjectTest {
	/**
	 * find also returns the Recent Projects menu itself, which is a JMenuItem, so it is skipped.
	 * Only visible entries count. The result is in menu order.
	 */
	private static List<String> recentProjects() {
		List<String> clPaths = new ArrayList<String>();
		for (JMenuItem clItem : find(item("Recent Projects"), JMenuItem.class))
			if (clItem.isVisible() && clItem != item("Recent Projects"))
				clPaths.add(clItem.getText());
		return clPaths;
	}

	/**
	 * Queued with later because a load from this menu can open a modal box, as it does for a
	 * deleted file.
	 */
	private static void clickRecent(String sPath) {
		later(() -> {
			for (JMenuItem clItem : find(item("Recent Projects"), JMenuItem.class))
				if (clItem.getText().equals(sPath))
					clItem.doClick();
		});
	}

	@Test
	void loadProjectThroughTheChooser() {
		start();
		List<String> clLoaded = new ArrayList<String>();
		PluginManage.getPlugins().add(new PluginView() {
			@Override
			public void loadConfig(String sPathFileName) {
				clLoaded.add(sPathFileName);
			}
		});
		File clFile = project("chosen.ioc", "MXA200RBTx", "RCC.HSE_VALUE=8000000");
		menu("Load Project ...");
		choose(await("Load Project"), clFile);
		sync();
		assertEquals("MXA200RBTx", Mcu.getMcu().getName());
		// Each added plugin's loadConfig gets the chosen path, once.
		assertEquals(Arrays.asList(clFile.getPath()), clLoaded);
		assertTrue(host().getTitle().startsWith("chosen.ioc"));
		// After a load, task 9 gives the file name, task 10 the full path and task 11 false.
		assertEquals(Arrays.asList("chosen.ioc", clFile.getPath(), false), Arrays.asList(task(9, null), task(10, null), task(11, null)));
		assertEquals(clFile.getPath(), STM32CubeMX.getPreferencesAccessor().readString("FileManager.FilePathName", ""));
		assertEquals(clFile.getPath(), edt(() -> recentProjects().get(0)));
	}

	@Test
	void task2LoadsAGivenFileOrSaysWhy() {
		start();
		File clFile = project("given.ioc", "MXA100C8Tx");
		// Task 2 answers 1 when the given file loads.
		assertEquals(1, task(2, clFile.getPath()));
		assertEquals("given.ioc", task(9, null));
		// The error box is modal, so the task is queued and its result, 0, is read only after OK.
		CompletableFuture<Object> clResult = taskLater(2, new File("target/test-files/missing.ioc").getAbsolutePath());
		assertTrue(answer("Load Project", "OK").endsWith("missing.ioc doesn't exist"));
		assertEquals(0, result(clResult));
		clResult = taskLater(2, file("noproject.ioc", "just some text").getPath());
		assertTrue(answer("Load Project", "OK").contains("is not a project file"));
		assertEquals(0, result(clResult));
		// The project of given.ioc is not left open after the two failed loads.
		assertEquals("", Mcu.getMcu().getName());
		// A modified project is offered a save first; Cancel leaves it and loads nothing.
		task(2, clFile.getPath());
		modify();
		clResult = taskLater(2, project("other.ioc", "MXB300VGTx").getPath());
		answer("Warning: Load Project", "Cancel");
		// Cancel at the save warning makes task 2 answer 2 and keeps the open MCU.
		assertEquals(2, result(clResult));
		assertEquals("MXA100C8Tx", Mcu.getMcu().getName());
	}

	@Test
	void readOnlyProjectLoadsWithAWarning() {
		start();
		File clFile = project("readonly.ioc", "MXA100C8Tx");
		// Skips the test instead of failing where readOnly cannot make the file read-only, for
		// example when both setWritable and chattr fail.
		assumeTrue(readOnly(clFile, true), "no way to make a read-only file here");
		CompletableFuture<Object> clResult = taskLater(2, clFile.getPath());
		assertTrue(answer("Load Project", "OK").endsWith("Project File is read only"));
		assertEquals(1, result(clResult));
		// The read-only warning also lands in the fourth text area of the main panel.
		assertTrue(find(host().getMainPanel(), JTextArea.class).get(3).getText().contains("Project File is read only"));
	}

	@Test
	void recentProjectsKeepTheFiveNewestWithoutRepeats() {
		start();
		List<String> clPaths = new ArrayList<String>();
		for (int iIndex = 1; iIndex <= 6; iIndex++) {
			clPaths.add(project("recent" + iIndex + ".ioc", "MXA100C8Tx").getPath());
			task(2, clPaths.get(iIndex - 1));
		}
		// After six loads the list is recent6 to recent2, with recent1 dropped beyond five.
		// Loading recent3 again moves it to the front without a repeat, which gives 3, 6, 5, 4, 2.
		task(2, clPaths.get(2));
		List<String> clExpected = Arrays.asList(clPaths.get(2), clPaths.get(5), clPaths.get(4), clPaths.get(3), clPaths.get(1));
		assertEquals(clExpected, edt(() -> recentProjects()));
		// The same list is stored as one preference, joined with ";".
		assertEquals(String.join(";", clExpected), STM32CubeMX.getPreferencesAccessor().readString("FileManager.MostRecentFiles", ""));
		clickRecent(clPaths.get(4));
		sync();
		assertEquals("recent5.ioc", task(9, null));
		assertEquals(clPaths.get(4), edt(() -> recentProjects().get(0)));
		// A project that no longer loads is dropped from the list.
		new File(clPaths.get(3)).delete();
		// The load of the deleted file shows a Load Project box; once it is answered, the entry is
		// gone from the list.
		clickRecent(clPaths.get(3));
		answer("Load Project", "OK");
		sync();
		assertFalse(edt(() -> recentProjects()).contains(clPaths.get(3)));
	}

	@Test
	void reloadLoadsTheCurrentFileAgainWithoutAsking() {
		start();
		File clFile = project("reload.ioc", "MXA100C8Tx", "RCC.HSE_VALUE=8000000");
		task(2, clFile.getPath());
		modify();
		// The file on disk changes its HSE value, so the reload must read it again.
		file(clFile.getName(), "Mcu.Name=MXA100C8Tx", "RCC.HSE_VALUE=16000000");
		// Task 12 answers 1 and shows no save warning even though the project was modified. It
		// clears the modified mark and picks up 16000000.
		assertEquals(1, task(12, null));
		assertFalse(isModified());
		assertEquals("16000000", Mcu.getMcu().getSettings().get("RCC.HSE_VALUE"));
		clFile.delete();
		// With the file deleted, the reload shows an error box and answers 0.
		CompletableFuture<Object> clResult = taskLater(12, null);
		answer("Load Project", "OK");
		assertEquals(0, result(clResult));
	}
}
