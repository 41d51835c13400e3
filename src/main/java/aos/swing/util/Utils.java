/*
 * Static Swing helpers shared across the program. They cover file and folder choosers that
 * remember the last chosen directory, option-pane popups that become internal dialogs when the
 * parent is a JDesktopPane, cursor and focus helpers, and lookups that walk the parent chain to
 * the enclosing dialog or frame. There are also wrappers that run code on the event-dispatch
 * thread and a loop that pumps the event queue itself while a component stays visible, dropping
 * clicks outside it. The static fields lastDirectory and modalLock are state shared by every
 * caller.
 */
package aos.swing.util;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.MenuComponent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class Utils {

	/**
	 * Start directory for any chooser whose caller gives none; chooseFile rewrites it after each
	 * approved choice, so the next dialog opens where the last one ended.
	 */
	protected static String lastDirectory = System.getProperty("user.dir");

	/**
	 * The OS name is read once at class load and matched on its lower-cased prefix.
	 */
	protected static final boolean IS_MAC = System.getProperty("os.name").toLowerCase().startsWith("mac os");
	protected static final boolean IS_WINDOWS = System.getProperty("os.name").toLowerCase().startsWith("windows");

	// Lazily resolved java.awt.Container class
	static Class containerClass;

	public static File chooseDir(Component cmp, String title) {
		return chooseDir(cmp, title, (String)null);
	}

	/**
	 * The given path is split into a start directory and a preselected name: "/home/a/docs" opens
	 * in "/home/a" with "docs" selected. A path with no parent leaves the start directory null, so
	 * lastDirectory is used.
	 */
	public static File chooseDir(Component cmp, String title, String currentFile) {
		String defaultFile = null;
		if (title == null) {
			title = "Folder";
		}
		if (currentFile != null) {
			File currFile = new File(currentFile);
			currentFile = currFile.getParent();
			defaultFile = currFile.getName();
		}
		return chooseFile(cmp, null, title, null, currentFile, defaultFile, JFileChooser.DIRECTORIES_ONLY);
	}

	public static File chooseFile(Component cmp, String approveButtonText,
			String title, FileChooserFilter filter) {
		return chooseFile(cmp, approveButtonText, title, filter, null, null);
	}

	public static File chooseFile(Component cmp, String approveButtonText,
			String title, FileChooserFilter filter, String currentDirectory,
			String defaultFile) {
		return chooseFile(cmp, approveButtonText, title, filter, currentDirectory, defaultFile, JFileChooser.FILES_ONLY);
	}
	
	/**
	 * The caller's approveButtonText, held in origDirectory, is what labels the approve button ("
	 * Ok " when null). "Choose" only fills in the dialog title, so null text and title give the
	 * title "Choose File".
	 */
	public static File chooseFile(Component cmp, String approveButtonText,
			String title, FileChooserFilter filter, String currentDirectory,
			String defaultFile, int fileSelectionMode) {

		String origDirectory = approveButtonText;

		if (currentDirectory == null) {
			currentDirectory = lastDirectory;
		}

		if (approveButtonText == null) {
			approveButtonText = "Choose";
		}

		if (title == null) {
			title = "File";
		}

		if (origDirectory == null) {
			origDirectory = " Ok ";
		}

		String dialogTitle = approveButtonText + " " + title;

		File currDir = new File(currentDirectory);

		String realCurrentDirectory = null;
		String shortCurrentDirectory = null;

		// The canonical form resolves links and relative parts; if it fails, realCurrentDirectory
		// stays null and no path mapping is set up.
		try {
			currDir = currDir.getCanonicalFile();
			realCurrentDirectory = currDir.getPath();
		} catch (Exception e) {
			// Don't care
		}

		// Strips the common tail of the canonical and given paths so their differing heads can be
		// swapped later. For canonical "/real/data/x" and given "/link/x", the heads are
		// "/real/data" and "/link".
		if (realCurrentDirectory != null) {

			int realIndex = realCurrentDirectory.length() - 1;
			int origIndex = currentDirectory.length() - 1;

			while (realIndex >= 0 && origIndex >= 0 &&
					realCurrentDirectory.charAt(realIndex) == currentDirectory.charAt(origIndex)) {
				realIndex--;
				origIndex--;
			}

			// If either path runs out first, for example when both are equal, no head pair is kept
			// and shortCurrentDirectory stays null.
			if (realIndex >= 0 && origIndex >= 0) {
				realCurrentDirectory = realCurrentDirectory.substring(0, realIndex + 1);
				shortCurrentDirectory = currentDirectory.substring(0, origIndex + 1);
			}

		}

		JFileChooser fileChooser = new JFileChooser(currDir);
		fileChooser.setDialogTitle(dialogTitle);
		fileChooser.setFileSelectionMode(fileSelectionMode);

		if (defaultFile != null) {
			fileChooser.setSelectedFile(new File(defaultFile));
		}

		if (filter != null) {
			fileChooser.addChoosableFileFilter(filter);
			fileChooser.setFileFilter(filter);
		}

		fileChooser.setCurrentDirectory(currDir);
		fileChooser.setFileHidingEnabled(false);

		int returnVal = fileChooser.showDialog(cmp, origDirectory);

		if (returnVal != JFileChooser.APPROVE_OPTION) {
			return null;
		}

		File file = fileChooser.getSelectedFile();

		if (file == null) {
			return null;
		}

		lastDirectory = file.getParent();
		// A file with no parent directory, such as a root chosen as a folder, is returned as
		// chosen and is itself remembered for the next call.
		if (lastDirectory == null) {
			lastDirectory = file.getPath();
			return file;
		}

		// A choice outside the canonical start directory is returned as the chooser gave it,
		// though its parent is still remembered.
		if (!lastDirectory.startsWith(realCurrentDirectory)) {
			return file;
		}

		// The canonical head is swapped back for the given one: with the example heads,
		// "/real/data/x/y" is remembered as "/link/x/y".
		if (shortCurrentDirectory != null) {
			lastDirectory = shortCurrentDirectory + lastDirectory.substring(realCurrentDirectory.length());
		}

		// The result is rebuilt from the remembered directory, so the caller gets the path in the
		// form it passed in.
		return new File(lastDirectory, file.getName());
	}

	/**
	 * Each string in msgs is shown on its own line. A JDesktopPane parent gets an internal dialog
	 * drawn inside the desktop instead of a separate window; the warning and error popups follow
	 * the same pattern.
	 */
	public static void infoPopup(Component component, String info, String[] msgs) {

		int type = JOptionPane.INFORMATION_MESSAGE;

		if (component instanceof JDesktopPane) {
			JOptionPane.showInternalMessageDialog(component, msgs, info, type);
		} else {
			JOptionPane.showMessageDialog(component, msgs, info, type);
		}
	}

	/**
	 * Option type -1 is JOptionPane.DEFAULT_OPTION; the single button is labelled optionText and
	 * is also the default.
	 */
	public static void infoPopup(Component component, String title, String[] msgs, String optionText) {

		int type = JOptionPane.INFORMATION_MESSAGE;

		if (component instanceof JDesktopPane) {
			JOptionPane.showInternalOptionDialog(component, msgs, title,
					-1, type, null,
					new String[] { optionText }, optionText);
		} else {
			JOptionPane.showOptionDialog(component, msgs, title,
					-1, type, null,
					new String[] { optionText }, optionText);
		}
	}

	public static void warningPopup(Component component, String warning, String[] msgs) {

		int type = JOptionPane.WARNING_MESSAGE;

		if (component instanceof JDesktopPane) {
			JOptionPane.showInternalMessageDialog(component, msgs, warning, type);
		} else {
			JOptionPane.showMessageDialog(component, msgs, warning, type);
		}
	}

	public static void warningPopup(Component component, String title, String[] msgs, String optionText) {

		int type = JOptionPane.WARNING_MESSAGE;

		if (component instanceof JDesktopPane) {
			JOptionPane.showInternalOptionDialog(component, msgs, title, -1, type, null, new String[] { optionText }, optionText);
		} else {
			JOptionPane.showOptionDialog(component, msgs, title, -1, type, null, new String[] { optionText }, optionText);
		}
	}

	public static void errorPopup(Component component, String error, String[] msgs) {

		int type = JOptionPane.ERROR_MESSAGE;

		if (component instanceof JDesktopPane) {
			JOptionPane.showInternalMessageDialog(component, msgs, error, type);
		} else {
			JOptionPane.showMessageDialog(component, msgs, error, type);
		}
	}

	public static void errorPopup(Component component, String title, String[] msgs, String optionText) {

		int type = JOptionPane.ERROR_MESSAGE;

		if (component instanceof JDesktopPane) {
			JOptionPane.showInternalOptionDialog(component, msgs, title, -1, type, null, new String[] { optionText }, optionText);
		} else {
			JOptionPane.showOptionDialog(component, msgs, title, -1, type, null, new String[] { optionText }, optionText);
		}
	}

	/**
	 * Sets the wait or default cursor on the container and, through recursion, on every component
	 * below it.
	 */
	public static void setWaitCursor(Container cmpt, boolean waitState) {

		Cursor waitCursor = waitState ?
				Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) :
				Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

		cmpt.setCursor(waitCursor);

		int length = cmpt.getComponentCount();

		for (int i = 0; i < length; i++) {

			Component currcomponent = cmpt.getComponent(i);

			// The Container class is looked up once and cached in containerClass; the
			// isAssignableFrom test is the same as an instanceof Container check.
			if ((containerClass == null ? (containerClass = classForName("java.awt.Container")) : containerClass).isAssignableFrom(currcomponent.getClass())) {
				setWaitCursor((Container)currcomponent, waitState);
			} else {
				currcomponent.setCursor(waitCursor);
			}
		}
	}

	/**
	 * The Swing timer fires on the event-dispatch thread, and the listener then queues the request
	 * once more with invokeLater.
	 */
	public static void forceFocus(Component comp) {
		// Requests the focus once, after a 500 ms delay
		Timer timer = new Timer(500, new FocusRequestListener(comp));
		timer.setRepeats(false);
		timer.start();
	}

	/**
	 * Hides and disposes the nearest enclosing internal frame, dialog or frame. The component must
	 * lie inside one, and JDialog and JFrame are both Windows, so the else branch covers both.
	 */
	public static void disposeParentFrame(Component c) {
		Container cont = findContainingFrame(c);
		cont.setVisible(false);
		if (cont instanceof JInternalFrame) {
			((JInternalFrame)cont).dispose();
		} else {
			((Window)cont).dispose();
		}
	}

	/**
	 * On the event-dispatch thread the runnable runs directly and its exceptions reach the caller.
	 * From any other thread the call blocks in invokeAndWait until it finishes; exceptions, and an
	 * interrupted wait, are only printed.
	 */
	public static void runInEventThread(final Runnable runnable) {

		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						try {
							runnable.run();
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
				});
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Like runInEventThread, but from another thread the call returns at once without waiting; on
	 * the event-dispatch thread it still runs synchronously.
	 */
	public static void runAsyncInEventThread(final Runnable runnable) {

		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			try {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							runnable.run();
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
				});
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Always queues the runnable, even on the event-dispatch thread, so it runs after the event
	 * being handled; its exceptions are printed.
	 */
	public static void runInEventThreadLater(final Runnable runnable) {

		try {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						runnable.run();
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			});
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Suggests "<title>.txt" in the last directory and writes content's bytes in the platform
	 * default charset. Cancelling writes nothing, and a failed write shows the file path and the
	 * exception in an error popup.
	 */
	public static void saveToFile(Component comp, String title, String content) {

		File savedFile = Utils.chooseFile(comp, "Save", title + " to file", null, null, title + ".txt");

		if (savedFile == null)
			return;

		try {
			FileOutputStream outputStream = new FileOutputStream(savedFile);
			outputStream.write(content.getBytes());
			outputStream.close();
		} catch (Exception ex) {
			Utils.errorPopup(comp, "Save Failed", new String[] {
					"Could not save file, " + savedFile,
					ex + ""
			});
		}
	}

	/**
	 * Buttons are listed no first, then yes, and the result is the index of the chosen button: 0
	 * for noButton, 1 for yesButton, and -1 if the dialog is closed.
	 */
	public static int yesNoDialog(Component c, String title, Object msg, int type, String yesButton, String noButton, String defaultButton) {
		return JOptionPane.showOptionDialog(c, msg, title, JOptionPane.YES_NO_OPTION, type, null, new Object[] { noButton, yesButton }, defaultButton);
	}

	public static int yesNoDialog(Component c, String title, Object msg, int type, String yesButton, String noButton) {
		// The yes button is the default.
		return yesNoDialog(c, title, msg, type, yesButton, noButton, yesButton);
	}

	/**
	 * Button indices here are 0 for cancel, 1 for no and 2 for yes.
	 */
	public static int yesNoCancelDialog(Component c, String title, Object msg, int type, String yesButton, String noButton, String cancelButton, String defaultButton) {
		return JOptionPane.showOptionDialog(c, msg, title, JOptionPane.YES_NO_CANCEL_OPTION, type, null, new Object[] { cancelButton, noButton, yesButton }, defaultButton);
	}

	public static int yesNoCancelDialog(Component c, String title, Object msg, int type, String yesButton, String noButton, String cancelButton) {
		return yesNoCancelDialog(c, title, msg, type, yesButton, noButton, cancelButton, yesButton);
	}

	/**
	 * Outside Mac, the button's preferred size is measured on a plain JButton with the same icon
	 * and margin inside a throwaway tool bar. Fixing minimum, maximum and preferred size to it
	 * keeps layouts from stretching or shrinking the button.
	 */
	public static void setCorrectButtonSize(AbstractButton but) {
		if (!isMac()) {
			// Size the button like a plain icon button in a tool bar
			JToolBar temp = new JToolBar();
			JButton tempbutton = new JButton(but.getIcon());
			tempbutton.setMargin(but.getMargin());
			temp.add(tempbutton);
			Dimension dim = tempbutton.getPreferredSize();
			temp.remove(tempbutton);
			but.setMaximumSize(dim);
			but.setMinimumSize(dim);
			but.setPreferredSize(dim);
		}
	}

	/**
	 * Zero margins outside Mac only; Mac buttons keep their own insets.
	 */
	public static void setCorrectMarginSize(AbstractButton but) {
		if (!isMac()) {
			but.setMargin(new Insets(0, 0, 0, 0));
		}
	}

	/**
	 * The component itself counts. The walk follows getParent up the tree and returns null when it
	 * runs out of parents; findFrame and findInternalFrame work the same way.
	 */
	public static JDialog findDialog(Component component) {

		if (component == null)
			return null;
		if (component instanceof JDialog)
			return (JDialog)component;
		return findDialog(component.getParent());
	}

	public static JFrame findFrame(Component component) {

		if (component == null)
			return null;
		if (component instanceof JFrame)
			return (JFrame)component;
		return findFrame(component.getParent());
	}

	public static JInternalFrame findInternalFrame(Component component) {

		if (component == null)
			return null;
		if (component instanceof JInternalFrame)
			return ((JInternalFrame)component);
		return findInternalFrame(component.getParent());
	}

	/**
	 * Returns whichever of the three kinds is nearest, so a component in an internal frame inside
	 * a JFrame yields the internal frame.
	 */
	public static Container findContainingFrame(Component c) {

		if (c == null)
			return null;

		if ((c instanceof JInternalFrame) || (c instanceof JDialog) || (c instanceof JFrame))
			return (Container)c;

		return findContainingFrame(c.getParent());
	}

	/**
	 * True while the dispatch loop below runs; a second call during that time prints a warning and
	 * stack trace and returns at once, without waiting for its component.
	 */
	public static boolean modalLock = false;

	/**
	 * Runs its own event loop, taking events straight from the system queue and blocking in
	 * getNextEvent, so the caller does not return until modalComp is hidden.
	 */
	public static void dispatchFilteredEventsWhileVisible(Component modalComp) throws InterruptedException {

		if (modalLock) {
			System.err.println("WARNING: recursive call to modal event dispatcher! Stack trace follows:");
			Thread.dumpStack();
			return;
		}

		EventQueue eq = modalComp.getToolkit().getSystemEventQueue();
		JFrame owner = findFrame(modalComp);
		JMenuBar mainMenuBar = null;

		try {
			// Disable the menu bar
			if (owner != null) {
				mainMenuBar = owner.getJMenuBar();
				if (mainMenuBar != null) {
					int i;
					for (i = 0; i < mainMenuBar.getMenuCount(); i++) {
						((JMenu)mainMenuBar.getComponent(i)).setEnabled(false);
					}
					mainMenuBar.setEnabled(false);
				}
			}

			// guard against recursive calls
			modalLock = true;

			// The visibility check runs after each event, so an event that hides modalComp ends
			// the loop.
			while (modalComp.isVisible()) {
				AWTEvent ev = eq.getNextEvent();
				Object src = ev.getSource();
				if (ev instanceof MouseEvent) {
					MouseEvent mev = (MouseEvent)ev;
					// Coordinates are converted into modalComp's space. Presses, releases and
					// clicks outside its bounds are dropped, with one beep per release, so each
					// stray click beeps once.
					mev = SwingUtilities.convertMouseEvent((Component)src, mev, modalComp);
					if ((mev.getID() == MouseEvent.MOUSE_PRESSED ||
							mev.getID() == MouseEvent.MOUSE_RELEASED ||
							mev.getID() == MouseEvent.MOUSE_CLICKED) &&
							!modalComp.contains(mev.getX(), mev.getY())) {
						if (mev.getID() == MouseEvent.MOUSE_RELEASED) Toolkit.getDefaultToolkit().beep();
						continue;
					}
				}
				// Active events, such as those queued by invokeLater, run themselves; other events
				// go to their source component or menu component.
				if (ev instanceof ActiveEvent) {
					((ActiveEvent)ev).dispatch();
				} else if (src instanceof Component) {
					((Component)src).dispatchEvent(ev);
				} else if (src instanceof MenuComponent) {
					((MenuComponent)src).dispatchEvent(ev);
				} else {
					System.err.println("Unable to dispatch: " + ev);
				}
			}

		} finally {
			// Runs even on an interrupt or exception, so the lock is cleared and every menu is
			// enabled again.
			modalLock = false;

			// Re-enable the menu bar
			if (mainMenuBar != null) {
				int i;
				for (i = 0; i < mainMenuBar.getMenuCount(); ++i) {
					((JMenu)mainMenuBar.getComponent(i)).setEnabled(true);
				}
				mainMenuBar.setEnabled(true);
			}
		}
	}

	public static boolean isMac() {
		return IS_MAC;
	}

	public static boolean isWindows() {
		return IS_WINDOWS;
	}

	public static void displayWindowOnTop(Component comp) {
		changeWindowState(comp, true, true);
	}

	/**
	 * An internal frame is de-iconified and selected, with vetoes from either step swallowed. A
	 * JFrame is restored only if iconified and shown for selection, and other components are left
	 * unchanged. comp must be the frame itself, not a child.
	 */
	public static void changeWindowState(Component comp, boolean deicon, boolean select) {

		if (comp instanceof JInternalFrame) {

			JInternalFrame jif = (JInternalFrame)comp;
			try {
				if (deicon)
					jif.setIcon(false);
				if (select)
					jif.setSelected(true);
			} catch (Exception ex) {
				//
				// We could have a property veto exception
				//
			}

		} else if (comp instanceof JFrame) {

			JFrame jf = (JFrame)comp;

			if (deicon && jf.getState() == Frame.ICONIFIED) {
				jf.setState(Frame.NORMAL);
			}

			if (select)
				jf.setVisible(true);
		}
	}

	// Binds menu-shortcut-key + 1, 2 etc. to select the tabs
	public static void handleKeyboardTabSwitch(final JTabbedPane pane) {

		// Only tabs present at call time are bound: tab 0 gets the digit key 1, tab 1 gets key 2,
		// and so on, acting on key release.
		for (int i = 0; i < pane.getTabCount(); i++) {

			// The loop index is copied into a final local so the anonymous listener can capture
			// it.
			final int index = i;

			pane.registerKeyboardAction(new ActionListener() {

				private final JTabbedPane tabbedPane = pane;
				private final int index2 = index;

				public void actionPerformed(ActionEvent e) {
					tabbedPane.setSelectedIndex(index2);
				}
			}, "switch" + i + 1, KeyStroke.getKeyStroke(KeyEvent.VK_0 + i + 1, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), true), JComponent.WHEN_IN_FOCUSED_WINDOW);
		}
	}

	/**
	 * Mac tool bars get four separators in a row, other platforms one.
	 */
	public static void addSeparator(JToolBar toolBar) {
		toolBar.addSeparator();
		if (isMac()) {
			toolBar.addSeparator();
			toolBar.addSeparator();
			toolBar.addSeparator();
		}
	}

	/**
	 * The checked ClassNotFoundException is turned into an unchecked error so the lookup can sit
	 * inside an expression, as in setWaitCursor.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

}
