package aos.swing.util;

import aos.util.PathEntry;
import aos.util.Properties;

import java.util.Hashtable;

import javax.swing.ImageIcon;

public class IconCache {

  static Hashtable cache = new Hashtable();
  static String noIconMarker = "NOICON";

  public synchronized static ImageIcon findIcon(String resourceName) {
    if (resourceName == null) {
      return null;
    }
    Object ret = cache.get(resourceName);
    if (ret != null) {
      // A missing resource is cached as the marker string and checked by identity, so later
      // lookups skip the load and return null.
      if (ret == noIconMarker) {
        return null;
      }
      return (ImageIcon) ret;
    }

    ImageIcon i = null;
    try {
      byte[] b = PathEntry.loadObject(resourceName);
      if (b != null) {
        i = new ImageIcon(b);
        if (i != null) {
          cache.put(resourceName, i);
          return i;
        }
      }
    } catch (Exception e) {
    }
    // The marker is stored also when loading throws.
    cache.put(resourceName, noIconMarker);
    return null;
  }

  /**
   * The search order is as such: 1. iconResourceName 2. the resource named by the property
   * "iconResourceName" 3. fallbackIcon 4. If none of the above succeed use no icon at all. This approach
   * allows the user control over the icon used to represent the action.
   */
  public synchronized static ImageIcon findIcon(String iconResourceName,
      String fallbackIcon) {

    ImageIcon ret = findIcon(iconResourceName);

    if (ret != null) {
      return ret;
    }

    // The second step reads a property named by the same resource name.
    String s = Properties.getStringProperty(iconResourceName, null);

    if (s != null) {
      ret = findIcon(s);
    }

    if (ret == null && fallbackIcon != null) {

      // The two-argument form is used, so a fallback name can itself be redirected through a
      // property.
      ret = findIcon(fallbackIcon, null);

    }

    if (ret == null) {
      return null;
    }

    // The result found is cached under the first name, replacing its no-icon marker, so the next
    // single-argument lookup returns it straight away.
    cache.put(iconResourceName, ret);

    return ret;
  }
}
