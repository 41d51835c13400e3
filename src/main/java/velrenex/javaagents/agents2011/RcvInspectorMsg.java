/*
 * Handles Utterance events for an inspector agent by filing the incoming text in a shared slot and
 * answering it. The outer instance acts as a prototype: createPlan copies the agent, namespace and
 * triggering event into a per-task instance, and body() hands control to BodyFSM. BodyFSM reads
 * the first seven characters of the name of the SimpleInspectorAgent found in the namespace.
 * "SorIns1" stores the utterance text in RcvMsg[0] and "SorIns2" stores it in RcvMsg[1]. It then
 * calls uf.utter(" ") and replies to the triggering utterance with the result.
 */
package velrenex.javaagents.agents2011;

import aos.jack.jak.plan.ExMap;
import aos.jack.util.GCodeProvider;

public class RcvInspectorMsg extends aos.jack.jak.plan.Plan implements GCodeProvider {

   /**
    * RcvMsg is static, so every instance of this plan in the JVM shares its two slots, and a later
    * write to a slot replaces an earlier one.
    */
   public static String[] RcvMsg = new String[2];public Utterance u1;public Utterance uf;public SimpleInspectorAgent speaker2;
   /**
    * Always true, so __relevant depends only on whether the namespace is enabled.
    */
   static boolean relevant(velrenex.javaagents.agents2011.Utterance utterance)
   {
      return true;
   }

