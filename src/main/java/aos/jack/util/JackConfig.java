package aos.jack.util;

import aos.util.ConfigurationFile;

import java.io.File;
import java.util.Enumeration;

/**
 * The user's settings file (&lt;user.home&gt;/.aos/jde.properties). Made once; its entries become
 * system properties unless those are set already (for example with -D), so that they are read
 * like any other property. Saving a setting means setting it on the instance and calling store().
 */
public class JackConfig {
    static ConfigurationFile instance;

    public static synchronized ConfigurationFile getInstance() {
        // Loaded on first call only; synchronized so two threads cannot both load the file.
        if (instance == null) {
            instance = new ConfigurationFile(new File(new File(System.getProperty("user.home"), ".aos"), "jde.properties"));
            for (Enumeration e = instance.propertyNames(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                // A property already set, for example with -D, wins over the file's value.
                if (System.getProperty(key) == null) System.setProperty(key, instance.getProperty(key));
            }
        }
        return instance;
    }
}
