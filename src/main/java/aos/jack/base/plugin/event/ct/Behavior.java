/*
 * Handles the behavior clauses of an event. Verb 0 is "use behavior <type>(args)" and verb 1 is
 * "set behavior <attrib> <value>", optionally with an argument list. Compile pass 1 caches the
 * parent Event. Pass 3 either adds createBehavior and getMyBehavior methods, or inserts a
 * setAttribute check into an initBehavior method shared through event.initBehaviorMethod. That
 * method is created by the first "set" clause, and every later clause reuses it. gcodeGen writes
 * the clause back as a "#use/#set behavior" text line in the event's Java code.
 */
package aos.jack.base.plugin.event.ct;

import aos.jack.dicts.BAPI_Text;
import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.StatementNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.FileTypes;

public class Behavior
  extends HashPluginNode
{
static String[] verbs = {"use", "set"};
Event event;
TypeRefNode typeRef;
{  // init
  hasArgs = true;
  hasBody = false;
  hasParameters = true;
  verbTable = verbs;
}
protected void verifySyntax()
{
// "set" needs exactly two qualifiers, and "use" needs one qualifier plus an argument list. A null
// qualifier array, or any other shape, falls through to the error.
if(qualifier!=null)
  if(verbIndex==1 && qualifier.length==2)
    return ;
  else if(verbIndex == 0 && qualifier.length==1 && argument!=null)
    return ;
error("Expected: \tuse behavior <type>(<argList>)\nor\tset behavior <attrib> <value>\nor\tset behavior <attrib> <type>(<argList>)\n");
}
boolean flag = false;
public void gcodeGen()
{
event = (Event)parent;

BAPI_Text bt = new BAPI_Text();
bt.lab = "Behavior";
StringBuffer sb = new StringBuffer();
switch(verbIndex)
  {
  case 0 :
    sb.append("#use behavior ");
    sb.append(qualifier[0]);
    FileTypes.appendArgs(sb, argument);
  break;
  case 1 :
    sb.append("#set behavior ");
    sb.append(qualifier[0]);
    sb.append(" ");
    sb.append(qualifier[1]);
    FileTypes.appendArgs(sb, argument);
  break;
  }
bt.val = sb.toString() + ";\n";
event.bapi.java.code.addLast(bt);
}
protected void compile(int pass)
{
switch(pass)
  {
  case 1 :
    event = (Event)parent;
  break;

  case 3:
    if (verbIndex == 0)
      addBehaviorMethods();
    else
      addSetStatement();
  break;

  // Passes other than 1 and 3 are reported through missingMethod with the pass number.
  default:
    missingMethod("compile("+pass+")");
  break;
  }
}
private void addBehaviorMethods()
{
// Create   'public Behavior createBehavior() { return new XXX(aa,bb,cc); } '
String  methStr;
String typeName = qualifier[0];
// The type is resolved against this node, but the typeName() result is discarded. The generated
// code uses the qualifier text as written.
typeRef = newTypeRef(qualifier[0], false);
typeRef.resolve(this);
typeRef.typeName();
// #0# becomes the argument list, so "use behavior MyB(a,b)" generates "return new MyB(a,b);".
methStr = "public Behavior createBehavior() {\n  return new "+ typeName + " #0# ;\n}";
event.appendMethod((MethodNode)translateWith(methStr, "MethodDeclaration", argument, "ArgList"));

//  Create: 'protected static Class  getMyBehavior() {  return  MyBehaviorClass.class; }'
methStr = "protected static Class getMyBehavior() {\n  return "+ typeName + ".class;\n}";
event.appendMethod(mkMethod(methStr));
}
private void addSetStatement()
{
// Only the first "set" clause builds and appends initBehavior, so all set-clauses add to one
// method.
if (event.initBehaviorMethod == null)
  {
  String tmp =
    "protected boolean\n" +
    "initBehavior()\n" +
    "{\n" +
    "  Class\tcl;\n" +
    "  if (behavior == null) return true;\n" +
    "  if (!super.initBehavior()) return false;\n"+
    "  if (!super.initBehavior()) return false;\n"+
    "  if ((cl = getMyBehavior()) == null) return true;\n" +
    "  if (!cl.isAssignableFrom(behavior.getClass())) return true;\n" +
    "  return true;\n" +
    "}\n";
  event.initBehaviorMethod = mkMethod(tmp);
  event.appendMethod(event.initBehaviorMethod);
  }
// Index length-1 holds the final "return true;", so each check is inserted just before it. Length
// is read afresh on each call, so checks keep source order.
int length = event.initBehaviorMethod.body.statements.length;
String name = qualifier[0];
String value= qualifier[1];

// Without arguments the value is passed as a string literal. For example, "set behavior retries 3"
// generates setAttribute("retries", "3").
if (argument == null)
  {
  String statementStr =
    "if (!behavior.setAttribute(\"" + name + "\", \"" + value +"\"))\n" +
    "  return false;\n";
  StatementNode statement = mkStatement(statementStr);
  event.initBehaviorMethod.body.insertStatement(statement, length - 1);
  }
else
  {
  // With arguments, the value is treated as a type and instantiated as new <value>(args), with #0#
  // filled from the argument list.
  typeRef = newTypeRef(value, false);
  typeRef.resolve(this);
  typeRef.typeName();
  String statementStr =
  "if (!behavior.setAttribute(\"" + name + "\", new "+value+" #0# ))\n" +
    "  return false;\n";
  StatementNode statement = (StatementNode)translateWith(statementStr, "Statement", argument, "ArgList");
  event.initBehaviorMethod.body.insertStatement(statement, length - 1);
  }
}
}
