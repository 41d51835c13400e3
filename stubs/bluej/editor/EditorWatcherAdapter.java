/*
 * Replacement for the BlueJ editor classes (bluej.editor.EditorWatcherAdapter): the callbacks
 * an editor makes when its user asks to close, save or reload. Callers override the ones they
 * handle; the others do nothing and return 0.
 */
package bluej.editor;

public class EditorWatcherAdapter {
    public int closeAction(Editor editor) {
        return 0;
    }

    public int saveAction(Editor editor) {
        return 0;
    }

    public int reloadAction(Editor editor) {
        return 0;
    }
}
