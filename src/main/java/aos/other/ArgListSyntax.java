/*
 * Defines a grammar rule: the given name, an argument list and, when required, a block, with the
 * rule's action tag set by onDrMwDM.ENABLED; action then shapes the matched symbols.
 */
package aos.other;

import aos.jack.jac.compile.Base;
import aos.jsdparse.Context;
import aos.jsdparse.Syntax;

public
class ArgListSyntax extends Syntax
{
	public
	ArgListSyntax( String name, boolean requireBlock )
	{
		super( name + Base.nextId(),
			new String[] { name + " <ArgList> " +
				(requireBlock ? " <Block> " : "") +
				( onDrMwDM.ENABLED ? " #1" : " #0") } );
		this.name = name;
	}

	protected Object action( Object[] symbols, byte phylum, Context context )
	{
		switch ( phylum ) {
		case 0: return symbols;
		// Shifts the symbols one place right so the rule name leads, e.g. {a, b} becomes {name, a,
		// b}.
		case 1:
			Object[] newarray = new Object[ symbols.length + 1 ];
			System.arraycopy( symbols, 0, newarray, 1, symbols.length );
			newarray[0] = name;
			return newarray;
		default: return null;
		}
	}

	String name;
}
