package aos.other;

/**
 * One classes[] entry of an InnerClasses attribute: inner class index, outer class index, inner
 * name index (with its Utf8 constant, null for index 0) and the access flags.
 */
class InnerClassEntry {
	public int innerClassIndex;
	public int outerClassIndex;
	public int innerNameIndex;
	/**
	 * Null when innerNameIndex is 0, which the class file format uses for an anonymous class.
	 */
	public Utf8Constant innerName;
	public int accessFlags;
}
