/*
 * Builds the compiler-side model of an agent type and turns it into generated Java and a BAPI
 * description. The events, plans and statements arrays are filled through their add, insert and
 * remove helpers while the source is parsed. pluginCompile then adds generated methods in state 1,
 * and in state 3 adds startup code to the constructors and registration calls to __init_desc.
 * gcodeGen writes the result as a "gagent" BAPI record. addEventHandler with a reference name uses
 * init2Method, so pluginCompile state 1 must have run before it is called.
 */
package aos.jack.base.plugin.agent.ct;

import aos.jack.dicts.BAPI_Agent;
import aos.jack.dicts.BAPI_Text;
import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.StatementNode;
import aos.jack.jac.compile.TypePluginNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.util.StringUtils;

public class Agent extends TypePluginNode
{
    /**
     * Uses the base agent class name as the superclass when none is given.
     */
    public Agent() {
        this("aos.jack.jak.agent.Agent");
    }

    public Agent (String superName)
    {
        super(superName);
    }
    public Agent (String[] baseAgents)
    {
        super(baseAgents);
    }

    /**
     * Helper table built around this node.
     */
    public NamedDataTable pluginHelper = new NamedDataTable(this);
    /**
     * Pairs of event type name and handler expression text. A null array means there are no
     * events.
     */
    public NamePair[] events;
    public String[] plans;
    public StatementNode[] statements;

    public MethodNode agentTypeMethod;
    public MethodNode init1Method;
    public MethodNode init2Method;
    public MethodNode initDescMethod;
    public MethodNode bindNamesMethod;

    /**********************************************************************
     * The BAPI agent structure describing the agent class.
     */
    public BAPI_Agent bapi;

    /**
     * Copies the array into one a slot longer and puts the new element last. The return value is
     * the new element's index; for example, two existing events give index 2.
     */
    public int addEvent(NamePair newElement)
    {
      int oldLength = (events==null) ? 0 : events.length;
      NamePair[] newArray = new NamePair[oldLength+1];
      for (int i=0; i<oldLength; i++)
          newArray[i] = events[i];
      newArray[oldLength] = newElement;
      events = newArray;
      return oldLength;
    }
    /**
     * index must lie between 0 and the current count, inclusive. The return value is the count
     * before the insert, not index.
     */
    public int insertEvent(NamePair newElement, int index)
    {
      int oldLength = (events==null) ? 0 : events.length;
      NamePair[] newArray = new NamePair[oldLength+1];
      for (int i=0; i<index; i++)
          newArray[i] = events[i];
      newArray[index] = newElement;
      for (int i=index; i<oldLength; i++)
          newArray[i+1] = events[i];
      events = newArray;
      return oldLength;
    }
    /**
     * An out-of-range index, or an empty array, leaves events unchanged and returns null. Removing
     * the only element sets events back to null rather than to a zero-length array.
     */
    public NamePair removeEvent(int index)
    {
      if (events==null || index<0 || index>=events.length)
        return null;
      NamePair oldElement = events[index];
      if (events.length==1)
          events = null;
      else
      {
          NamePair[] newArray = new NamePair[events.length-1];
          for (int i=0; i<index; i++)
              newArray[i] = events[i];
          for (int i=index+1; i<events.length; i++)
              newArray[i-1] = events[i];
          events = newArray;
      }
      return oldElement;
    }
    /**
     * Compares using each element's equals method and returns the first matching position, or -1
     * if none matches.
     */
    public int indexOfEvent(Object obj)
    {
      if (events==null)
          return -1;
      else
        for (int i=0; i<((events==null) ? 0 : events.length); i++)
            if (events[i].equals(obj))
              return i;
        return -1;
    }

    public int eventCount() {
        return (events==null) ? 0 : events.length;
    }

    /**
     * Each element must be an NamePair or a ClassCastException is thrown. An empty array yields a
     * zero-length array, not null.
     */
    public void setEvents(Object[] newArray)
    {
      if (newArray==null)
          events = null;
      else
      {
          events = new NamePair[newArray.length];
          for (int i=0; i<((newArray==null) ? 0 : newArray.length); i++)
            events[i] = (NamePair)newArray[i];
      }
    }