   public java.lang.String getGCodeString() {
return encodedData; 
}
  private static final String encodedData = 
"H4sIAAAAAAAAAJWTy27TQBSG3UsaCJRS7ncGA8VOIqeJQEj0Isq1RS2gtrCpKjR1pmnAsY1nHBoh"+
"xApegEdhwQuwY4nYIcSCLUvYln/sseuGUomRvnh8Lv+cOT650rmgaVr+jab17sPm8gaWFq8eRa+y"+
"9alnr9yDfpBTMQPqmc/k7tpQS0uM2ZeMgEzO98iU3RmvPKYA9siXjcyS0io28ivbXi3ZSKVBsC+p"+
"aAjsj0gsw+BARM8O8gcz8lJQOwQOy4wj6VW6Uo+CY+A4OKFssrHaSXBKpp5OUmUdZ8DZ+PrKTNRT"+
"es8BPW2OtJwHF1LLkLZ17e96H86+ZPX/tVdduQhGwCVgqP2I2ktMUMzYL2UoZihhUHD5vtPgAXgC"+
"bOCDV4q34D34CL6Ar+Ab+Al+Y0augknwGDCwDpDX/xq8A5/AD/ALs4SpzKFLOfQlh2838AF8Bt8B"+
"7pbHd82XwRUAzfxdsADW5T/goUPdebs943Kf2cIL5nijRTlvtipPaZvSBnMFr8SP2mi1WumKtRo+"+
"BKjHrafUfmaxuiUFb3n2NRC2kEZF03MrxeJggRSJ/Kk8EoIF1LXZjgelUVaDtWFdo27dYZyk9uyh"+
"tzMRYfU+bbF6ZLLqgefPM4e1ZQaXxdhkxfMcRl0SxHZhjI9Px6mLHZ9NThLWNgsvCwQrYCIMXCKC"+
"kI0VXhVueq5g68KOH0YSlbg5c+uZAmUnoipmm1xYVIiARxHh6kKz5Tss7eOUvPWOzdguwWpEASFH"+
"U7bzZ/sTGW5SP06MSpF5CKfPWFBb8eodibpRc9UwEpflopmGaVo8XOEiaLoNY7R81bTY85A63NAX"+
"vADHVnXTjFohF0YEk7E0ukwmSFi1wqQfY3HE/6vXoC4z0xOSI6p/H1HBIguRFGnhhugRYvRp5jge"+
"0UsIVmeXdEJjw9YCZXqHC9ayvFBYPoSE43YXXNKvIVfpm2OF9JuTsCZLWo1FDZ3oZlzTvyK8cpd0"+
"eVP1esB8p2OE1XJYM+WAxTNibc6ItTkj6s5xZ/xwxcGkq4GPXUvLyjlWkALE9urqHxFPceyccNmL"+
"JKG2LA+9MfVw5omc5WiziMGPNvegEW3uNB02z1ZT7/ns4M0zyj0XYnNMrHn1NGi26bI/eAwlI4UH"+
"AAA=";
/**
 * Decodes encodedData against the given type dictionary. On an IOException it prints the stack
 * trace and returns null, so callers must handle a null result.
 */
public aos.apib.Base getGCode(aos.apib.TypeDict dict)
{
try {
return aos.util.JacobUtils.decodeFromString(encodedData, dict);
} catch (java.io.IOException e) {
e.printStackTrace();
return null;
}
}
public String getDocumentation()
{
return "/**\n * \n */\n";
}
public RcvInspectorMsg()
{
super();
}
/**
 * Builds a per-task copy from the prototype parent, sharing its agent, namespace and logic.
 * speaker2 is fetched from the namespace by interface class and cast to SimpleInspectorAgent.
 */
private RcvInspectorMsg(aos.jack.jak.task.Task task, RcvInspectorMsg parent)
{
super();
__agent = parent.__agent;
__ns = parent.__ns;
__planTask = task;
__logic = task.logic;
this.u1 = parent.u1;this.uf = parent.uf;this.speaker2 = (SimpleInspectorAgent)__ns.getIF(velrenex.javaagents.agents2011.SimpleInspectorAgent.class);
}
/**
 * Both u1 and uf are bound to the same Utterance event type in the namespace. The method warns and
 * returns false as soon as a lookup finds nothing, and returns true otherwise.
 */
public boolean init_sentinel(aos.jack.jak.agent.NameSpace namespace)
{
u1 = (Utterance)namespace.findEvent("velrenex.javaagents.agents2011.Utterance");
if(u1 == null)
{
warning("Utterance u1: is not found in the capability/agent this plan comes from"); 
return false;
}
uf = (Utterance)namespace.findEvent("velrenex.javaagents.agents2011.Utterance");
if(uf == null)
{
warning("Utterance uf: is not found in the capability/agent this plan comes from"); 
return false;
}
return true;
}
public aos.jack.jak.plan.Plan freeze()
{
return this;
}
public aos.jack.jak.plan.Plan unfreeze()
{
return this;
}
public Object genObject(int method_id)
{
aos.jack.jak.core.Jak.error("illegal Object Construction");
return null;
}
public aos.jack.jak.cursor.Cursor genCursor(int method_id)
throws java.lang.Exception
{
aos.jack.jak.core.Jak.error("illegal Cursor Construction");
return null;
}
public aos.jack.jak.fsm.FSM genFSM(int method_id)
throws java.lang.Exception
{
aos.jack.jak.core.Jak.error("illegal FSM Construction");
return null;
}
public boolean testCondition(int method_id)
throws java.lang.Exception
{
aos.jack.jak.core.Jak.error("illegal test Construction");
return false;
}
public aos.jack.jak.plan.PlanFSM body()
{
return new BodyFSM(); 
}
class BodyFSM extends aos.jack.jak.plan.PlanFSM implements aos.jack.jak.core.Generator
{
Utterance __local__1_0;
private int breakLevel = 0;
BodyFSM()
{
super();
}
   public Object getVariable(int i) {
     switch(i) {
     case 0: return aos.util.ToObject.box(__local__1_0);
     default: throw new IndexOutOfBoundsException("Reasoning Method " + methodName() + " does not have variable number " + i);
     }
   }
   public java.lang.String[] variableNames() {
     return RcvInspectorMsg.fsmVariableNamesBody;
   }
   public java.lang.String[] variableTypes() {
     return RcvInspectorMsg.fsmTypesBody;
   }
   public java.lang.String[] variableLocalNames() {
     return RcvInspectorMsg.fsmLocalNamesBody;
   }
/**
 * Runs one pass per state per loop iteration. A pending throwable is rethrown first, and states
 * below 10 are handed to the generic stdrun. Exceptions go to handleException, and the loop stops
 * once the agent starts changing focus.
 */
public int run(int go) throws Throwable
{
do
{
try
{
if(__tothrow != null)
{
throw __tothrow;
        }
if((aos.jack.jak.core.Jak.debugging & 0x80) != 0)
        {
            aos.util.logging.LogMsg.log(this, 128, __task+"-RcvInspectorMsg.body:" + Integer.toString(__state));
        }
        // A positive nsteps is a step budget. When it reaches zero, the agent changes focus, which
        // ends the do-while after this step.
        if(__task.nsteps > 0)
        {
            __task.nsteps--;
            if(__task.nsteps == 0)
                agent.changeFocus();
        }
        // states below 10 are the generic plan states run by PlanFSM
        if(__state < 10)
        {
            go = super.stdrun(RcvInspectorMsg.this, go);
            // A result of 5 means keep stepping here, unless a focus change is under way.
            if(go == 5 && !agent.changing_focus)
                continue;
            return go;
        }
        __curstate = __state;
        switch(__state)
        {
case(10):					// body.1
breakLevel = 0;
// Matches an exact seven-character prefix, so "SorIns1-a" goes to state 11 and "SorIns10" also
// does. A name shorter than seven characters makes substring throw, and the catch block passes
// that to handleException.
if(speaker2.name().substring(0,7).equals("SorIns1")) {
    __state = 11;
    continue;
}
else {
    __state = 12;
    continue;
}

case(11):					// body.2
__state = 12;
RcvMsg[0] = u1.utterance;
continue;

case(12):					// body.3
// A name that matched "SorIns1" cannot match "SorIns2", so each run writes at most one slot.
if(speaker2.name().substring(0,7).equals("SorIns2")) {
    __state = 13;
    continue;
}
else {
    __state = 14;
    continue;
}

case(13):					// body.4
__state = 14;
RcvMsg[1] = u1.utterance;
continue;

case(14):					// body.5
// The result is kept in the FSM field that debugging tools list as "u2".
__local__1_0 = uf.utter(" ");
__state = 15;
continue;

case(15):					// body.6
__state = 16;
agent.reply(u1,__local__1_0);
continue;

// With nothing pending, control returns to generic state 1. Otherwise __tothrow takes the pending
// throwable, which is rethrown at the top of the next iteration.
case(16):					// body.7
if(__pending == null)
__state = 1;
__tothrow = __pending;
continue;

        default:
            aos.jack.jak.core.Jak.error("RcvInspectorMsg.body: Illegal state");
            break;
        }
return 5;
}
catch(Throwable e)
{
handleException(e, exMapBody);
}
}
while(!agent.changing_focus);
return 5;
}
public String methodName() { return "body"; }
/**
 * Maps a state to its stateTexts entry by taking the absolute value and subtracting 8. State 10
 * gives index 2 ("38") and state 16 gives index 8 ("35"). Generic states below 10 give an index
 * under 2 and show "??".
 */
public String stateInfo(){
int st = __curstate;
if(st < 0)
    st = -st;
st -= 8;
String reasoning = "??";
if(st >= 2)
    reasoning = stateTexts[st];
String nm = stateTexts[0];
return nm+":"+reasoning+" "+stateTexts[1] + " [" + __curstate +"]";
}
public Object genObject(int method_id)
{
aos.jack.jak.core.Jak.error("illegal Object Construction");
return null;
}
public aos.jack.jak.cursor.Cursor genCursor(int method_id)
throws java.lang.Exception
{
aos.jack.jak.core.Jak.error("illegal Cursor Construction");
return null;
}
public aos.jack.jak.fsm.FSM genFSM(int method_id)
throws java.lang.Exception
{
aos.jack.jak.core.Jak.error("illegal FSM Construction");
return null;
}
public boolean testCondition(int method_id)
throws java.lang.Exception
{
aos.jack.jak.core.Jak.error("illegal test Construction");
return false;
}
public aos.jack.jak.plan.Plan getPlan()
{
return RcvInspectorMsg.this;
}
protected aos.jack.jak.fsm.FSM fail()
{
return getPlan().fail();
}
protected aos.jack.jak.fsm.FSM pass()
{
return getPlan().pass();
}
public void enter()
{
          __trace = agent.trace("velrenex.javaagents.agents2011.RcvInspectorMsg.body");
}
}
private static ExMap[] exMapBody;
/**
 * Entry 0 is the plan source path and entry 1 is the reasoning method name. Entries 2 to 8 label
 * body states 10 to 16 in order.
 */
private static String[] stateTexts = 
{
"velrenex/javaagents/agents2011/RcvInspectorMsg.plan","body","38","39","40","41","44","46","35"};
/**
 * Runs the copying constructor, then replaces u1 with the event that triggered this task. As a
 * result, the body reads and replies to that event rather than the namespace's.
 */
private RcvInspectorMsg(Utterance u1, aos.jack.jak.task.Task task, RcvInspectorMsg parent)
{
this(task, parent);
this.u1 = u1;
}
protected aos.jack.jak.logic.Signature eventSignature(int i)
{
return u1.getSignature(i);
}
public String handledEvent()
{
return "velrenex.javaagents.agents2011.Utterance";
}
public boolean __relevant(aos.jack.jak.event.Event event)
{
return __ns.isEnabled() && relevant((Utterance)event);
}
/**
 * Returns null for anything other than an Utterance, so no plan instance is created for it.
 */
public aos.jack.jak.plan.Plan createPlan(aos.jack.jak.event.Event event, aos.jack.jak.task.Task task)
{
if(!(event instanceof Utterance))
return null;
Utterance e = (Utterance)event;
return new RcvInspectorMsg(e, task, this);
}
private static final String[] planVariableNames = {"RcvMsg","u1","uf","speaker2"};
private static final String[] planVariableTypes = {"String[]","velrenex.javaagents.agents2011.Utterance","velrenex.javaagents.agents2011.Utterance","velrenex.javaagents.agents2011.SimpleInspectorAgent"};
public String[] variableNames()
{
return planVariableNames;
}
public String[] variableTypes()
{
return planVariableTypes;
}
/**
 * Indices follow planVariableNames: 0 RcvMsg, 1 u1, 2 uf, 3 speaker2.
 */
public Object getVariable(int i)
{
switch(i)
{
case 0: return aos.util.ToObject.box(RcvMsg);
case 1: return aos.util.ToObject.box(u1);
case 2: return aos.util.ToObject.box(uf);
case 3: return aos.util.ToObject.box(speaker2);
default: throw new IndexOutOfBoundsException("Plan " + this + " does not have variable number " + i);
}
}
private static final String[] reasoningMethods = {"body"};
public String[] reasoningMethods()
{
return mergeReasoningMethods(reasoningMethods, super.reasoningMethods());
}
/**
 * Always yields the true cursor, so the plan is applicable to any relevant event without binding
 * extra variables.
 */
public aos.jack.jak.cursor.Cursor context()
{
try {
        return aos.jack.jak.cursor.Cursor.trueCursor;
} catch (Exception e) {
    e.printStackTrace();
    return aos.jack.jak.cursor.Cursor.falseCursor;
}
}
   /**
    * These arrays describe BodyFSM's single local variable, __local__1_0, which is shown under the
    * name "u2" with type Utterance.
    */
   private static final String[] fsmVariableNamesBody = {"u2"};
   private static final String[] fsmTypesBody = {"Utterance"
};
   private static final String[] fsmLocalNamesBody = {"__local__1_0"};
}
