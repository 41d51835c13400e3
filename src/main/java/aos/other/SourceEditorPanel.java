/*
 * Configures a Moe editor panel for agent-language and Java sources. Static extension tables
 * classify file names, and a static block loads localized messages into a Properties object that
 * each instance passes to the superclass. The constructors funnel into the six-argument one, which
 * shows an initial message built from the frame title and sets read-only state from editable. When
 * given a frame, it also selects that frame whenever the text pane gains focus. Several superclass
 * hooks are overridden with no-ops or fixed answers: fonts, listeners and editor setup do nothing,
 * auto-save reports false, and reload reports true.
 */
package aos.other;

import aos.util.PropertyResources;

import bluej.editor.moe.MoeEditorPanel;

import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JInternalFrame;

/**
 * Source editor panel based on the BlueJ Moe editor.
 *
 */
public class SourceEditorPanel extends MoeEditorPanel {
    /**
     * Suffixes are matched with endsWith, which is case-sensitive, so "A.PLAN" is not a Jack file.
     */
    public static final Vector jackExtensions = new Vector();
    public static final Vector sourceExtensions = new Vector();

    static {
        jackExtensions.addElement(".jack");
        jackExtensions.addElement(".agent");
        jackExtensions.addElement(".plan");
        jackExtensions.addElement(".db");
        jackExtensions.addElement(".view");
        jackExtensions.addElement(".cap");
        jackExtensions.addElement(".event");
        // The string is split on whitespace, giving ".java" and ".jm4".
        java.util.StringTokenizer st = new java.util.StringTokenizer(".java .jm4");
        while (st.hasMoreTokens()) {
            sourceExtensions.addElement(st.nextToken());
        }
    }

    /**
     * The file associated.
     */
    public File file = null;
    /**
     * Mirrors the read-only state applied in the constructor: true means the text can be edited.
     */
    boolean editable = true;

    /**
     * Create the frame without loading any files.
     */
    public SourceEditorPanel(JInternalFrame frame,
                             int eventMask, int page, String title) {
        // doEd defaults to true, which selects the "toolbar" layout rather than
        // "toolbar-no-reload".
        this(frame, eventMask, page, true, title);
    }
    
    /**
     * Create the frame without loading any files.
     */
    public SourceEditorPanel(JInternalFrame frame,
                             int eventMask, int page, boolean doEd, 
                             String title) {
        // editable defaults to true.
        this(frame, eventMask, page, doEd, title, true);
    }
    
    /**
     * Create the frame without loading any files.
     */
    public SourceEditorPanel(JInternalFrame frame,
                             int eventMask, int page, String title,
                             boolean editable) {
        // doEd is forced false here, so this form always gets the no-reload toolbar.
        this(frame, eventMask, page, false, title, editable);
    }

    /**
     * Create the frame without loading any files.
     */
    public SourceEditorPanel(JInternalFrame frame,
                             int eventMask, int page, boolean doEd, 
                             String title, boolean editable) {
        
        // A null frame gives an empty title here, matching the later checks.
        super((frame == null) ? "" : frame.getTitle(), 
              true, 
              null, 
              true,
              aos.util.Properties.getBooleanProperty("JDE.InternalEditorShowLineNums", 
                                                     false), 
              false, 
              doEd ? "toolbar" : "toolbar-no-reload", messages, null);
        // A null frame gives an empty initial message; otherwise the frame title is passed through
        // initialMessage.
        showText(title, null, (frame == null) ? "" : 
                                 initialMessage(frame.getTitle(), 
                                                editable));
        this.editable = editable;
        // Read-only is the inverse of editable.
        setReadOnly(!this.editable);
        // setupEditor is empty in this class, so this call has an effect only in a subclass that
        // overrides it.
        setupEditor();

        if (frame != null) {
            setFocus(frame);
            
            // select frame on editor-panel focus
            getTextPane().addFocusListener(
                    new FocusAdapter() {
                        public void focusGained(FocusEvent e) {
                            try {
                                // JInternalFrame.setSelected can throw PropertyVetoException;
                                // failure is only logged and focus handling continues.
                                frame.setSelected(true);
                            }
                            catch (Exception ee) {
                                System.err.println("Can't get focus");
                            }
                        }
                    }
            );
        }
    }

    /**
     * Replaces the whole content by clearing first and then inserting the new text.
     */
    public void replaceText(String newText) {
        clear();
        insertText(newText, true);
    }

    /**
     * Empty override, so font changes made through this method are ignored.
     */
    public void setFont(Font fo) {
    }
    
    public boolean supportsReload() {
        return true;
    }
    
    public void setupEditor() {}

    public boolean isAutoSaveEnabled() {
        return false;
    }
    
    public void setupListeners() {}
    
    public boolean hasTokenMarker() {
        // True only while a token marker is set; setSyntaxHighlighting(false) makes it false.
        return (getTokenMarker() != null);
    }
    
    /**
     * Toggle syntax highlighting.
     */
    public void setSyntaxHighlighting(boolean val) {
        if (val) {
            setTokenMarker(new AgentTokenMarker());
        } 
        else {
            setTokenMarker(null);
        }
    }

    public static boolean isJackFile(String fileName) {
        Enumeration en = jackExtensions.elements();
        while (en.hasMoreElements()) {
            // Returns on the first suffix that matches; for example "x.agent" matches ".agent".
            if (fileName.endsWith((String) en.nextElement())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSourceFile(String fileName) {
        Enumeration en = sourceExtensions.elements();
        while (en.hasMoreElements()) {
            if (fileName.endsWith((String) en.nextElement())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * @return if the file associated needs to be saved.
     */
    public boolean isDirty() {
        // The dirty state is the superclass modified flag; no separate field is kept.
        return this.isModified();
    }
    
    /**
     * Set the editor to be dirty or not.
     */
    public void setDirty(boolean flag) {
        this.setModified(flag);
    }

    public static String initialMessage(String title, boolean editable) {
        String message = 
            bluej.Config.getString("editor.initialMessage." + (editable ? "editing" : "viewing"));
        if (message == null) {
            return title;
        }
        else {
            // MessageFormat substitutes title for {0}; for example, "Editing {0}" with title
            // "Plan1" gives "Editing Plan1". When the key is missing, the title is shown
            // unchanged.
            return java.text.MessageFormat.format(message, title);
        }
    }

    /**
     * Filled by the static block below and passed to the superclass by every constructor.
     */
    public static Properties messages=new Properties();
    
    static {
        PropertyResources res= new 
            PropertyResources("aos/jack/ed/resources/Moe-i18n");
        // Copies each key of the bundle into messages, re-reading the bundle for every key.
        for(Enumeration e=res.getResourceBundle().getKeys();
            e.hasMoreElements();) {
          String key=(String)e.nextElement();
          String value=res.getResourceBundle().getString(key);
          messages.setProperty(key,value);
        }     
    }
}
