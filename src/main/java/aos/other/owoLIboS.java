package aos.other;

/**
 * One classes[] entry of an InnerClasses attribute: inner class index, outer class index, inner
 * name index (with its Utf8 constant, null for index 0) and the access flags.
 */
class owoLIboS {
	public int opPwDdIm;
	public int ommmboLc;
	public int oinxOP0P;
	public Utf8Constant oDP0zOlL;
	public int oNOlSuil;
}
