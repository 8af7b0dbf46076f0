package com.st.microxplorer.plugins.filemanager;

import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugin.PluginManage;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The program started once per test JVM as its start does it, and the windows answered from the test
 * thread as a user would, while the event thread waits in them.
 */
public final class TestHost {
	/**
	 * Holds the windows await has already returned, so a dialog that is still closing is not
	 * returned again for the same title.
	 */
	private static final Set<Window> s_clTaken = Collections.synchronizedSet(new HashSet<Window>());
	private static FileManagerView s_clView;

	/** @return the File Manager, after FileManagerView.main has run once; each test starts unmodified */
	public static synchronized FileManagerView start() {
		if (s_clView == null) {
			FileManagerView.main(new String[0]);
			s_clView = (FileManagerView) PluginManage.getPlugin("File Manager");
		}
		// Queued, so the reset runs after whatever events the previous test left in the queue.
		SwingUtilities.invokeLater(() -> host().getMainPanel().resetModified());
		return s_clView;
	}

	/** Runs on the event thread and returns the result. */
	public static <T> T edt(Callable<T> clCall) {
		Object[] clResult = new Object[1];
		try {
			// On the event thread, invokeAndWait would throw, so the call runs directly.
			if (SwingUtilities.isEventDispatchThread())
				return clCall.call();
			SwingUtilities.invokeAndWait(() -> {
				try {
					clResult[0] = clCall.call();
				} catch (Exception clException) {
					// A checked exception cannot leave the Runnable. invokeAndWait wraps this one,
					// and the outer catch turns it into an AssertionError.
					throw new IllegalStateException(clException);
				}
			});
		} catch (Exception clException) {
			throw new AssertionError(clException);
		}
		@SuppressWarnings("unchecked")
		T clTyped = (T) clResult[0];
		return clTyped;
	}

	/**
	 * Waits until the event thread has run all that is queued. A modal window that has just closed
	 * may still run one more event before the action that opened it goes on, hence the second round.
	 */
	public static void sync() {
		edt(() -> null);
		// The pause gives such a late event time to be posted before the second round.
		pause(100);
		edt(() -> null);
	}

	/** Starts an action that opens a modal window, without waiting for it. */
	public static void later(Runnable clAction) {
		SwingUtilities.invokeLater(clAction);
	}

	/** Runs a task code of the File Manager on the event thread. */
	public static Object task(int iTask, Object param) {
		return edt(() -> s_clView.getSpecificTask(iTask, param));
	}

	/** Starts a task code that opens a modal window; the result comes once the windows are answered. */
	public static CompletableFuture<Object> taskLater(int iTask, Object param) {
		CompletableFuture<Object> clResult = new CompletableFuture<Object>();
		// The future completes only when the task returns, which is after its modal windows have
		// closed.
		later(() -> clResult.complete(s_clView.getSpecificTask(iTask, param)));
		return clResult;
	}

	/** @return the result of a task started by taskLater */
	public static Object result(CompletableFuture<Object> clResult) {
		try {
			// Bounds a task left waiting on a window that was never answered.
			return clResult.get(15, TimeUnit.SECONDS);
		} catch (Exception clException) {
			throw new AssertionError(clException);
		}
	}

	/**
	 * Makes a file read-only or writable again. Root writes to read-only files, so for root the file
	 * is made immutable; false when neither can be done here.
	 */
	public static boolean readOnly(File clFile, boolean bReadOnly) {
		// For root, setWritable can succeed while the file stays writable.
		clFile.setWritable(!bReadOnly);
		try {
			// canWrite equal to bReadOnly means the permission change did not take effect, so
			// chattr is tried.
			if (clFile.canWrite() == bReadOnly)
				new ProcessBuilder("chattr", bReadOnly ? "+i" : "-i", clFile.getPath()).start().waitFor();
		} catch (IOException | InterruptedException clException) {
			return false;
		}
		if (bReadOnly)
			Runtime.getRuntime().addShutdownHook(new Thread(() -> readOnly(clFile, false)));
		// True only when the file's writability ended up as requested.
		return clFile.canWrite() != bReadOnly;
	}

	/** Waits for a showing window of that title that no earlier call returned. */
	public static Window await(String sTitle) {
		// 300 tries of 50 ms each is about 15 seconds.
		for (int iTry = 0; iTry < 300; iTry++) {
			for (Window clWindow : Window.getWindows()) {
				String sWindowTitle = clWindow instanceof Dialog ? ((Dialog) clWindow).getTitle() : clWindow instanceof Frame ? ((Frame) clWindow).getTitle() : null;
				// add returns false for a window already taken, so that window is skipped.
				if (clWindow.isShowing() && sTitle.equals(sWindowTitle) && s_clTaken.add(clWindow))
					return clWindow;
			}
			pause(50);
		}
		// Lists the windows that are showing, to tell a wrong title from a window that never
		// opened.
		List<String> clShowing = new ArrayList<String>();
		for (Window clWindow : Window.getWindows())
			if (clWindow.isShowing())
				clShowing.add(clWindow.getName() + " " + (clWindow instanceof Dialog ? ((Dialog) clWindow).getTitle() : ""));
		throw new AssertionError("No window " + sTitle + ", showing: " + clShowing);
	}

