/*
 * Grammar rule "ArgList" whose action removes the separators from a parsed list.
 */
package aos.other;

import aos.jsdparse.Context;

class ArgListRule extends LanguageSyntax {
  ArgListRule() {
	super("ArgList");
  }

  protected Object action(Object[] t, byte OCOaction, Context ctx) {
	switch (OCOaction) {
	  case 0:
		{
		  // keep every second element, skipping the separators
		  Object[] r = (Object[]) t[1];
		  // For example, [a, ",", b, ",", c] has length 5, which gives 3 slots holding a, b and c.
		  Object[] rval = new Object[(r.length + 1)/2];
		  for (int i = 0; i < rval.length; i++)
			rval[i] = r[2*i];
		  return rval;
		}
	  case 1:
		return null;
	  default:
		return null;
	}
  }
}
