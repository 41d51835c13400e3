/*
 * Compiler node for an event type based on aos.jack.jak.event.Event. Pass 3 makes the class public
 * and adds a no-arg constructor, except for message events on the jacob transport. It also adds
 * getSignature when there are logical members, a stateInfo method and variable tables. Pass 4
 * installs a StreamableTypeWriter delegate for jacob message events. gcodeGen builds a BAPI_Event,
 * lets each hash plugin append to it, adds the non-static fields, methods and inner classes, and
 * writes it as "gevent". The jacob flag is set by the transport clause.
 */
package aos.jack.base.plugin.event.ct;

import aos.jack.dicts.BAPI_Event;
import aos.jack.dicts.BAPI_EventField;
import aos.jack.jac.compile.MemberNode;
import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.TypePluginNode;
import aos.other.ClassFile;
import aos.other.StreamableTypeWriter;

/**
 * Compiler plugin node for an event type.
 */
public class Event
  extends TypePluginNode
{
public MethodNode initBehaviorMethod;
public boolean jacob = true;// true for the 'jacob' transport, false for 'java'.
public BAPI_Event bapi;
public Event()
{
super("aos.jack.jak.event.Event");
}
void addSignatureMethod()
{
if(members == null) return;

int nlogs = 0;
String toExecute = "";
int i;

// Each logical member adds one addLogical call and raises nlogs by one.
for(i = 0; i < memberSize(); i++)
  if(members[i].type.logical)
  {
  nlogs++;
  toExecute += "__s.addLogical(" + members[i].name + ");\n";
  }

if(nlogs==0) return;
// For logical members a and b, this produces super.getSignature(__log+2) followed by
// __s.addLogical(a) and __s.addLogical(b).
toExecute = "public Signature getSignature(int __log) {\n"+
            "Signature __s = super.getSignature(__log+"+nlogs+");\n"+
            toExecute+"return __s;\n}";

MethodNode method = mkMethod( toExecute );
appendMethod(method);
}
void addField(MemberNode member)
{
BAPI_EventField f = new BAPI_EventField();
member.type.resolve(this);
f.type = member.type.toString();
f.name = member.name;
// An initializer is appended to the field name, for example "count = 0".
if(member.init != null)
  f.name += " = " + member.init.compileToString();
bapi.evfields.addLast(f);
}
public void gcodeGen()
{
// bapi must exist before the hash plugins' gcodeGen calls below, because they append to
// event.bapi.
bapi = new BAPI_Event();
bapi.version   = 35;
bapi.name      = this.name;
bapi.superclass = this.superClass.name.name;

super.gcodeSetJava(bapi.java);
fillDoc(bapi.doc);

int i, n;
for(i = 0, n = hashPluginSize(); i < n; i++)
  hashPlugin[i].gcodeGen();

// static members are not added as event fields
for(i = 0; i < numUserDefinedJavaMembers; i++)
  if( members[i].indexOfModifier("static") < 0)
    addField(members[i]);

for(i = 0; i < numUserDefinedJavaMethods; i++)
  gcodeJavaCode(bapi.java, methods[i]);

for(i = 0; i < numUserDefinedJavaClasses; i++)
  gcodeJavaCode(bapi.java, inners[i]);

gcodeInstanceCode(bapi.java);

writeGcode(bapi, "gevent");
}
protected void mkConstructor()
{
appendMethod(mkConstructor( "public "+name+"() { }"));
}
protected void pluginCompile(int pass)
{
switch(pass)
  {
  case 3:
    addModifier( "public" );
    // Message events on the jacob transport get no no-arg constructor here.
    if ( ! ( jacob && isMessageEvent() ) )
      mkConstructor();
    addSignatureMethod();

    appendMethod(mkMethod(
      "public String stateInfo()\n{ return \""+sourceFile.sourceNameQuoted()+" [\" + super.stateInfo() + \"]\"; }"));
    if(members != null)
      {
      addVariableTables(members, "event", "");
      addGetVariable(members, "Event");
      }
    break;

  case 4:
    if (jacob && isMessageEvent() )
      delegate = new StreamableTypeWriter();
    else
      return;
    break;
  }
}

private boolean isMessageEvent()
{
// An event is a message event when its type derives from aos.jack.jak.event.MessageEvent.
if(getType(null).derivedFrom(ClassFile.loadClass("aos.jack.jak.event.MessageEvent")))
  return true;
else
  return false;
}
}
