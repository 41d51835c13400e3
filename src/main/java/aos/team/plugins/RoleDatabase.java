/*
 * Turns "#synthesizes database <Type> <ref>" and "#inherits database <Type> <ref>" on a role into
 * a static field and a connection call. Phase 1 declares the field, and phase 3 adds an
 * addConnection call to one of the role's init methods. gcodeGen records a ".gdb" file reference
 * in the role's team data descriptor.
 */
package aos.team.plugins;

import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.FileTypes;

// Handles the #synthesizes and #inherits database declarations of a role
public class RoleDatabase extends HashPluginNode
{
  static String[] verbs = new String[]{"synthesizes",
				       "inherits",
				       "synthesized",
				       "inherited"
				       };

  static final int SYNTHESIZE = 0;
  static final int INHERIT    = 1;

  Role     role;
  TypeRefNode typeRef;
  String   name;

  protected void verifySyntax()
  {
    // Each deprecated form sits two places after its current form, so "inherited" at index 3
    // becomes "inherits" at index 1.
    if (verbIndex > 1)
    {
      int i = verbIndex-2;
      warning("The form '"+verbs[verbIndex]+
	      "' is deprecated, and you should use '"+
	      verbs[i]+"' instead.");
      verbIndex = i;
    }
    // Exactly two qualifiers are required: the database type first and the reference name second.
    if (qualifierSize() != 2)
    { error("Expected #"+verbs[verbIndex]+
	    " database <Type> <ref> ;");
      return;
    }
    
    
  }

  public RoleDatabase()
  {
    hasArgs       = false;
    hasBody       = false;
    hasParameters = false;
    methodOnly    = false;
    verbTable     = verbs;
  }

  public void gcodeGen()
  {
    role = (Role)parent;
    typeRef = newTypeRef(qualifier[0],false);
    typeRef.resolve(this);
    FileTypes.createFileRef(role.bapi.teamdata,
			 qualifier[0],
			 qualifier[1],
			 typeRef.typeName(),
			 ".gdb",
			 verbs[verbIndex]);
  }

  protected void compile(int code)
  {
    switch(code)
    {
    case 1:
      role = (Role)parent;
      declareDatabaseField();
      break;

    case 3:
      addConnectionCall();
      break;
    }
  }

  /**
   * Relies on role.container, which Role only sets in its own phase 1. With "#inherits database
   * Foo db" the role gets "public static Foo __i_db;", while synthesizing puts "__s_db" on the
   * container instead.
   */
  void declareDatabaseField()
  {
    String type  = qualifier[0];
    String dbase = qualifier[1];

    if (verbIndex == SYNTHESIZE)
      role.container.appendMember(mkMember("public static "+type+
					    " __s_"+dbase+
					    ";"));
    else if (verbIndex == INHERIT)
      role.appendMember(mkMember("public static "+type+
				  " __i_"+dbase+
				  ";"));
    else
      error("Illegal verb");
  }

  void addConnectionCall()
  {
    typeRef = newTypeRef(qualifier[0],false);
    typeRef.resolve(this,null);
    String type = typeRef.typeName();
    String ref  = qualifier[1];
    String call = "addConnection( __t, \""+type+"\", \""+ref+"\" );";

    // Synthesized databases are connected in __init2 and inherited ones in __init1.
    if (verbIndex == SYNTHESIZE)
      role.init2.appendBody(mkStatement(call));
    else if (verbIndex == INHERIT)
      role.init1.appendBody(mkStatement(call));
    else
      error("Illegal verb");
  }
}
