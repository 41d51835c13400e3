package aos.other;

import aos.apib.Base;

/**
 * Node for an object held in a field of its parent object.
 */
public class oOlIbNmP extends BaseObjectNode {

    public oOlIbNmP(Base value, int field, int index, String name) {
        super(value, name);
    }
}
