/*
 * Turns a belief set query declaration into a generated cursor-returning method and a query record
 * for the belief set's BAPI description. Compile pass 1 derives an 'I'/'O' descriptor from the
 * parameters, makes sure the needed indexes exist, and rejects a repeat of an earlier name and
 * descriptor pair. It then registers the query and emits the method. gcodeGen separately records
 * which field positions are outputs. The fields beliefSet, descriptor and valid are shared across
 * these steps, so pass 1 must run before buildQueryMethod reads descriptor.
 */
package aos.jack.base.plugin.beliefset.ct;

import aos.jack.dicts.BAPI_DBField;
import aos.jack.dicts.BAPI_DBQuery;
import aos.jack.dicts.BAPI_InternalRef;
import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.ParameterNode;

import java.util.Enumeration;

public class Query extends HashPluginNode
{
  /**
   * Verb index 0 ("indexed") gives query type 0 and requests a unique index for the descriptor;
   * "linear" gives type 1.
   */
  static String[] VERBS = { "indexed", "linear" };

  BeliefSet      beliefSet;
  String         descriptor;
  
  public Query()
  {
    hasParameters = true;
    verbTable = VERBS;
  }

  protected void verifySyntax()
  {
    if (qualifier == null || qualifier.length != 1)
      error("#<searchtype> query <name>(<parameters>) : expected");
  }

  /**
   * Cleared when a duplicate is found; buildQueryMethod checks it and emits nothing for a rejected
   * query.
   */
  boolean valid = true;

  /**
   * Builds one letter per parameter, 'O' when the parameter's typeRef flag is set and 'I'
   * otherwise; for example, (in, flagged, in) gives "IOI". A null parameter array gives "".
   */
  public String descriptorOf(ParameterNode[] parms)
  {
    if (parms == null)
      return "";
    else 
    {
      StringBuffer b = new StringBuffer("");
      for (int i = 0; i < parms.length; i++) 
        if (parms[i].typeRef.logical)
          b.append('O');
        else
          b.append('I');
 
     return b.toString();
    }

  }
  
  public void gcodeGen()
  {
    beliefSet = (BeliefSet) parent;

    BAPI_DBQuery q = new BAPI_DBQuery();
    q.name = qualifier[0];
    q.type = (verbIndex == 0) 
                        ? 0 
                        : 1;

    // Map the logical parameter positions used in a Jack query 
    // to the physical field positions used in implementation calls.

    Enumeration e = beliefSet.bapi.dbfields.elements();
    // Field k is paired with parameter k in declaration order; only flagged (output) positions get
    // an internal reference. For fields (a, b, c) and parameters (in, flagged, in), logicals holds
    // only b.
    int logical = 0;
    while (e.hasMoreElements())
    {
      BAPI_DBField f = (BAPI_DBField) e.nextElement();
      if (parameter[logical].typeRef.logical)
      {
        BAPI_InternalRef r = new BAPI_InternalRef();
        r.ref = f;
        q.logicals.addLast( r );
      }

      logical++;
    }

    // Now store the query in the BAPI_DB Object

    beliefSet.bapi.queries.addLast(q);
  }

  protected void compile(int pass)
  {
    switch(pass)
    {
      case 1: // Register the query and build its method
              beliefSet = (BeliefSet) parent;

              // Must be computed before buildQueryMethod, which sizes and types the method from
              // this string.
              descriptor = descriptorOf(parameter);

              // If no keys, all fields are keys...
              if (beliefSet.indexCount() == 0)
                beliefSet.addIndex(beliefSet.keyPattern());

              // The first index of each index key 
              // must be a unique index...
              if (verbIndex==0)
                beliefSet.indexOrAddIndex(descriptor);
 
              // queries and descriptors are parallel arrays filled together by addQuery and
              // addDescriptor. The match ignores case and needs both name and descriptor, so one
              // name with different descriptors is still accepted.
              for (int i = 0; i < (beliefSet.descriptors == null ? 0
                                         : beliefSet.descriptors.length); i++)
                if (beliefSet.queries[i].equalsIgnoreCase(qualifier[0])
                    && beliefSet.descriptors[i]
                                 .equalsIgnoreCase(descriptor)) {
                  // A duplicate is only a warning: the method returns before anything is
                  // registered or generated.
                  warning("Duplicate query ignored: "+qualifier[0]);
                  valid = false;
                  return;
                }


              beliefSet.addQuery(qualifier[0]);
              beliefSet.addDescriptor(descriptor);
              buildQueryMethod();
              break;

      case 3: // Do nothing.
              break;

      default:// Other passes are passed on.
              missingMethod("compile("+Integer.toString(pass)+")");
              break;
    }
  }
 
