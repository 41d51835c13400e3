package aos.other;

import aos.apib.Base;

/**
 * Node for an object held in a field of its parent object.
 */
public class oOlIbNmP extends BaseObjectNode {

    /** The number of the field in the parent's streamer. */
    protected int field;
    /** The position of this node among the parent node's children. */
    protected int index;

    public oOlIbNmP(Base value, int field, int index, String name) {
        super(value, name);
        this.field = field;
        this.index = index;
    }
}