    /**
     * Same growth scheme as addEvent; the return value is the new plan's index.
     */
    public int addPlan(String newElement)
    {
      int oldLength = (plans==null) ? 0 : plans.length;
      String[] newArray = new String[oldLength+1];
      for (int i=0; i<oldLength; i++)
          newArray[i] = plans[i];
      newArray[oldLength] = newElement;
      plans = newArray;
      return oldLength;
    }
    /**
     * Accepts index values from 0 to the current count; the return value is the old count.
     */
    public int insertPlan(String newElement, int index)
    {
      int oldLength = (plans==null) ? 0 : plans.length;
      String[] newArray = new String[oldLength+1];
      for (int i=0; i<index; i++)
          newArray[i] = plans[i];
      newArray[index] = newElement;
      for (int i=index; i<oldLength; i++)
          newArray[i+1] = plans[i];
      plans = newArray;
      return oldLength;
    }
    /**
     * Returns null for an invalid index. Removing the last remaining plan leaves plans null.
     */
    public String removePlan(int index)
    {
      if (plans==null || index<0 || index>=plans.length)
        return null;
      String oldElement = plans[index];
      if (plans.length==1)
          plans = null;
      else
      {
          String[] newArray = new String[plans.length-1];
          for (int i=0; i<index; i++)
              newArray[i] = plans[i];
          for (int i=index+1; i<plans.length; i++)
              newArray[i-1] = plans[i];
          plans = newArray;
      }
      return oldElement;
    }
    public int indexOfPlan(Object obj)
    {
      if (plans==null)
          return -1;
      else
        for (int i=0; i<((plans==null) ? 0 : plans.length); i++)
            if (plans[i].equals(obj))
              return i;
        return -1;
    }

    public int planCount() {
        return (plans==null) ? 0 : plans.length;
    }

    /**
     * Each element must be a String, or a ClassCastException is thrown. An empty input gives a
     * zero-length array, not null.
     */
    public void setPlans(Object[] newArray)
    {
      if (newArray==null)
          plans = null;
      else
      {
          plans = new String[newArray.length];
          for (int i=0; i<((newArray==null) ? 0 : newArray.length); i++)
            plans[i] = (String)newArray[i];
      }
    }

    /**
     * Statements follow the same append-by-copy rule as events and plans; the return value is the
     * new index.
     */
    public int addStatement(StatementNode newElement)
    {
      int oldLength = (statements==null) ? 0 : statements.length;
      StatementNode[] newArray = new StatementNode[oldLength+1];
      for (int i=0; i<oldLength; i++)
          newArray[i] = statements[i];
      newArray[oldLength] = newElement;
      statements = newArray;
      return oldLength;
    }
    public int insertStatement(StatementNode newElement, int index)
    {
      int oldLength = (statements==null) ? 0 : statements.length;
      StatementNode[] newArray = new StatementNode[oldLength+1];
      for (int i=0; i<index; i++)
          newArray[i] = statements[i];
      newArray[index] = newElement;
      for (int i=index; i<oldLength; i++)
          newArray[i+1] = statements[i];
      statements = newArray;
      return oldLength;
    }
    /**
     * Returns null when the index is out of range. Clearing the final statement resets the array
     * to null.
     */
    public StatementNode removeStatement(int index)
    {
      if (statements==null || index<0 || index>=statements.length)
        return null;
      StatementNode oldElement = statements[index];
      if (statements.length==1)
          statements = null;
      else
      {
          StatementNode[] newArray = new StatementNode[statements.length-1];
          for (int i=0; i<index; i++)
              newArray[i] = statements[i];
          for (int i=index+1; i<statements.length; i++)
              newArray[i-1] = statements[i];
          statements = newArray;
      }
      return oldElement;
    }
    public int indexOfStatement(Object obj)
    {
      if (statements==null)
          return -1;
      else
        for (int i=0; i<((statements==null) ? 0 : statements.length); i++)
            if (statements[i].equals(obj))
              return i;
        return -1;
    }

    public int statementCount() {
        return (statements==null) ? 0 : statements.length;
    }

    /**
     * Each element must be a StatementNode, or a ClassCastException is thrown.
     */
    public void setStatements(Object[] newArray)
    {
      if (newArray==null)
          statements = null;
      else
      {
          statements = new StatementNode[newArray.length];
          for (int i=0; i<((newArray==null) ? 0 : newArray.length); i++)
            statements[i] = (StatementNode)newArray[i];
      }
    }


    /**
     * Records the event with the handler text Agent.HANDLED_EVENT. In state 3 this text is emitted
     * unquoted, as a Java expression.
     */
    public void addHandledEvent(TypeRefNode reference)
    {
        String src = reference.typeName();
        addEvent(new NamePair(src, "Agent.HANDLED_EVENT"));
    }
    /**
     * With a non-null ref, declares a private field named ref of the event's class. It also makes
     * __init2 assign the field from findEvent on the event's type name. Without ref, only the
     * event and handler pair is recorded.
     */
    public void addEventHandler(TypeRefNode event,
                                String ref,
                                String handler)
    {
        String src = event.typeName();
        String srcClass = event.name.name;
        if (ref!=null)
        {
            appendMember(
                mkMember("private "+ srcClass + " " + ref + ";"));
            init2Method.appendBody(mkStatement(ref + " = ("+srcClass+")"
                                               +"findEvent(\""+src+"\");"));
        }
        addEvent(new NamePair(src, handler));
    }


