package aos.other;

import java.io.DataInputStream;

/**
 * Adds nothing to MemberReference; type and stream are passed straight through.
 */
class TaggedAttribute extends MemberReference {

	public TaggedAttribute(byte type, DataInputStream in) throws Exception {
		super(type, in);
	}

}
