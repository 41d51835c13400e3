/*
 * Replacement for the BlueJ editor classes (bluej.Config): only the members the project calls.
 * The editor's labels are the ones MoeEditorPanel is given.
 */
package bluej;

import java.util.Properties;

public class Config {
    /** Labels of the editor, filled by MoeEditorPanel from the resources it is given. */
    public static final Properties labels = new Properties();

    /** The label for the key, or null when there is none. */
    public static String getString(String key) {
        return labels.getProperty(key);
    }
}
