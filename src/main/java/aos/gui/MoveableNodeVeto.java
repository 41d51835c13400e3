package aos.gui;

/**
 * Object tree nodes that implement this allow an extra level of control with
 * regard to dragging or cutting and pasting.
 */
public interface MoveableNodeVeto {

	/**
	 * Return true if the node can be moved (subject of a drag/cut/move).
	 */
	public boolean canMove();

	/**
	 * Return true if the new place selected is a valid place to put this node.
	 * Takes the Aggregate node that is the destination, the node to move,
	 * and the index in the Aggregate.
	 */
	public boolean canMoveTo(BaseAggregate to, DefaultNode child, int index);

}
