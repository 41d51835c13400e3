package aos.jack.ed;

import aos.gui.DefaultNode;

/**
 * An operation applied to a tree node with a given name.
 */
public interface NodeOperation {
	/**
	 * Implementations receive both the node and the name to act on.
	 */
	public abstract void editAsSource(DefaultNode np, String name);
}
