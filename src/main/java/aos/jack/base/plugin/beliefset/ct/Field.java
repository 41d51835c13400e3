package aos.jack.base.plugin.beliefset.ct;

import aos.jack.dicts.BAPI_DBField;
import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.other.ClassFile;

/**
 * Handles "#key field" and "#value field" declarations; verbIndex 0 marks a key and 1 a value.
 */
public class Field extends HashPluginNode
{
  static String[] VERBS = {"key", "value"};

  BeliefSet      beliefSet;
  String         type;
  String         name;

  public Field()
  {
    hasParameters = false;
    verbTable = VERBS;
  }

  protected void verifySyntax()
  {
    if (qualifier == null || qualifier.length != 2)
      error("#<keydesc> field <type> <name>: expected");
  }

  public void gcodeGen()
  {
    beliefSet = (BeliefSet) parent;
    type = qualifier[0];
    name = qualifier[1];

    BAPI_DBField f = new BAPI_DBField();
    f.name = name;
    f.type = type;
    // The field is a key only for the first verb, "key".
    f.isKey = (verbIndex == 0);

    beliefSet.bapi.dbfields.addLast(f);
  }

  // True iff the type is derived from
  // aos.jack.jak.beliefset.Immutable
  boolean isImmutable(TypeRefNode frefnode) {
    return frefnode.derivedFrom(ClassFile
                                .loadClass("aos.jack.jak.beliefset.Immutable"));
  }

  protected void compile(int pass)
  {
    switch(pass)
    {
      case 1: // Register the field and declare its tuple and variable members
              beliefSet = (BeliefSet) parent;
              type = qualifier[0];
              name = qualifier[1];

              // The id is taken before addField registers this field, and it is passed to defaultValue
              // to build the initial value of the tuple member.
              int newid = beliefSet.fieldCount();
              beliefSet.addField(new FieldSpec(verbIndex,type,name));
              beliefSet.tupleClass
                 .appendMember( mkMember("public "+type+" "+name+"="
                    +beliefSet.defaultValue(newid)+";") );
              beliefSet.cursorClass
                 .appendMember( mkMember("public Variable "+name+";") );
              break;

      case 3: // Key fields must be scalar, String or Immutable
              // Scalar key types pass without resolving the type; any other key type must resolve
              // to String or to a subtype of Immutable.
              if (verbIndex == 0 && !TypeRefNode.isScalar(type)) {
                TypeRefNode frefnode = newTypeRef(type, false);
                frefnode.resolve(this);
                if (!frefnode.isString() && 
                    !isImmutable(frefnode))
                   error("Key fields must be Java primitive types,"
                            +" Strings, or implement aos.jack.jak."
                            +"beliefset.Immutable.");
              }
              break;

      default:// Other passes are passed on.
              missingMethod("compile("+Integer.toString(pass)+")");
              break;
    }
  }
}
