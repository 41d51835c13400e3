package aos.other;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.gui.DefaultNode;
import aos.gui.MainFrame;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_Java;
import aos.jack.dicts.BAPI_Text;
import aos.jack.ed.FileRef;
import aos.jack.ed.Text;
import aos.jack.ed.TextEditPanel;
import aos.jack.ed.EditorUtils;
import aos.jack.ed.SourceComponent;
import aos.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Editing context of the components' "Edit as ... File" menu item: the agent-language text of a component, generated into
 * a file, edited as a Text. On apply (canSave) the text is read back with a SourceReader, compared
 * with the text as it was (JackChanges) and handed to copyFields, which each component overrides to
 * copy the fields back with the support methods below.
 */
public abstract class SourceEditSession extends Text {
    /** The component being edited. */
    public SourceComponent component;
    /** The file the component's text was generated into. */
    public String sourcePath;
    /** The reader of the text as it was before the edit. */
    public SourceReader opbNbxRN;
    /** The reader of the edited text. */
    public SourceReader opbNrrMD;
    /** The changes between the two. */
    public JackChanges omzOPsNd;
    /** The component after a successful apply, else null. */
    public BAPI_Filename ow0ClImC;
    /** The editor panel while the editor is open. */
    public TextEditPanel window;

    public SourceEditSession(String path, SourceComponent component) {
        this.sourcePath = path;
        this.component = component;
        // The component must also be a BAPI_Filename, or this cast throws.
        BAPI_Filename fn = (BAPI_Filename) component;
        setData(fn.getData());
        lab = path;
        try {
            // An unreadable file gives an empty text instead of failing the session.
            val = FileUtils.readTextFileAsString(new File(path));
        } catch (IOException e) {
            System.err.println("cannot read " + path + ": " + e);
            val = "";
        }
        // This reader of the text before the edit is what each apply compares against.
        opbNbxRN = new SourceReader(val, EditorUtils.packageName(fn), fn.name);
    }

    /** Called when the session ends, so the component forgets it. */
    public abstract void sessionEnded();

    /** Copies the fields of the read component into the edited one. */
    public abstract boolean copyFields(Base read) throws Exception;

    /** Opens the text in the embedded editor. */
    public void openSessionEditor(MainFrame frame, DefaultNode node, String tagClue) {
        openEditorWithTitle(MainFrame.getDesktop(), node, sourcePath);
        window = editorPanel;
    }

    /** Closes the editor of this session. */
    public void closeSessionEditor() {
        closeEditor();
        window = null;
    }

    public void dispose() {
        window = null;
        sessionEnded();
    }

    /** Apply: the edited text must read back into the component. */
    public boolean canSave() {
        return readBack(val);
    }

    /** Reads text back and copies it into the component; false (after a dialog) on a problem. */
    boolean readBack(String text) {
        BAPI_Filename name = (BAPI_Filename) component;
        try {
            opbNrrMD = new SourceReader(text, EditorUtils.packageName(name), name.name);
        } catch (Exception e) {
            e.printStackTrace();
            return problem("The file could not be loaded!");
        }
        // The checks run in this order, and the first failure shows its dialog and stops the
        // apply.
        if (opbNrrMD.results == null || opbNrrMD.results.length == 0)
            return problem("Empty or unknown type level construct!");
        if (opbNrrMD.checkFinalChunk() >= 0)
            return problem("Problems at end of the file!");
        // The kind of component is judged only by the class of the first read result on each side.
        if (opbNbxRN.results == null
            || opbNbxRN.results[0].getClass() != opbNrrMD.results[0].getClass())
            return problem("File contains the wrong type of component!");
        // The earlier reader is aligned to the component before the comparison is made.
        opbNbxRN.align(name);
        omzOPsNd = new JackChanges();
        omzOPsNd.compare(opbNbxRN, opbNrrMD);
        omzOPsNd.showReport();
        // applyRead leaves ow0ClImC null when copyFields fails or throws.
        applyRead((BAPI_Filename) opbNrrMD.results[0]);
        if (ow0ClImC == null) return false;
        // Only a successful apply makes the edited text the new baseline; after a failure the next
        // apply still compares with the older text.
        opbNbxRN = opbNrrMD;
        return true;
    }

