package aos.util;

/**
 * Typed access to the system properties. Where a list of keys is given,
 * the keys are alternatives tried in order: the first one that is set
 * gives the value, and the default is used only when none is set.
 */
public class Properties {

    /** Value of the first key that is set, or null. */
    static String lookup(String[] keys) {
        if (keys == null) return null;
        for (int i = 0; i < keys.length; i++) {
            // A null key is skipped, not looked up.
            if (keys[i] == null) continue;
            String v = System.getProperty(keys[i]);
            // A key set to the empty string counts as set and ends the search.
            if (v != null) return v;
        }
        return null;
    }

    public static String getProperty(String[] keys, String def) {
        String v = lookup(keys);
        return v == null ? def : v;
    }

    public static String getStringProperty(String key, String def) {
        return getProperty(new String[] { key }, def);
    }

    /** "true" and "false" (any case) are recognised; any other value gives the default. */
    public static boolean getBooleanProperty(String[] keys, boolean def) {
        Boolean b = toBoolean(lookup(keys));
        return b == null ? def : b.booleanValue();
    }

    public static boolean getBooleanProperty(String key, boolean def) {
        return getBooleanProperty(new String[] { key }, def);
    }

    /** The property as a Boolean, or null when it is not set or not a boolean. */
    public static Boolean getBooleanClassProperty(String key) {
        return toBoolean(System.getProperty(key));
    }

    public static int getIntProperty(String[] keys, int def) {
        String v = lookup(keys);
        if (v == null) return def;
        try {
            // Surrounding blanks are allowed: "12 " gives 12, while "12a" gives the default.
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int getIntProperty(String key, int def) {
        return getIntProperty(new String[] { key }, def);
    }

    /**
     * Only a single key here; there is no list form.
     */
    public static double getDoubleProperty(String key, double def) {
        String v = System.getProperty(key);
        if (v == null) return def;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static Boolean toBoolean(String v) {
        if (v == null) return null;
        v = v.trim();
        // Trimmed first, so " TRUE " is true; "yes" or "1" give null.
        if (v.equalsIgnoreCase("true")) return Boolean.TRUE;
        if (v.equalsIgnoreCase("false")) return Boolean.FALSE;
        return null;
    }
}
