package aos.jack.ed;

import aos.gui.MainFrame;
import aos.swing.util.PlatformDialog;
import aos.swing.util.PlatformDialog.DialogButton;
import aos.swing.util.PlatformDialog.DialogButtonHandler;
import aos.util.PropertyResources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/** Manage and display a list of information.
*/

public class LogWindow
{

public LogWindow(String title)
{
	// The text area is built here so messages can be logged before the window is ever shown, and
	// its text survives the dialog being closed and rebuilt.
	textArea = new JTextArea(ROWS, COLUMNS);
	textArea.setEditable(false);
	textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
	if (MainFrame.textFont != null)
		textArea.setFont(MainFrame.textFont);
	this.title = title;
}

// Show the log in a dialog
public void showWindow()
{
	// The dialog is built on first show, and again after every close, because both close paths set
	// dialog to null.
	if(dialog == null)
	{
		// Setup the Scroll Pane
        scrollPane = new JScrollPane(textArea);
        DialogButton[] buttons =
        {
			new DialogButton("clear.button",new DialogButtonHandler()
			{
				public boolean handle(JButton jb, int modifiers, Object target)
				{
					// Clear the text and keep going.
					textArea.setText("");
					// Returning false keeps the dialog open; the close handler returns true.
					return false;
				}
			})
        };
		// Setup the dialog
		dialog = new PlatformDialog(
			JackEd.parentFrame(), // Parent,
			false,
			true,
			resources,
			"LogWindow",
			null,
			null,
			buttons,
			new DialogButton("close.button",new DialogButtonHandler()
			{
				public boolean handle(JButton jb, int modifiers, Object target)
				{
					// Forget the dialog and close it.
					dialog = null;
					return true;
				}
			}),
			null,
			new Object[] { scrollPane } );
		dialog.setDialogTitle(title);
		// Close the dialog with the close key in the scroll pane.
		JackEd.registerCloseKey(
			scrollPane,
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Closes the dialog, then forgets it so the next showWindow builds a fresh
					// one.
					dialog.closeDialog();
					dialog = null;
				}
			});
	}
    dialog.show();
}

/** Hold the last value of the scrollBar maximum. */
protected int lastScrollMax = 0 ;

/** Thread callable method to scroll the text area to the bottom. */
Runnable scrollRunnable
= new Runnable() {
	public void run() {
		// scrollPane stays null until the window is first shown, so scrolling does nothing before
		// then.
		if (scrollPane != null)
		{
			JScrollBar vsc = scrollPane.getVerticalScrollBar();
			int savedValue = vsc.getValue();
			// The view is moved only when the content has grown since the last scroll or it is not
			// already at the bottom. Example: maximum 500 and visible amount 100 give a value of
			// 400.
			if (vsc.getMaximum() != lastScrollMax 
				|| vsc.getValue() != vsc.getMaximum() - vsc.getVisibleAmount())
			{
				vsc.setValue(vsc.getMaximum() - vsc.getVisibleAmount());
				lastScrollMax = vsc.getMaximum();
			}
		}
	}
};

/** Arrange for the text area to be scrolled to bottom of the scroll pane. */
public void scrollToBottom()
{
    // invokeLater runs the scroll on the event dispatch thread, after the appended text has
    // updated the scroll bar.
    SwingUtilities.invokeLater(scrollRunnable);
}

// Log an error
public void error(String m)
{
	textArea.append(errorLabel + ": " + m + "\n");
	scrollToBottom();
	errorCount++;
}

public void warning(String m)
{
	textArea.append(warningLabel + ": " + m + "\n");
	scrollToBottom();
	warningCount++;
}

public void info(String m)
{
	// The info prefix is optional; an empty or missing label writes the message alone.
	if(infoLabel != null && infoLabel.length() > 0) {
		textArea.append(infoLabel + ": ");
	}
	textArea.append(m + "\n");
	scrollToBottom();
	infoCount++;
}

/** Reset counters to start new action. */
public void reset()
{
	// Only the counters are cleared; the logged text is kept.
	errorCount = 0;
	warningCount = 0;
	infoCount = 0;
}

// Properties for the dialog.
/** External properties for this class. */
public static PropertyResources resources
= new PropertyResources("aos/jack/ed/resources/LogWindow-i18n");

// Labels for messges inserted in the display.
protected static String errorLabel
= resources.getStringProperty("dialog.LogWindow.error.text");
/**
 * The labels are read once, when the class is loaded.
 */
protected static String warningLabel
= resources.getStringProperty("dialog.LogWindow.warning.text");
protected static String infoLabel
= resources.getStringProperty("dialog.LogWindow.info.text");


/** Local picture of the dialog. Null value means window is closed. */
protected PlatformDialog dialog = null;

/** Window Text area. */
protected JTextArea textArea;

/** Text window scroll pane. */
protected JScrollPane scrollPane;

/** Window Title. */
protected String title;

/** This many rows of text will be displayed, if the text will fill the area. */
protected final int ROWS = 10;

/** This many columns of text will be displayed, if the text will fill the
	area. */
protected final int COLUMNS = 80;

/** Number of errors. */
protected int errorCount = 0;

/** Number of warnings. */
protected int warningCount = 0;

/** Number of informative messages. */
protected int infoCount = 0;

}
