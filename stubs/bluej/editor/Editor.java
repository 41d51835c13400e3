/*
 * Replacement for the BlueJ editor classes (bluej.editor.Editor): the editor type handed to
 * the watcher callbacks. The project calls no member on it.
 */
package bluej.editor;

public interface Editor {
}
