package aos.other;

import java.io.DataInputStream;

/**
 * Adds nothing to AttributeBase; type and stream are passed straight through.
 */
class TaggedAttribute extends AttributeBase {

	public TaggedAttribute(byte type, DataInputStream in) throws Exception {
		super(type, in);
	}

}