  private void buildQueryMethod()
  {
    if (!valid)
      return;

    String name = qualifier[0];
    beliefSet = (BeliefSet) parent;

    // Each descriptor letter stands for one field, so the lengths must be equal for the charAt
    // calls below to stay in range.
    if (descriptor.length() != beliefSet.fieldCount())
    { error("query descriptor must exactly match the defined fields");
      return;
    }

    String p_type;
    for (int i = 0; i < (beliefSet.fields == null ? 0
                                                   : beliefSet.fields.length);
                   i++) {}

    // Generate the method prologue
    StringBuffer methpre = new StringBuffer("");
    StringBuffer sig = new StringBuffer("");
    String comma = "";
    int cnt = 0;
    // Input positions take the field's declared type and output positions take the parameter's
    // type. For fields (int a, String b) and descriptor "IO", the signature is "int __v0, <param
    // type> __v1".
    for (int i = 0; i < (beliefSet.fields == null ? 0
                                                   : beliefSet.fields.length);
                   i++, cnt++)
    {
      // the parameter type for this position...
      if (descriptor.charAt(i) == 'I' || descriptor.charAt(i) == 'i')
        p_type = beliefSet.fields[i].type;
      else if (descriptor.charAt(i) == 'O' || descriptor.charAt(i) == 'o')
        p_type = parameter[i].typeRef.genString();
      else {
        // Lowercase letters are also accepted here, though descriptorOf only produces uppercase.
        error("query desc must be a sequence of 'I' or 'O'");
        return;
      }

      methpre.append(comma); sig.append(comma); comma = ", ";
      methpre.append(p_type); 
      sig.append(" __v"); methpre.append(" __v");
      sig.append(cnt); methpre.append(cnt);
    }
    
    // Only the skeleton is built here: a fresh tuple and a cursor over it. The statements appended
    // below land after these two lines.
    MethodNode m = mkMethod("public "
                     +"BeliefSetCursor "+name+"("+methpre+") "
                     +"throws BeliefSetException {\n"
                     +"  "+beliefSet.name+"__Tuple __t = new "
                        +beliefSet.name+"__Tuple();\n"
                     +"  __Cursor __c = new __Cursor(__t);\n"
                     +"}");
    if (m == null)
    {
      error("Internal error: Unable to generate query");
      return;
    }

    beliefSet.appendMethod(m);

    // Copy over the input values, check the output variables
    for (int i = 0; i < (beliefSet.fields == null ? 0
                                                   : beliefSet.fields.length);
                   i++)
    {
      // An input value is copied straight into the matching tuple field; an output position is
      // handled by appendArgumentCheck.
      if (descriptor.charAt(i) == 'I' || descriptor.charAt(i) == 'i')
        m.appendBody( mkStatement("__t."+beliefSet.fields[i].name 
                                     +" = __v"+i+";") );
      else if (descriptor.charAt(i) == 'O' || descriptor.charAt(i) == 'o')
        appendArgumentCheck(beliefSet, m, i);
    }

    // Initialise the cursor and return it
    m.appendBody( mkStatement(
                  "__c.init("+beliefSet.findFullIndex(descriptor)+", this);") );
    // The cursor is set up with the index that findFullIndex picks for this descriptor before it
    // is returned.
    m.appendBody( mkStatement("return __c;") );
  }

  // Check an output argument's variable type and bind it to the
  // tuple if ground, otherwise to the cursor.
  private void appendArgumentCheck(BeliefSet bs, MethodNode m, int index)
  {
    String varn = bs.fields[index].name;
    String qname = qualifier[0];
    // Throws at run time if the variable cannot unify with the field's class. The message names
    // the belief set, query, descriptor, argument index and field.
    m.appendBody(mkStatement
                      ("if (!__v"+index+".check_unifiable("
                           +bs.classLiteral(index)+"))\n"
                +"  throw new aos.jack.jak.beliefset.BeliefSetException"
                       +"(\""+bs.name+":"+qname+":"+descriptor+""+": "
                       +"arg "+index+" "+varn
                       +" Incorrect Variable type\");\n" ) );

    // A ground output variable acts as an input, with its value copied into the tuple and any
    // conversion failure rethrown as BeliefSetException. An unbound variable is attached to the
    // cursor's field of the same name instead.
    m.appendBody(mkStatement("if (__v"+index+".isGround()) {\n"
              +"  try {\n"
              +"    __t."+varn+" = "
                       +bs.valueAccessor(index)+";\n"
              +"  } catch (Exception e) {\n"
              +"   throw new aos.jack.jak.beliefset."
                      +"BeliefSetException(\""+bs.name+":"+qname+":"
                      +descriptor+": got \" + e.toString());\n"
              +"  }\n"
              +"}\n"
              +"else\n"
              +"  __c."+varn+" = __v"+index+";\n"
              +""));

  } 
}
