package aos.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Strings of a resource bundle, named by its path on the class path
 * (for example "aos/jack/ed/resources/JackEd-i18n" for the file
 * aos/jack/ed/resources/JackEd-i18n.properties). A missing bundle or key
 * gives the default.
 */
public class PropertyResources {

    protected String name;
    protected ResourceBundle bundle;

    public PropertyResources(String name) {
        this.name = name;
        try {
            // On a missing bundle, bundle stays null and every lookup gives its default.
            bundle = ResourceBundle.getBundle(name);
        } catch (MissingResourceException e) {
            System.err.println("Resource bundle " + name + " not found");
        }
    }

    public ResourceBundle getResourceBundle() {
        return bundle;
    }

    /** The string for the key, or null. */
    public String getStringProperty(String key) {
        return getStringProperty(key, null);
    }

    public String getStringProperty(String key, String def) {
        // A null key gives the default as well; ResourceBundle.getString would throw on it.
        if (bundle == null || key == null) return def;
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return def;
        }
    }

    /** The first character of the string for the key, or the default when it is missing or empty. */
    public char getCharProperty(String key, char def) {
        String s = getStringProperty(key, null);
        if (s == null || s.trim().length() == 0) return def;
        // Leading blanks are skipped: " x" gives 'x'.
        return s.trim().charAt(0);
    }
}
