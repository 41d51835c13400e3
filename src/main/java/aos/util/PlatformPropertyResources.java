package aos.util;

import java.lang.reflect.Field;
import java.util.StringTokenizer;

/**
 * Resources that may differ per platform: a key is looked up first with
 * the platform name appended ("key.windows", "key.mac" or "key.unix"),
 * then as it is.
 */
public class PlatformPropertyResources extends PropertyResources {

    public PlatformPropertyResources(String name) {
        super(name);
    }

    static String platform() {
        String os = System.getProperty("os.name", "").toLowerCase();
        // os.name is lowercased first, so "Windows" and "Mac OS X" match; any other system counts
        // as unix.
        if (os.startsWith("win")) return "windows";
        if (os.startsWith("mac")) return "mac";
        return "unix";
    }

    public String getStringProperty(String key, String def) {
        // A platform value, even an empty one, takes precedence over the plain key.
        String s = super.getStringProperty(key + "." + platform(), null);
        return s != null ? s : super.getStringProperty(key, def);
    }

    public boolean getBooleanProperty(String key, boolean def) {
        // Goes through getStringProperty, so platform keys apply; only "true" and "false" are
        // recognised.
        Boolean b = Properties.toBoolean(getStringProperty(key, null));
        return b == null ? def : b.booleanValue();
    }

    public int getIntProperty(String key, int def) {
        String s = getStringProperty(key, null);
        if (s == null) return def;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The value of the key read as names of static int fields of the class,
     * joined by '|' and or-ed together (for example "CTRL_MASK|SHIFT_MASK"
     * of java.awt.Event); a number is taken as it is. A missing key or an
     * unknown name gives the default.
     */
    public int getStaticIntFieldProperty(String className, String key, int def) {
        String s = getStringProperty(key, null);
        if (s == null) return def;
        int value = 0;
        try {
            Class c = Class.forName(className);
            // '|', '+', space and tab all separate names, so "CTRL_MASK + SHIFT_MASK" gives the
            // same as "CTRL_MASK|SHIFT_MASK".
            StringTokenizer t = new StringTokenizer(s, "| \t+");
            // A value made only of separators gives the default, not 0.
            if (!t.hasMoreTokens()) return def;
            while (t.hasMoreTokens()) {
                String n = t.nextToken();
                // A token starting with a digit is a number; Integer.decode also takes hex and
                // octal, so "0x10" is 16.
                if (Character.isDigit(n.charAt(0))) {
                    value |= Integer.decode(n).intValue();
                } else {
                    Field f = c.getField(n);
                    value |= f.getInt(null);
                }
            }
            return value;
        } catch (Exception e) {
            return def;
        }
    }
}