    boolean problem(String msg) {
        EditorUtils.showTitledError(MainFrame.mainFrame, "Loading Problem",
                          new String[] { sourcePath, msg });
        return false;
    }

    /** Hands the read component to copyFields; ow0ClImC is the component on success, else null. */
    public void applyRead(BAPI_Filename read) {
        // Cleared first so that a failure or an exception leaves null.
        ow0ClImC = null;
        try {
            if (copyFields(read)) ow0ClImC = (BAPI_Filename) component;
        } catch (Exception e) {
            e.printStackTrace();
            problem(e + "");
        }
    }

    static boolean same(String a, String b) {
        // Null-safe equality: two nulls are the same, and null never equals text.
        return a == null ? b == null : a.equals(b);
    }

    /** Whether the read component keeps the name, so no rename is needed. */
    public boolean keepsName(BAPI_Filename now, BAPI_Filename read) {
        return same(now.name, read.name);
    }

    /** Copies a text's label and value when they changed. */
    public void copyText(BAPI_Text now, BAPI_Text read) {
        if (now == null || read == null) return;
        // Nothing changed, so the modified flag is left as it is.
        if (same(now.lab, read.lab) && same(now.val, read.val)) return;
        now.lab = read.lab;
        now.val = read.val;
        now.setModified(true);
    }

    /** Copies the imports, interfaces and code of the Java part. */
    public void copyJava(BAPI_Java now, BAPI_Java read) {
        copyItems(now.imports, read.imports);
        copyItems(now.interfaces, read.interfaces);
        copyItems(now.code, read.code);
    }

    /**
     * Makes now hold the items of read in their order; an item whose element did not change keeps
     * the original object it was read from.
     */
    public void copyItems(Aggregate now, Aggregate read) {
        if (now == null || read == null) return;
        Vector items = new Vector();
        for (Enumeration en = read.elements(); en.hasMoreElements();) {
            Base b = (Base) en.nextElement();
            // Without a comparison every item is taken as read; an unchanged item is swapped for
            // its original object, so references to it stay valid.
            Base orig = omzOPsNd == null ? null : omzOPsNd.getOriginal(b);
            items.addElement(orig != null && !omzOPsNd.isChanged(b) ? orig : b);
        }
        // If the result holds the same objects in the same order, now is left untouched.
        boolean same = items.size() == now.getSize();
        for (int i = 0; same && i < items.size(); i++) {
            same = items.elementAt(i) == now.elementAt(i);
        }
        if (same) return;
        now.empty();
        for (int i = 0; i < items.size(); i++) now.addLast(items.elementAt(i));
    }

    /** Copies a text's value when it changed; its label too unless valueOnly. */
    public void copyTextValue(BAPI_Text now, BAPI_Text read, boolean valueOnly) {
        if (now == null || read == null) return;
        // With valueOnly the label is neither compared nor copied.
        if (same(now.val, read.val) && (valueOnly || same(now.lab, read.lab))) return;
        if (!valueOnly) now.lab = read.lab;
        now.val = read.val;
        now.setModified(true);
    }

    /** Whether the read reference names another file or carries another name. */
    public boolean refChanged(FileRef now, FileRef read) {
        return !same(now.filename, read.filename) || !same(now.refName, read.refName);
    }

    /** Whether read holds the items of now, in their order and unchanged. */
    public boolean sameItems(Aggregate now, Aggregate read) {
        // Without a comparison there are no originals to match, so the result is false.
        if (now == null || read == null || omzOPsNd == null) return false;
        if (now.getSize() != read.getSize()) return false;
        for (int i = 0; i < read.getSize(); i++) {
            Base b = (Base) read.elementAt(i);
            // The item must be the very original object at the same index, not just an equal one.
            if (omzOPsNd.getOriginal(b) != now.elementAt(i) || omzOPsNd.isChanged(b)) return false;
        }
        return true;
    }

    /** Makes now hold the items read, replacing all it held. */
    public void replaceItems(Aggregate now, Aggregate read) {
        if (now == null || read == null) return;
        Vector items = new Vector();
        // The items are gathered before now is emptied, so this also works when read and now are
        // the same aggregate.
        for (Enumeration en = read.elements(); en.hasMoreElements();) items.addElement(en.nextElement());
        now.empty();
        for (int i = 0; i < items.size(); i++) now.addLast(items.elementAt(i));
    }
}
