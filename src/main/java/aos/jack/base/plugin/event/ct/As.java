/*
 * Handles the "posted as" clause of an event, which takes one identifier qualifier, a parameter
 * list and a body. Compile pass 1 moves the body into two new methods on the parent Event. One is
 * a public factory method named after the qualifier, which makes a new event, calls init(this) on
 * it and delegates to a private <qualifier>_body method. gcodeGen records the qualifier, the
 * parameters and the body as one text entry in the event's evconstr list.
 */
package aos.jack.base.plugin.event.ct;

import aos.jack.dicts.BAPI_Text;
import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.ParameterNode;

public class As
  extends HashPluginNode
{
static String[] verbs = {"posted"};
Event event;
{  // init
  hasBody = true;
  verbTable = verbs;
}
protected void verifySyntax()
{
// Syntax checks run only for verb index 0, "posted".
if(verbIndex!=0) return;

if(qualifier == null || qualifier.length != 1)
  error("Must be posted as 'something' (an identifier).");
}
/**
 * Copies the information from the body of this construct into two methods.
 * One of the methods, <name>_body(), does the real work. It is called from the other one, <name>(),
 * on a new instance of the event.
 */
void appendPostedMethods()
{
// The body gets a trailing "return this;" so that <qualifier>_body returns the new event, which
// the factory method then returns.
appendBody(mkStatement("return this;"));
// translate fills #0# to #3#, in order, from the four objects below. For qualifier "ping" on event
// Foo, this yields "public Foo ping(...)" and "private Foo ping_body(...)".
String tmp =
  "{\n" +
  "public "+event.name+" "+qualifier[0]+" #0# \n" +
  "{\n" +
  event.name+" tmp = new "+event.name+"();\n" +
  "tmp.init(this);\n" +
  "return tmp."+qualifier[0]+"_body #1#;\n" +
  "}" +
  "private "+event.name+" "+qualifier[0]+"_body #2# \n" +
  "#3# \n" +
  "}";

Object[] b = (Object[])translate(
         tmp,
         "FieldDeclarations",
         new Object[]{
          ParameterNode.copyAll(parameter),
          ParameterNode.toExpressions(parameter),
          parameter,
          body
         },
         new String[]{
                      "ParameterList",
                      "ArgList",
                      "ParameterList",
                      "MethodBody"
                     }
         );

// The two methods come back in template order: the factory first, then _body.
event.appendMethod((MethodNode)b[0]);
event.appendMethod((MethodNode)b[1]);
// The body now lives in the _body method.
body = null;
}
public void gcodeGen()
{
// The parent node must be an Event, or this cast throws.
event = (Event)parent;

BAPI_Text bt = new BAPI_Text();
bt.lab = qualifier[0];

bt.val = qualifier[0]+"(";
String delim = "";
int i = 0;
// A null parameter array counts as zero parameters, and the parameters are joined with commas.
for(int n = parameter==null?0:parameter.length; i < n ; i++)
  {
  bt.val += delim + parameter[i].compileToString();
  delim = ",";
 }
bt.val += ")\n" + body.compileToString();
event.bapi.evconstr.addLast(bt);
}
protected void compile(int pass)
{
switch(pass)
  {
  case 1 :
      event = (Event)parent;
      appendPostedMethods();
  break;
  }
}
}
