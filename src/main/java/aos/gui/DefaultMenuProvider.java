/*
 * A marker interface with no methods.
 */
package aos.gui;

public interface DefaultMenuProvider {

}
