/*
 * Lets an object supply its own field editors; JacobInfo uses a non-null array instead of building
 * editors from the streamer.
 */
package aos.gui;

public
interface JacobObject {
	public boolean verifyField(int fieldnum, Object value);
	public JacobFieldEditor[] getFieldEditors();
}
