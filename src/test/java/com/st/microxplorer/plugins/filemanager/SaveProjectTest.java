/*
 * Saves projects through Save Project, task code 4, Save Project As, task code 5 with a path list,
 * and the "config saveext" command. It checks the file written, the title, the preferences, the
 * Recent Projects menu and the modified mark. Choosers and warnings are answered from the test
 * thread while the queued action waits on the event thread. Two tests reach SaveFileManager and
 * CommandLineManager directly: one compares the version check across four version strings, and the
 * other checks the command's result and output.
 */
package com.st.microxplorer.plugins.filemanager;

import static com.st.microxplorer.plugins.filemanager.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.filemanager.engine.SaveFileManager;
import com.st.microxplorer.util.CommandLineManager;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

/** Save Project, Save Project As and the config saveext command. */
class SaveProjectTest {
	@Test
	void saveAsksForANameFirstThenWritesAgain() {
		start();
		// Records each path that saveConfig is called with, so the test can count the saves.
		List<String> clSaved = new ArrayList<String>();
		PluginManage.getPlugins().add(new PluginView() {
			@Override
			public void saveConfig(String sPathFileName) {
				clSaved.add(sPathFileName);
			}
		});
		newProject("MXA100C8Tx");
		// file("gone/x") creates the folder target/test-files/gone; only that folder is used.
		File clFolder = file("gone/x").getParentFile();
		File clFile = new File(clFolder, "saved.ioc");
		clFile.delete();
		menu("Save Project");
		// A project that was never saved opens Save Project As. The chosen name has no extension,
		// yet the file written is saved.ioc.
		choose(await("Save Project As"), new File(clFolder, "saved"));
		sync();
		assertTrue(lines(clFile).contains("Mcu.Name=MXA100C8Tx"));
		assertTrue(host().getTitle().startsWith("saved.ioc"));
		assertEquals(clFile.getPath(), STM32CubeMX.getPreferencesAccessor().readString("FileManager.FilePathName", ""));
		assertEquals(clFile.getPath(), ((javax.swing.JMenu) item("Recent Projects")).getItem(0).getText());
		// The second save writes the same file without asking, its folder made again if it is gone.
		modify();
		// x and the project file are removed before the folder, since File.delete removes only an
		// empty directory.
		new File(clFolder, "x").delete();
		clFile.delete();
		clFolder.delete();
		// Task 4 writes to the same path without a chooser, makes the folder again and answers
		// true.
		assertEquals(true, task(4, null));
		assertTrue(clFile.exists());
		assertFalse(isModified());
		// saveConfig was called once per save, both times with the same path.
		assertEquals(Arrays.asList(clFile.getPath(), clFile.getPath()), clSaved);
	}

	@Test
	void readOnlyProjectIsSavedAsAnotherFile() {
		start();
		File clFile = project("readonly-save.ioc", "MXA100C8Tx");
		assumeTrue(readOnly(clFile, true), "no way to make a read-only file here");
		taskLater(2, clFile.getPath());
		answer("Load Project", "OK");
		// A read-only project is not written in place: task 4 opens Save Project As instead.
		CompletableFuture<Object> clResult = taskLater(4, null);
		Window clChooser = await("Save Project As");
		// Approving the chooser opens a modal box, so it is queued. That box is answered here, and
		// the chooser is then cancelled, which makes task 4 answer false.
		later(() -> choose(clChooser, clFile));
		assertTrue(answer("Save Project As", "OK").endsWith("cannot be written (Read Only)"));
		click(clChooser, "Cancel");
		assertEquals(false, result(clResult));
	}

	@Test
	void saveAsAsksBeforeOverwriting() {
		start();
		newProject("MXB300VGTx");
		File clFile = file("existing.ioc", "old");
		CompletableFuture<Object> clResult = taskLater(5, null);
		choose(await("Save Project As"), clFile);
		// No at the overwrite warning makes task 5 answer false and leaves the file's single line
		// "old" in place.
		assertTrue(answer("Warning: Save Project As", "No").contains("already exists"));
		assertEquals(false, result(clResult));
		assertEquals(Arrays.asList("old"), lines(clFile));
		clResult = taskLater(5, null);
		choose(await("Save Project As"), clFile);
		// Yes overwrites the file; the open project now takes that file's name.
		answer("Warning: Save Project As", "Yes");
		assertEquals(true, result(clResult));
		assertTrue(lines(clFile).contains("Mcu.Name=MXB300VGTx"));
		assertEquals("existing.ioc", task(9, null));
	}

	@Test
	void saveAsWithAListSavesWithoutDialog() {
		start();
		newProject("MXA100C8Tx");
		File clOne = file("list-one.ioc");
		// A one-element list is the path to write; no chooser opens.
		assertEquals(true, task(5, Arrays.asList(clOne.getPath())));
		assertTrue(lines(clOne).contains("Mcu.Name=MXA100C8Tx"));
		assertEquals(Arrays.asList("list-one.ioc", clOne.getPath()), Arrays.asList(task(9, null), task(10, null)));
		assertTrue(host().getTitle().startsWith("list-one.ioc"));
		// A directory and a file name are joined into the path the project is written to.
		File clTwo = file("list/list-two.ioc");
		clTwo.delete();
		// A two-element list is a directory and a file name. The file was deleted first, so the
		// lines checked next can only come from this save.
		assertEquals(true, task(5, Arrays.asList(clTwo.getParent(), "list-two.ioc")));
		assertTrue(lines(clTwo).contains("Mcu.Name=MXA100C8Tx"));
		assertEquals(Arrays.asList("list-two.ioc", clTwo.getPath(), false), Arrays.asList(task(9, null), task(10, null), task(11, null)));
		assertTrue(host().getTitle().startsWith("list-two.ioc"));
		assertEquals(clTwo.getPath(), ((javax.swing.JMenu) item("Recent Projects")).getItem(0).getText());
	}

	@Test
	void projectsBefore47AreOld() {
		start();
		SaveFileManager clSaveFileManager = new SaveFileManager(host());
		List<Boolean> clOld = new ArrayList<Boolean>();
		// 4.6.1 and 3.9 count as old, while 4.7 and 5.0.0 do not.
		for (String sVersion : Arrays.asList("4.6.1", "4.7", "5.0.0", "3.9"))  {
			Mcu.setMxVersionLoaded(sVersion);
			clOld.add(clSaveFileManager.isMxVersionlt6());
		}
		// Puts back the running version as the loaded one, since Mcu keeps it across tests.
		Mcu.setMxVersionLoaded(Mcu.getMxCubeVersion());
		assertEquals(Arrays.asList(true, false, false, true), clOld);
	}

	@Test
	void configSaveextWritesTheExtendedConfiguration() {
		start();
		newProject("MXA100C8Tx");
		modify();
		File clFile = file("extended.ioc");
		// Without a path the command answers false. With a path it writes the extended
		// configuration, including the full IP list, and clears the modified mark.
		assertFalse(edt(() -> CommandLineManager.runCommand("config saveext")));
		assertTrue(edt(() -> CommandLineManager.runCommand("config saveext " + clFile.getPath())));
		assertTrue(lines(clFile).contains("Mcu.IPList=ADC1 USART1 USART2 I2C1 SPI1 TIM2"));
		assertFalse(isModified());
	}
}
