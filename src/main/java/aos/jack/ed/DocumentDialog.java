/*
 * Edits the documentation text of a component in a modal or callback-driven PropertyDialog that
 * holds a label and a word-wrapped text area inside a scroll pane. prepare must run first: it
 * loads any existing doc text, picks the OK button key and schedules focus for the text area.
 * After OK, buildFilename records the scroll pane size in static fields, so later dialogs of any
 * type reopen at that size, and returns a fresh BAPI_Filename. That result carries the text only
 * when it differs from the original.
 */
package aos.jack.ed;

import aos.jack.dicts.BAPI_Filename;
import aos.swing.util.DialogHandler;
import aos.swing.util.PropertyDialog;
import aos.util.StringUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class DocumentDialog {

    protected static final int ROWS = 10;
    protected static final int COLUMNS = 60;
    /**
     * Shared by all instances; 0 means no size has been recorded yet, so the default 10 by 60
     * layout is kept.
     */
    protected static int savedWidth = 0;
    protected static int savedHeight = 0;

    protected String type;
    protected String extension;
    protected Icon icon;
    protected String helpKey;
    protected ProjectInfo owner;
    protected JTextArea textArea;
    protected JScrollPane scrollPane;
    protected Object[] components;
    protected BAPI_Filename original = null;

    public DocumentDialog(ProjectInfo owner, String type, Icon icon, String helpKey) {
        this.owner = owner;
        this.type = type;
        // Keeps the text after the last dot, so "x.y.Plan" gives "Plan". A type with no dot has
        // lastIndexOf -1, so the whole string is kept.
        this.extension = type.substring(type.lastIndexOf(".") + 1);
        this.icon = icon;
        this.helpKey = helpKey;

        JLabel label = new JLabel(
            JackEd.i18n.getStringProperty("dialog.basic.component.documentation.text")
        );
        textArea = new JTextArea("", ROWS, COLUMNS);
        scrollPane = new JScrollPane(textArea);
        Insets insets = scrollPane.getInsets();
        JScrollBar hsb = scrollPane.getHorizontalScrollBar();
        Dimension d = textArea.getMaximumSize();
        d = new Dimension(d.width, textArea.getPreferredSize().height + insets.top + insets.bottom + hsb.getPreferredSize().height);
        // A size is restored only after some earlier dialog closed through OK, because
        // buildFilename is the only place that sets it.
        if (savedWidth != 0) {
            scrollPane.setSize(savedWidth, savedHeight);
            scrollPane.setPreferredSize(new Dimension(savedWidth, savedHeight));
        }
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);

        label.setLabelFor(scrollPane);
        components = new Object[] {
            label,
            scrollPane
        };
    }

    /**
     * Returns the OK option key: "choose.new" when there is no object and "choose.existing"
     * otherwise. A null doc on an existing object shows as empty text.
     */
    protected String prepare(BAPI_Filename object) {
        String ok;
        if (object == null) {
            ok = "ok=choose.new";
        } else {
            ok = "ok=choose.existing";
            textArea.setText(object.doc == null ? "" : object.doc.val);
        }
        original = object;

        // give the text area the focus shortly after the dialog is shown
        final JTextArea ta = textArea;
        // A single-shot 500 ms timer (setRepeats(false)) asks for focus once, after the modal
        // dialog has had time to appear.
        Timer tt = new Timer(500,
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            ta.requestFocus();
                        }
                    });
                }
            });
        tt.setRepeats(false);
        tt.start();
        return ok;
    }

    protected BAPI_Filename buildFilename() {
        // The size is recorded before the result is built, so the next dialog opens at the size
        // the user left.
        savedWidth = (int)scrollPane.getSize().getWidth();
        savedHeight = (int)scrollPane.getSize().getHeight();
        BAPI_Filename result = new BAPI_Filename();
        // The substitution runs before the comparison below, so the original doc is compared
        // against the substituted text, not the raw field contents.
        String text = aos.util.StringUtils.replace("\n\n", "\n \n", textArea.getText());
        // When the text matches the original's doc, the returned object has no doc text or type
        // set and is not marked modified. For example, original "abc" and unchanged text "abc"
        // give that unmodified result.
        if (original == null || original.doc == null || !original.doc.val.equals(text)) {
            result.doc.val = text;
            result.type = type;
            result.setModified(true);
        }
        return result;
    }

    /**
     * Blocks until the dialog closes. The options become, for example, "ok=choose.new cancel",
     * with the extension passed as the replacement value.
     */
    public BAPI_Filename show(Container parent, BAPI_Filename object) {
        // set up JOptionPane state
        String options = prepare(object);

        // show the dialog
        int result = PropertyDialog.show(
            parent,                                                             // parent
            JackEd.i18n,                                               // properties
            helpKey,                                                            // help key
            options + " cancel",                 // options
            new String[] {                                                      // replacements for 'options'
                extension
            },
            components,   // components
            icon
        );

        switch (result) {
        case JOptionPane.OK_OPTION:
            return buildFilename();

        // Cancel, or closing the dialog any other way, returns null, and the saved size is not
        // updated.
        default:
            return null;
        }
    }

    /**
     * Non-blocking variant: the caller's handler is called only for OK, with the built filename as
     * the result. Cancel never reaches it.
     */
    public void show(Container parent, BAPI_Filename object, final DialogHandler handler) {
        // set up JOptionPane state
        String options = prepare(object);

        // show the dialog
        PropertyDialog.show(
            parent,                                                             // parent
            JackEd.i18n,                                               // properties
            helpKey,                                                            // help key
            options + " cancel",                 // options
            new String[] {                                                      // replacements for 'options'
                extension
            },
            components,   // components
            icon,
            new DialogHandler() {
                public void handle(Component parent, int option, Object result) {
                    if (option == JOptionPane.OK_OPTION) {
                        result = buildFilename();
                        handler.handle(parent, option, result);
                    }
                }
            }
        );
    }
}
