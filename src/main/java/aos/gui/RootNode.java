/*
 * Builds a tree root node labelled "root"; one constructor also hands an icon to the inherited
 * info object.
 */
package aos.gui;

public class RootNode extends ArrayNode {

    public RootNode(DefaultTree parent, Object[] children, Object icon) {
	super( parent, children, null, "root", null, null );
	info.setInfo(icon);
    }

    public 
    RootNode( DefaultTree parent, Object[] children ) {
	super( parent, children, null, "root", null, null );
    }


}
