/*
 * Handles "#key field" and "#value field" declarations of a database. gcodeGen appends a field
 * descriptor, flagged as key for the "key" verb, to the database's descriptor list. Compile pass 1
 * registers a FieldDesc and adds matching members to the generated tuple and cursor classes, and
 * pass 3 checks the key types.
 */
package aos.jack.base.plugin.database.ct;

import aos.jack.dicts.BAPI_DBField;
import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.other.ClassFile;

public class Field extends HashPluginNode
{
  Database  database;
  String    type, name;

  static String VERB_NAMES[] = { "key", "value" };
  
  public Field() 
    { hasParameters = false; verbTable = VERB_NAMES; }

  protected void verifySyntax()
  {
         if (qualifier == null || qualifier.length != 2)
              error("#<keydesc> field <type> <name>: expected");
  }

  public void gcodeGen()
  {
    database = (Database) parent;
    type = qualifier[0];
    name = qualifier[1];
    BAPI_DBField fldDesc = new BAPI_DBField();
    fldDesc.name = name;
    fldDesc.type = type;
    // verbIndex follows VERB_NAMES, so 0 means "key" and 1 means "value".
    fldDesc.isKey = (verbIndex==0);
    database.bapi.dbfields.addLast(fldDesc);
  }

  boolean isImmutable(TypeRefNode typeRef)
  {
    return typeRef.derivedFrom(ClassFile.loadClass("aos.jack.jak.database.Immutable"));
  }

  protected void compile(int pass)
  {
    switch (pass) {
    case 1:
      database = (Database) parent;
      type = qualifier[0];
      name = qualifier[1];
      // Read before addField, so it is this field's zero-based position; the first field gets
      // index 0 and that index picks its default value.
      int index = database.fieldCount();
      database.addField(new FieldDesc(verbIndex, type, name));
      database.tupleClass.appendMember(mkMember(
          "public "+type+" "+name+
          "="+database.defaultValue(index)+
          ";"
      ));
      // This member receives the Variable of an unbound output argument when a query runs.
      database.cursorClass.appendMember(mkMember(
          "public Variable "+name+";"
      ));
      break;

    case 3:
      // Only key fields are checked: scalar types pass without resolving, and any other type must
      // be String or derive from Immutable.
      if (verbIndex == 0 && !TypeRefNode.isScalar(type)) {
        TypeRefNode typeRef = newTypeRef(type, false);
        typeRef.resolve(this);
        if (!typeRef.isString() && !isImmutable(typeRef))
          error(
              "Key fields must be Java primitive types, Strings, or "+
              "implement aos.jack.jak.database.Immutable."
          );
      }
      break;

    default:
      missingMethod("compile("+java.lang.Integer.toString(pass)+")");
    }
  } // compile
} // Field
