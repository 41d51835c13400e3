package aos.jsdparse;

/** A named item of a grammar.
*/
abstract class Word {
	protected String name;

	public String toString () {
		return name;
	}

	String toString (byte index) {	// name with an alternative index.
		String str = name + ":" + Integer.toString (index);
		return str;
	}

	Word (String name) {
		this.name = name;
	}

	abstract ActionItem parse (Context con);
	protected void install (Grammar gr) {}
	/**
	 * Subclasses build the value for the rule coded alt from its item values.
	 */
	protected abstract Object action (Object[] o, byte alt, Context con);
}
