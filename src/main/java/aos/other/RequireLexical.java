/*
 * A lexical element that consumes no input and is accepted only when AssumeLexical.current equals
 * the token number it was built with.
 */
package aos.other;

import aos.jsdparse.Context;
import aos.jsdparse.Lexical;

public class RequireLexical extends Lexical
{

	int requiredToken;
	
	public RequireLexical(int requiredToken) {
		super("Require_"+requiredToken);
		error_name = null;
		this.requiredToken = requiredToken;
	}

	protected Object scanToken(Context inPlace) {
		if (AssumeLexical.current == requiredToken) {
			inPlace.accepted = true;
		}
		return null;
	}

}
