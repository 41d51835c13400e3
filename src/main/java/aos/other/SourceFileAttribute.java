package aos.other;

import java.io.DataInputStream;

/**
 * The SourceFile attribute: its body is the single index of the source file name.
 */
class SourceFileAttribute extends IndexedAttribute {
	/**
	 * All reading is done by the IndexedAttribute constructor.
	 */
	public SourceFileAttribute(DataInputStream input, Constant[] pool, int offset, int length, Utf8Constant attribute) throws Exception {
		super(input, pool, offset, length, attribute);
	}
}