    @Override
    public void gcodeGen() {
    	// Stores the new description in bapi so it stays reachable after it is written.
    	bapi = new BAPI_Agent();
        gcodeGen(bapi);
        writeGcode(bapi,"gagent");
    }

    /**
     * Fills the description in a fixed order: identity, Java and doc, plugin output, then user
     * members and methods. Methods with no return type are treated as constructors and contribute
     * text to b.constructor instead of being emitted as Java methods.
     */
    public void gcodeGen(BAPI_Agent b) {
    	// This adds user code to the constructor
        b.version = 0x23;
        b.name = name;
        b.superclass = superClass.name.name;

        gcodeSetJava(b.java);
        fillDoc(b.doc);

        // build any "plugin" representation if necessary.
        for(int i=0; i< hashPluginSize(); i++) {
          hashPlugin[i].gcodeGen();
        }

        for(int i=0; i< numUserDefinedJavaMembers; i++) {
          // Members flagged omitted are left out of the generated Java.
          if(!members[i].omitted) {
            gcodeJavaCode(b.java, members[i], true);
          }
        }

        // add in names for default constructor
        for(int i=0; i< numUserDefinedJavaMethods; i++) {
          if(methods[i].returnType==null) {
            BAPI_Text bt= b.constructor;
            bt.val += StringUtils.replace(name, "<<Type>>", methods[i].compileToString());
          }
        }

        for(int i=0; i< numUserDefinedJavaMethods; i++) {
          if(methods[i].returnType!=null) {
            gcodeJavaCode(b.java, methods[i]);
          }
        }

        for(int i=0; i< numUserDefinedJavaClasses; i++) {
          gcodeJavaCode(b.java, inners[i]);
        }

        gcodeInstanceCode(b.java);
        gcodeStaticCode(b.java);
    }

    /**
     * Skips constructors that delegate through this(...), so the startup code runs once per
     * object. The second prepend lands first, giving the order: declare __b, run __init1 and
     * __init2, the original body, then startAgent. For a subclass, getAgentType returns the
     * subclass's class, so __b is false in this class's constructor and only the most-derived
     * constructor starts the agent.
     */
    private void addStartupCode(MethodNode cons){
      if (cons.constructorWithThisCall()) return;
      cons.prependBody(mkStatement(
                              "if (__b) { \n  __init1();\n  __init2();\n}\n"));
      cons.prependBody(mkStatement("boolean __b = getAgentType() == "+
                                  name+".class;"));
      cons.appendBody(mkStatement("if (__b) "+
                                  "startAgent();"));
    }

    /**
     * Only states 1 and 3 do anything; other states are ignored.
     */
    protected void pluginCompile(int state)
    {
        switch (state) {
          case 1:
              // The methods are kept in fields so that later steps can append to their bodies. For
              // example, addEventHandler appends to init2Method, and state 3 appends to
              // initDescMethod.
              agentTypeMethod = mkMethod("public Class getAgentType()"+
                                         " { return "+name+
                                         ".class; }");
              appendMethod(agentTypeMethod);
              init1Method = mkMethod("public void __init1() { super.__init1(); }");
              appendMethod(init1Method);
              init2Method = mkMethod("public void __init2() { super.__init2(); }");
              appendMethod(init2Method);
              initDescMethod = mkMethod(
                  "synchronized private void __init_desc() {\n}");
              appendMethod(initDescMethod);
              // init_desc creates this type's description, lets the superclass add its entries,
              // then runs __init_desc, where state 3 places this agent's events and plans.
              appendMethod(mkMethod("public void init_desc() {\n" +
                                    "newAgentDesc(\""+name+"\");" +
                                    "super.init_desc();" +
                                    "__init_desc(); }"));

              bindNamesMethod = mkMethod(
                  "synchronized public void __bindNames() {\nsuper.__bindNames(); }");
              appendMethod(bindNamesMethod);

              break;

          // Events and plans must already be recorded by this state to be registered. For example,
          // the pair ("a.E", "Agent.HANDLED_EVENT") becomes the statement addEvent("a.E",
          // Agent.HANDLED_EVENT);
          case 3:
              for (int i=0;i<((methods == null) ? 0 : methods.length);i++) {
                  if (methods[i].isConstructor(name)) {
                      addStartupCode(methods[i]);
                  }
              }
              for (int i=0;i<((events==null) ? 0 : events.length);i++)
                  initDescMethod.appendBody(mkStatement("addEvent(\""
                                                        +events[i].first
                                                        +"\", "+events[i].second
                                                        +");"));
              // Each plan is registered by name with a second argument of 0.
              for (int i=0;i<((plans==null) ? 0 : plans.length);i++)
                  initDescMethod.appendBody(mkStatement("addPlan(\""
                                                        +plans[i]
                                                        +"\",0);"));

              propagateRoot();
    }

    }

}
