/*
 * Lets an object report and change its drop handler's name.
 */
package aos.gui;

public interface HasDropHandlerName {
    public String getDropHandlerName();
    public void setDropHandlerName(String name);
}
