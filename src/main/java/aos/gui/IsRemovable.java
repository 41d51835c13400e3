/*
 * Marks objects that can remove an object from a container.
 */
package aos.gui;

public
interface IsRemovable {

	public boolean remove(Object obj, Object container, boolean deleteObjects);
}
