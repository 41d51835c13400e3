/*
 * Declares callbacks for recording an object gaining or losing a reference.
 */
package aos.gui;

public interface ReferenceCounter {
    void addReference(Object obj);
    void removeReference(Object obj, Object newParent);
}
