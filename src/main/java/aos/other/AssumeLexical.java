/*
 * A token that reads no input: scanning it stores its fixed value in the shared static current and
 * marks the parser accepted.
 */
package aos.other;

import aos.jsdparse.Context;
import aos.jsdparse.Lexical;

public
class AssumeLexical
	extends Lexical
{
	public static int current = -1;

	// ----------------------------------------------
	// Sets the current value and returns the previous one:

	public static int swapCurrent (int n)
	{
		int old = current;
		current = n;
		return old;
	}

	public static int setCurrent (String node)
	{
		// An unknown name stores -1, as indexOf returns that; the previous value comes back so
		// callers can restore it.
		return swapCurrent (PluginMapGrammar.typePlugins.indexOf (node));
	}

	// ------------------------------------------------

	int value;

	public AssumeLexical (int value)
	{
		super ("Assume_" + value);
		error_name = null;
		this.value = value;
	}

	protected
	Object scanToken (Context parser)
	{
		current = value;
		parser.accepted = true;
		return null;
	}
}
// end of lexical class
