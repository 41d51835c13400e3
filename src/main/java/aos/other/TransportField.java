/*
 * Turns a parsed class member into a transport field definition. The definition holds a numeric
 * type code, an element or class name for object kinds, and static, transient, final and public
 * flags taken from the modifiers. Invalid members are reported on the node, and the constructor
 * returns early, leaving later settings unset.
 */
package aos.other;

import aos.apib.apic.boot.FieldDef;
import aos.jack.jac.compile.MemberNode;
import aos.jack.jac.compile.TypeRefNode;

/**
	JACK wrapper for a transportable member of a class
	implementing the Transportable interface.
*/
public class TransportField extends FieldDef
{
	public TransportField(MemberNode field)
	{
		name = field.name;
		type = typeCode( field.type );
		switch(type)
		{
		// For an array, arity is set to 0 briefly so typeName() gives the element type, then
		// restored so the node is unchanged.
		case 10:	// array of aos.apib.Base
			int dims = field.type.arity;
			field.type.arity = 0;
			subtype = field.type.typeName();
			field.type.arity = dims;
			break;
		case 14:	// other object
			subtype = field.type.typeName();
			break;
		case 9:		// variable or aos.apib.Base
			if (field.type.logical)
				subtype = "Variable";
			else
				subtype = field.type.typeName();
			break;
		}

		// Only the first matching modifier in this chain counts, so a static or transient member
		// is never checked for private or protected.
		if (field.indexOfModifier("static") >= 0)
		{
			isStatic = true;
		}
		else
		if (field.indexOfModifier("transient") >= 0)
		{
			isTransient = true;
		}
		else
		if (field.indexOfModifier("private") >= 0)
		{
			field.error("Transportable members cannot be private or protected.");
			return;
		}
		else
		if (field.indexOfModifier("protected") >= 0)
		{
			field.error("Transportable members cannot be private or protected.");
			return;
		}
		// Final is accepted only alongside static or transient.
		if (field.indexOfModifier("final") >= 0)
		{
			if (isStatic || isTransient)
				isFinal = true;
			else
			{
				field.error("Transportable members cannot be final. Either remove final or add transient");
				return;
			}
		}

		if (field.indexOfModifier("public") < 0)
		{
			isPublic = false;
		}

		if (field.init != null)
		{
			javaInit = field.init.compileToString();
		}
	}

	public static int typeCode( TypeRefNode type )
	{
		// Codes are char 0, byte 1, short 2, int 3, long 4, boolean or bool 5, float 6, double 7,
		// logical or Base-derived 9, Base array 10, String 11 and anything else 14. A rejected
		// multi-dimensional array also yields 0.
		if (type.arity > 1)
		{
			type.error("Multi-dimensional arrays is not supported.");
			return 0;
		}
		if (type.arity == 1)
		{
			return aggregationType( type );
		}
		if (type.logical)
		{
			return 9;
		}
		if (type.isString())
		{
			return 11;
		}
		if (type.asString().equals("byte"))
			return 1;
		if (type.asString().equals("char"))
			return 0;
		if (type.asString().equals("boolean"))
		{
			return 5;
		}
		if (type.asString().equals("short"))
			return 2;
		if (type.asString().equals("int"))
			return 3;
		if (type.asString().equals("long"))
		{
			return 4;
		}
		if (type.asString().equals("bool"))
			return 5;
		if (type.asString().equals("float"))
			return 6;
		if (type.asString().equals("double"))
		{
			return 7;
		}
		if (type.derivedFrom(ClassFile.loadClass("aos.apib.Base")))
		{
			return 9;
		}
		else
		{
			return 14;
		}
	}

	public static int aggregationType( TypeRefNode basedecl )
	{
		int dim = basedecl.arity;
		basedecl.arity = 0;
		boolean isBase = basedecl.derivedFrom("aos.apib.Base");
		basedecl.arity = dim;
		if (isBase)
			return 10;
		else
			return 14;
	}
}
