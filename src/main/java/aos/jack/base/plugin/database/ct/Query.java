/*
 * Compiles "#indexed query" and "#linear query" declarations into methods on the generated
 * database class. descriptorOf turns the parameter list into an I/O pattern, pass 1 registers keys
 * and the query name, and buildQueryMethod emits a method that fills a tuple, wires a cursor and
 * returns it.
 */
package aos.jack.base.plugin.database.ct;

import aos.jack.dicts.BAPI_DBField;
import aos.jack.dicts.BAPI_DBQuery;
import aos.jack.dicts.BAPI_InternalRef;
import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.ParameterNode;

import java.util.Enumeration;

public class Query extends HashPluginNode
{
  Database database;
  String   descriptor;

  static String VERB_NAMES[] = { "indexed", "linear" };

  public Query() 
    { hasParameters = true; verbTable = VERB_NAMES; }

  protected void verifySyntax()
  {
    if (qualifier == null || qualifier.length != 1)
      error("#<searchtype> query <name>(<parameters>) : expected");
  }

  /**
   * Cleared by pass 1 on a duplicate query, so buildQueryMethod then emits nothing.
   */
  boolean valid = true;

  /**
   * Maps each parameter to 'O' if its type is logical, otherwise 'I'; for (int a, logical String
   * b) the result is "IO", and null parameters give "".
   */
  public String descriptorOf(ParameterNode[] parm)
  {
    if (parm == null)
      return "";
    StringBuffer s = new StringBuffer("");
    for (int i=0;i<parm.length;i++)
      if (parm[i].typeRef.logical)
        s.append('O');
      else
        s.append('I');
    return s.toString();
  }

  public void gcodeGen() 
  {
    database = (Database) parent;
    BAPI_DBQuery query = new BAPI_DBQuery();
    query.name = qualifier[0];
    query.type = (verbIndex==0) ? 0 : 1;
    int index=0;
    BAPI_DBField field;
    // Walks the field descriptors and the parameters by the same index, so the parameter count
    // must reach the field count; each logical parameter marks its field as an output of the
    // query.
    for (Enumeration e = database.bapi.dbfields.elements();
         e.hasMoreElements();) {
      field = (BAPI_DBField)e.nextElement();
      if (parameter[index].typeRef.logical) {
        BAPI_InternalRef ref = new BAPI_InternalRef();
        ref.ref = field;
        query.logicals.addLast(ref);
      }
      index++;
    }
    database.bapi.queries.addLast(query);
  }

  protected void compile(int pass)
  {
    switch (pass) {
    case 1:
      database = (Database) parent;
      descriptor = descriptorOf(parameter);
      // The first query to compile adds the database's primary key pattern before any
      // query-specific key.
      if (database.keyCount() == 0) {
        String primaryDesc = database.keyPattern();
        database.addKey(primaryDesc);
      }
      if (verbIndex == 0) {
        database.findOrAddKey(descriptor);
      }
      // queries and indexNames are parallel arrays, so a match needs both the same name and the
      // same descriptor, case-insensitively.
      for (int i = 0; i < (database.indexNames == null ? 0 : database.indexNames.length); i++)
        if (database.queries[i].equalsIgnoreCase(qualifier[0]) &&
            database.indexNames[i].equalsIgnoreCase(descriptor)) {
          warning("Duplicate query ignored: "+qualifier[0]);
          valid = false;
          return;
        }
      database.addQuery(qualifier[0]);
      database.addIndexName(descriptor);
      buildQueryMethod();
      break;

    case 3:
      break;

    default:
      missingMethod("compile("+java.lang.Integer.toString(pass)+")");
    }
  } // compile
    
  private void buildQueryMethod()
  {
    if (!valid)
      return;
    String name = qualifier[0];
    database = (Database) parent;

    // One descriptor letter per field, so "IO" fits only a two-field database.
    if (descriptor.length() != database.fieldCount()) {
      error("query descriptor must exactly match the defined fields");
      return;
    }

    for (int i=0;i<(database.fields==null ? 0 : database.fields.length); i++)
      ;

    StringBuffer args = new StringBuffer("");
    StringBuffer fieldArgs = new StringBuffer("");
    String sep = "";
    String typ;

    // For fields (int id, String nm) and descriptor "IO" this builds the parameter list "int __v0,
    // Variable  __v1".
    for (int i=0;i<(database.fields==null ? 0 : database.fields.length); i++) {
      if (descriptor.charAt(i)=='I' || descriptor.charAt(i) == 'i')
        typ = database.fields[i].type;
      else if (descriptor.charAt(i) == 'O' || descriptor.charAt(i) == 'o')
        typ = "Variable ";
      else {
        error("query desc must be a sequence of 'I' or 'O'");
        return;
      }
      args.append(sep).append(typ).append(" __v").append(i);
      fieldArgs.append(sep).append(" __v").append(i);
      sep = ", ";
    }

    MethodNode m = mkMethod(
        "public DatabaseCursor "+name+"("+args+
        ") throws DatabaseException {\n"            +
        "  "+database.name+"__Tuple __t = new "+database.name+"__Tuple();\n"  +
        "  __Cursor __c = new __Cursor(__t);\n"     +
        "}"
    );
    if (m == null) {
      error("Internal error: Unable to generate query");
      return;
    }

    // The body statements below are appended in order, so the cursor's init and the return must
    // come after every field has been set.
    database.appendMethod(m);

    for (int i=0;i<(database.fields==null ? 0 : database.fields.length); i++) {
      if (descriptor.charAt(i)=='I' || descriptor.charAt(i)=='i')
        m.appendBody(mkStatement(
            "__t."+database.fields[i].name+" = __v"+i+";"
        ));
      else if (descriptor.charAt(i) == 'O' || descriptor.charAt(i) == 'o') {
        appendOutputArg(database, m, i);
      }
    }
    // The cursor starts on the key index chosen for this descriptor.
    m.appendBody(mkStatement(
        "__c.init("+database.bestKeyIndex(descriptor)+", this);"
    ));
    m.appendBody(mkStatement("return __c;"));
  } // buildQueryMethod

  private void appendOutputArg(Database dbms, MethodNode m, int i)
  {
    String fieldName = dbms.fields[i].name;
    String queryName = qualifier[0];
    // An output argument whose Variable cannot unify with the field's class aborts the query with
    // a DatabaseException naming the database, query, descriptor and argument.
    m.appendBody(mkStatement(
        "if (!__v"+i+".check_unifiable("+dbms.classRefFor(i)+"))\n"+
        "  throw new aos.jack.jak.database.DatabaseException(\""+
          dbms.name+":"+queryName+":"+descriptor+
          ": arg "+i+" "+fieldName+" Incorrect Variable type\");\n"
    ));
    // A bound Variable is unwrapped into the tuple so it filters like an input, and any unwrap
    // error becomes a DatabaseException; an unbound one is kept in the cursor for later binding.
    m.appendBody(mkStatement(
        "if (__v"+i+".isGround()) {\n"+
        "  try {\n"+
        "    __t."+fieldName+" = "+dbms.unwrapExpr(i)+";\n"+
        "  } catch (Exception e) {\n"+
        "   throw new aos.jack.jak.database.DatabaseException(\""+
          dbms.name+":"+queryName+":"+descriptor+
          ": got \" + e.toString());\n"+
        "  }\n"+
        "}\n"+
        "else\n"+
        "  __c."+fieldName+" = __v"+i+";\n"
    ));
  } // appendOutputArg

} // Query