	/** @return true when no window of that title shows after a short wait */
	public static boolean noWindow(String sTitle) {
		// Gives a window that is about to open time to show.
		pause(300);
		sync();
		for (Window clWindow : Window.getWindows())
			if (clWindow.isShowing() && clWindow instanceof Dialog && sTitle.equals(((Dialog) clWindow).getTitle()))
				return false;
		return true;
	}

	/** Presses the button of that text in a window. */
	public static void click(Container clWindow, String sText) {
		edt(() -> {
			for (AbstractButton clButton : find(clWindow, AbstractButton.class))
				if (sText.equals(clButton.getText())) {
					clButton.doClick();
					return null;
				}
			throw new AssertionError("No button " + sText);
		});
	}

	/** Presses a button whose press opens a modal window. */
	public static void clickLater(Container clWindow, String sText) {
		// Must run as a queued event: from the test thread, click would wait on an event thread
		// held inside the modal window.
		later(() -> click(clWindow, sText));
	}

	/** @return the message of a message box */
	public static String message(Window clWindow) {
		// Reads the first option pane. String.valueOf turns a message that is not a string into
		// text.
		return String.valueOf(find(clWindow, JOptionPane.class).get(0).getMessage());
	}

	/** Answers a message box with one of its buttons and returns its message. */
	public static String answer(String sTitle, String sButton) {
		Window clBox = await(sTitle);
		String sMessage = message(clBox);
		click(clBox, sButton);
		return sMessage;
	}

	/** Chooses a file in a file chooser window. */
	public static void choose(Window clWindow, File clFile) {
		edt(() -> {
			JFileChooser clChooser = find(clWindow, JFileChooser.class).get(0);
			clChooser.setSelectedFile(clFile);
			// Closes the chooser as its approve button would.
			clChooser.approveSelection();
			return null;
		});
	}

	/** @return every component of that class inside a container, in the order they are laid out */
	public static <T> List<T> find(Component clRoot, Class<T> clType) {
		List<T> clFound = new ArrayList<T>();
		if (clType.isInstance(clRoot))
			clFound.add(clType.cast(clRoot));
		// A JMenu keeps its items in its popup, not among its components, so getMenuComponents is
		// used instead.
		Component[] clChildren = clRoot instanceof JMenu ? ((JMenu) clRoot).getMenuComponents() : clRoot instanceof Container ? ((Container) clRoot).getComponents() : new Component[0];
		for (Component clChild : clChildren)
			clFound.addAll(find(clChild, clType));
		return clFound;
	}

	/** @return the main window */
	public static STM32CubeMX host() {
		return (STM32CubeMX) STM32CubeMX.getIMainFrame();
	}

	/** @return the item of that text in the File menu */
	public static JMenuItem item(String sText) {
		for (JMenuItem clItem : find(host().getJMenuBar().getMenu(0), JMenuItem.class))
			if (sText.equals(clItem.getText()))
				return clItem;
		throw new AssertionError("No menu item " + sText);
	}

	/** Chooses a menu item whose action opens a modal window. */
	public static void menu(String sText) {
		// Runs from a queued event, because the action may stop in a modal window.
		later(() -> item(sText).doClick());
	}

	/** Opens a new project for an MCU through File > New Project. */
	public static void newProject(String sMcuName) {
		menu("New Project ...");
		Window clDialog = await("New Project");
		edt(() -> {
			// The dialog's first list holds the MCU names; false leaves the list unscrolled.
			find(clDialog, JList.class).get(0).setSelectedValue(sMcuName, false);
			return null;
		});
		click(clDialog, "OK");
		sync();
	}

	/** Marks the project modified, as the host does when the user changes it. */
	public static void modify() {
		edt(() -> {
			// Fired on the event thread, where the main panel's listeners run.
			Mcu.getMcu().getExternalBoundSupport().firePropertyChange("modified", null, null);
			return null;
		});
	}

	/** @return true when the project is marked modified */
	public static boolean isModified() {
		return edt(() -> host().getMainPanel().isModified());
	}

	/** Writes a file of the given lines under target/test-files/. */
	public static File file(String sName, String... clLines) {
		// Made absolute so the path equals the one the program stores and shows.
		File clFile = new File("target/test-files/" + sName).getAbsoluteFile();
		try {
			clFile.getParentFile().mkdirs();
			// A file left read-only by an earlier test is made writable before it is rewritten.
			if (clFile.exists())
				readOnly(clFile, false);
			Files.write(clFile.toPath(), Arrays.asList(clLines));
		} catch (IOException clException) {
			throw new AssertionError(clException);
		}
		return clFile;
	}

	/** @return the lines of a file */
	public static List<String> lines(File clFile) {
		try {
			return Files.readAllLines(clFile.toPath());
		} catch (IOException clException) {
			throw new AssertionError(clException);
		}
	}

	/** A project file for an MCU with more settings, as "KEY=VALUE". */
	public static File project(String sName, String sMcuName, String... clSettings) {
		// Version 6.1.0 is above 4.7, so these files are not treated as old projects.
		List<String> clLines = new ArrayList<String>(Arrays.asList("Mcu.Name=" + sMcuName, "MxCube.Version=6.1.0"));
		clLines.addAll(Arrays.asList(clSettings));
		return file(sName, clLines.toArray(new String[0]));
	}

	private static void pause(long lMillis) {
		try {
			Thread.sleep(lMillis);
		} catch (InterruptedException clException) {
			// Restores the interrupt flag instead of swallowing it.
			Thread.currentThread().interrupt();
		}
	}
}
