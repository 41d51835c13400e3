/*
 * Compiles a plan type by adding generated constructors, methods and fields to the class node in
 * two compile passes, and by filling a BAPI_Plan record for gcode output. Pass 1 creates the
 * private (Task, env) constructor, an init_sentinel method ending in "return true", and a
 * GeneratorContainer, and turns the user's body, fail and pass methods into Method plugins. The
 * bind methods add statements to init_sentinel and the constructor, so they only take effect after
 * pass 1. Pass 3 reads the logical and object member arrays to generate the signature methods, the
 * reasoning-method table and context(). Four growable arrays back those lists; null stands for
 * empty.
 */
package aos.jack.base.plugin.plan.ct;

import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_Text;
import aos.jack.jac.compile.ExpressionNode;
import aos.jack.jac.compile.GeneratorContainer;
import aos.jack.jac.compile.MemberNode;
import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.ParseTreeNode;
import aos.jack.jac.compile.TypePluginNode;
import aos.util.StringUtils;

public class Plan extends TypePluginNode {

    /**
     * Kept exactly sized by the accessors below; null when there are no entries, never a
     * zero-length array except after setNames with an empty array.
     */
    public String[] names;
    /**
     * Filled by addLogicalVars in pass 3 from members whose type is logical; drives the generated
     * initSignature and setFromSignature.
     */
    public MemberNode[] logicalMembers;
    /**
     * Filled by addSignatureDecl; each entry is the same object held in members, which is why
     * duplicates are found by identity there.
     */
    public MemberNode[] objectMembers;
    /**
     * A sorted copy of these names is emitted as the static __reasoningMethods array in pass 3.
     */
    public String[] reasoningNames;


    /**
     * The private (Task, env) constructor; addCtorStatement appends to it and does nothing while
     * it is null.
     */
    protected MethodNode constructor;
    protected MethodNode eventConstructor;
    /**
     * init_sentinel, whose last statement is "return true"; bindMember inserts its statements just
     * before that.
     */
    MethodNode initMethod;
    /**
     * Set when addContextMethod removes the user's parameterless context method from the class.
     */
    public MethodNode contextMethod;
    /**
     * Method plugin wrapping the user's body handler, or null when the plan declares none.
     */
    public Method bodyMethod;
    /**
     * When still null in pass 3, the class is made abstract and the fail/pass and context
     * generation is skipped.
     */
    public Event event;
    /**
     * Created in pass 1 so that addContextMethod in pass 3 can process the context condition and
     * register cursor operands.
     */
    GeneratorContainer generator;
    /**
     * Built anew on each gcodeGen call.
     */
    public BAPI_Plan bapi;

    public Plan() {
        this("aos.jack.jak.plan.Plan");
    }
    public Plan(String qualifier) {
        super(qualifier);
    }

    /**
     * Copies into an array one longer and puts obj last, so the return value is the new element's
     * index, equal to the old length; with two names it stores at 2 and returns 2.
     */
    public int addName(String obj) {
        int size = (names==null ? 0 : names.length);
        String[] oldarray = new String[size + 1]   ;
        for (int i = 0; i < size; i++) {
            oldarray[i]=names[i];
        }
        oldarray[size] = obj;
        names = oldarray;
        return (size);
    }
    /**
     * ix must lie in 0..size, or array indexing throws. Elements from ix onward shift right by
     * one: inserting x at 1 into [a,b,c] gives [a,x,b,c]. The result is the old size (3 here), not
     * ix.
     */
    public int insertName(String obj, int ix) {
        int size = (names==null ? 0 : names.length);
        String[] oldarray = new String[size + 1];
        for (int i = 0; i < ix; i++) {
            oldarray[i]=names[i];
        }
        oldarray[ix] = obj;
        for (int i = ix; i < size; i++) {
            oldarray[i + 1] = names[i];
        }
        names = oldarray;
        return (size);
    }
    /**
     * A null array or out-of-range ix returns null and changes nothing. Removing the sole element
     * sets the array to null rather than empty. Removing index 1 from [a,b,c] gives [a,c] and
     * returns b.
     */
    public String removeName(int ix) {
        if (names==null || ix<0 || ix>=names.length) return null;
        String obj = names[ix];
        if (names.length==1) {
            names=null;
            return (obj);
        }
        String[] oldarray = new String[names.length-1];
        for (int i = 0; i < ix; i++) oldarray[i]=names[i];
        for (int i = ix+1; i < names.length; i++) oldarray[i-1]=names[i];
        names=oldarray;
        return (obj);
    }
    /**
     * Returns the first index whose stored element equals obj, or -1 when none does.
     */
    public int indexOfName(Object obj) {
        if (names==null) return (-1);
        for (int ix = 0; ix < (names==null ? 0 : names.length); ix++)
            if (names[ix].equals(obj)) return(ix);
        return(-1);
    }
    public int nameCount() {
        if (names==null) return(0);
        return(names.length);
    }
    /**
     * Copies the references into a fresh array, casting each to String, so a non-String element
     * throws ClassCastException; an empty input yields a zero-length array rather than null.
     */
    public void setNames(Object[] in) {
        if (in==null) names=null;
        else {
            names = new String[in.length];
            for (int i=0;i<(in==null ? 0 : in.length);i++)
                names[i]=(String)in[i];
        }
    }
    /**
     * Same append rule as addName applied to logical members; the result is the new element's
     * index.
     */
    public int addLogical(MemberNode obj) {
        int size = (logicalMembers==null ? 0 : logicalMembers.length);
        MemberNode[] oldarray = new MemberNode[size + 1]   ;
        for (int i = 0; i < size; i++) {
            oldarray[i]=logicalMembers[i];
        }
        oldarray[size] = obj;
        logicalMembers = oldarray;
        return (size);
    }
    /**
     * Same shift rule as insertName; ix must lie in 0..size and the old size is returned.
     */
    public int insertLogical(MemberNode obj, int ix) {
        int size = (logicalMembers==null ? 0 : logicalMembers.length);
        MemberNode[] oldarray = new MemberNode[size + 1];
        for (int i = 0; i < ix; i++) {
            oldarray[i]=logicalMembers[i];
        }
        oldarray[ix] = obj;
        for (int i = ix; i < size; i++) {
            oldarray[i + 1] = logicalMembers[i];
        }
        logicalMembers = oldarray;
        return (size);
    }
    /**
     * Same as removeName: out of range returns null, and removing the last remaining member leaves
     * the array null.
     */
    public MemberNode removeLogical(int ix) {
        if (logicalMembers==null || ix<0 || ix>=logicalMembers.length) return null;
        MemberNode obj = logicalMembers[ix];
        if (logicalMembers.length==1) {
            logicalMembers=null;
            return (obj);
        }
        MemberNode[] oldarray = new MemberNode[logicalMembers.length-1];
        for (int i = 0; i < ix; i++) oldarray[i]=logicalMembers[i];
        for (int i = ix+1; i < logicalMembers.length; i++) oldarray[i-1]=logicalMembers[i];
        logicalMembers=oldarray;
        return (obj);
    }
    /**
     * Compares by equals, whereas addSignatureDecl checks objectMembers by identity.
     */
    public int indexOfLogical(Object obj) {
        if (logicalMembers==null) return (-1);
        for (int ix = 0; ix < (logicalMembers==null ? 0 : logicalMembers.length); ix++)
            if (logicalMembers[ix].equals(obj)) return(ix);
        return(-1);
    }
    public int logicalCount() {
        if (logicalMembers==null) return(0);
        return(logicalMembers.length);
    }
    /**
     * Each element is cast to MemberNode; null input clears the array.
     */
    public void setLogicals(Object[] in) {
        if (in==null) logicalMembers=null;
        else {
            logicalMembers = new MemberNode[in.length];
            for (int i=0;i<(in==null ? 0 : in.length);i++)
                logicalMembers[i]=(MemberNode)in[i];
        }
    }
    /**
     * Does not check for duplicates itself; addSignatureDecl does that before calling it.
     */
    public int addObject(MemberNode obj) {
        int size = (objectMembers==null ? 0 : objectMembers.length);
        MemberNode[] oldarray = new MemberNode[size + 1]   ;
        for (int i = 0; i < size; i++) {
            oldarray[i]=objectMembers[i];
        }
        oldarray[size] = obj;
        objectMembers = oldarray;
        return (size);
    }
    /**
     * Same shift rule as insertName, returning the old size.
     */
    public int insertObject(MemberNode obj, int ix) {
        int size = (objectMembers==null ? 0 : objectMembers.length);
        MemberNode[] oldarray = new MemberNode[size + 1];
        for (int i = 0; i < ix; i++) {
            oldarray[i]=objectMembers[i];
        }
        oldarray[ix] = obj;
        for (int i = ix; i < size; i++) {
            oldarray[i + 1] = objectMembers[i];
        }
        objectMembers = oldarray;
        return (size);
    }
    /**
     * Out of range returns null; removing the only object member resets the array to null.
     */
    public MemberNode removeObject(int ix) {
        if (objectMembers==null || ix<0 || ix>=objectMembers.length) return null;
        MemberNode obj = objectMembers[ix];
        if (objectMembers.length==1) {
            objectMembers=null;
            return (obj);
        }
        MemberNode[] oldarray = new MemberNode[objectMembers.length-1];
        for (int i = 0; i < ix; i++) oldarray[i]=objectMembers[i];
        for (int i = ix+1; i < objectMembers.length; i++) oldarray[i-1]=objectMembers[i];
        objectMembers=oldarray;
        return (obj);
    }
    public int indexOfObject(Object obj) {
        if (objectMembers==null) return (-1);
        for (int ix = 0; ix < (objectMembers==null ? 0 : objectMembers.length); ix++)
            if (objectMembers[ix].equals(obj)) return(ix);
        return(-1);
    }
    public int objectCount() {
        if (objectMembers==null) return(0);
        return(objectMembers.length);
    }
    public void setObjects(Object[] in) {
        if (in==null) objectMembers=null;
        else {
            objectMembers = new MemberNode[in.length];
            for (int i=0;i<(in==null ? 0 : in.length);i++)
                objectMembers[i]=(MemberNode)in[i];
        }
    }

    /**
     * Appends and returns the index of the new name; duplicates are kept, so the sorted table can
     * list a name twice.
     */
    public int addReasoningName(String obj) {
        int size = (reasoningNames==null ? 0 : reasoningNames.length);
        String[] oldarray = new String[size + 1]   ;
        for (int i = 0; i < size; i++) {
            oldarray[i]=reasoningNames[i];
        }
        oldarray[size] = obj;
        reasoningNames = oldarray;
        return (size);
    }
    /**
     * Same shift rule as insertName; ix must lie in 0..size.
     */
    public int insertReasoningName(String obj, int ix) {
        int size = (reasoningNames==null ? 0 : reasoningNames.length);
        String[] oldarray = new String[size + 1];
        for (int i = 0; i < ix; i++) {
            oldarray[i]=reasoningNames[i];
        }
        oldarray[ix] = obj;
        for (int i = ix; i < size; i++) {
            oldarray[i + 1] = reasoningNames[i];
        }
        reasoningNames = oldarray;
        return (size);
    }
    /**
     * Out of range returns null; removing the only name resets the array to null, which later
     * selects the plain super.reasoningMethods() override.
     */
    public String removeReasoningName(int ix) {
        if (reasoningNames==null || ix<0 || ix>=reasoningNames.length) return null;
        String obj = reasoningNames[ix];
        if (reasoningNames.length==1) {
            reasoningNames=null;
            return (obj);
        }
        String[] oldarray = new String[reasoningNames.length-1];
        for (int i = 0; i < ix; i++) oldarray[i]=reasoningNames[i];
        for (int i = ix+1; i < reasoningNames.length; i++) oldarray[i-1]=reasoningNames[i];
        reasoningNames=oldarray;
        return (obj);
    }
    public int indexOfReasoningName(Object obj) {
        if (reasoningNames==null) return (-1);
        for (int ix = 0; ix < (reasoningNames==null ? 0 : reasoningNames.length); ix++)
            if (reasoningNames[ix].equals(obj)) return(ix);
        return(-1);
    }
    public int reasoningNameCount() {
        if (reasoningNames==null) return(0);
        return(reasoningNames.length);
    }
    public void setReasoningNames(Object[] in) {
        if (in==null) reasoningNames=null;
        else {
            reasoningNames = new String[in.length];
            for (int i=0;i<(in==null ? 0 : in.length);i++)
                reasoningNames[i]=(String)in[i];
        }
    }

    /**
     * statloc starts at the index of the trailing "return true" and rises after each insert, so
     * inserted statements keep their order and stay ahead of it. With a body of just the return,
     * statloc is 0: the assignment goes in at 0, the null check at 1, and the return ends up at 2.
     * A later call recomputes statloc, so later bindings run after earlier ones.
     */
    public void bindMember(String expr, String type, String name) {
        // careful here: this assumes last statement of initMethod is
        // "return true"
        int statloc = initMethod.body.statementCount()-1;
        if (name != null) {
            // Declares a public field of the given type, so the value found at init time is kept
            // on the plan.
            appendMember(mkMember("public " + type + " " + name + ";"));
            initMethod.body.insertStatement(
                    mkStatement(name + " = " + expr + ";"),statloc++);
            // A missing binding logs a warning and makes init_sentinel return false before later
            // bindings run.
            String errdecl = "if (" + name + " == null) {\n" +
                "warning(\"" + type + " " + name +
                ": is not found in the capability/agent this plan comes from\");\n" +
                "return false;\n }\n";
            initMethod.body.insertStatement(mkStatement(errdecl),statloc++);
        }
        else {
            // With no name, expr acts as a boolean guard: init_sentinel returns false when it
            // evaluates false.
            String errdecl = "if (!(" + expr + ")) {\n" +
                "return false;\n }\n" ;
            initMethod.body.insertStatement(mkStatement(errdecl),statloc++);
        }
    }

    /**
     * Silently dropped before addConstructor has run in pass 1.
     */
    public void addCtorStatement(String statement) {
        if (constructor==null) return;
        constructor.appendBody(mkStatement(statement));
    }

    /**
     * Looks the event up by name on the NameSpace parameter __a and casts it to type; the
     * constructor statement then copies the bound field from the __env instance into each new plan
     * instance.
     */
    public void bindEvent(String event, String type, String name) {
        bindMember("("+type+")__a.findEvent(\""+event+"\")",
                    type, name);
        addCtorStatement(name+" = __env."+name+";");
    }

    /**
     * Same two steps as bindEvent, but with a caller-supplied expression instead of an event
     * lookup.
     */
    public void bindExpr(String expr, String type, String name) {
        bindMember(expr, type, name);
        addCtorStatement(name+" = __env."+name+";");
    }

    /**
     * Only the first member with that name is considered. It is rejected through sig.error if it
     * is logical or is already in objectMembers (identity comparison); otherwise it is appended. A
     * name with no member also reports an error.
     */
    void addSignatureDecl(String name, Signature sig) {
        for (int ix = 0; ix < memberSize(); ix++) {
            if (members[ix].name.equals(name)) {
                if (members[ix].type.logical) {
                    sig.error("Member \"" + name + "\" is logical.");
                    return;
                }
                for (int i =0; i < objectCount(); i++)
                    if (objectMembers[i] == members[ix]) {
                        sig.error("Multiple signature declarations for member \""
                                  +name+"\".");
                        return;
                    }
                addObject(members[ix]);
                return;
            }
        }
        sig.error("Plan member \""+name+"\" is not defined.");
    }
    /**
     * The generated constructor copies __agent and __ns from the env plan and takes __planTask and
     * __logic from the task; statements appended later by addLogicalVars rely on __logic being set
     * first.
     */
    public void addConstructor() {
        constructor=mkConstructor("private "+ name + "(Task __t," + name + " __env)" + "{\n"
                +"__agent = __env.__agent;\n"
                +"__ns = __env.__ns;\n"
                +"__planTask = __t;\n"
                +"__logic = __t.logic;\n"
                +"}");
        appendMethod(constructor);
    }
    /**
     * Runs in pass 3, after pass 1 has created the constructor, so each appended statement lands
     * there. For every logical member it records the member and makes the constructor create a
     * fresh logic variable of that member's type through __logic.
     */
    void addLogicalVars() {
        String logicinit = "";
        if (members!=null) for (int i=0; i<members.length; i++) {
            MemberNode mem = members[i];
            if (mem.type.logical){
                addLogical(mem);
                addCtorStatement(mem.name + " = ("+
                        mem.type.genString() +")__logic.new_variable(" +
                        mem.type.derefTypeClass(this) +");\n");
            }
        }
    }
    /**
     * The generated constructor delegates to the (Task, env) constructor and then stores the event
     * in the field named by eventname. eventSignature delegates to that field's getSignature.
     */
    public void addEventConstructor(String eventclass, String eventname) {
        eventConstructor=mkConstructor("private "+ name + "("+eventclass+" __ev, Task __t," + name + " __env)" + "{\n"
                +"  this(__t,__env);\n"
                +"this." + eventname + " = __ev;\n"
                +"}");
        appendMethod(eventConstructor);
        appendMethod(mkMethod("protected Signature eventSignature(int __log)\n"+
                "{\n  return " + eventname + ".getSignature(__log);\n}\n"));
    }

    /**
     * Asks the superclass for a signature with room for __log plus this plan's logicals, then adds
     * each in array order. With logicals a and b it emits super.initSignature(__log+2),
     * addLogical(a), addLogical(b).
     */
    void addInitSignature() {
        if (logicalMembers==null) return;
        String initSigMethod = "protected Signature initSignature(int __log) {\n"
                +"Signature __s = super.initSignature(__log+"
                + logicalCount() + ");\n";
        for (int i=0;i<logicalCount(); i++) {
            initSigMethod += "__s.addLogical("
                    + logicalMembers[i].name + ");\n";
        }
        initSigMethod += "return __s;\n}";
        appendMethod(mkMethod(initSigMethod));
    }

    /**
     * Mirrors addInitSignature for object members, passing __obj plus the object count to the
     * superclass and adding each member's object form.
     */
    void addExtendSignature() {
        if (objectMembers==null) return;
        String objSigMethod = "protected void extendSignature(Signature __s,int __obj) {\n"
                +"super.extendSignature(__s,__obj+"
                + objectCount()+ ");\n";
        for (int i=0;i<objectCount(); i++) {
            objSigMethod += "__s.addObject("
                    + objectMembers[i].toObjectString() + ");\n";
        }
        objSigMethod += "}";
        appendMethod(mkMethod(objSigMethod));
    }

    /**
     * Skipped only when both arrays are null. The generated code calls getLogical() and
     * getObject() once per member with no index, in the same array order used by addInitSignature
     * and addExtendSignature, after the superclass has read its own part.
     */
    void addSetFromSignature() {
        if (logicalMembers==null && objectMembers==null) return;
        String sigSetMethod =
            "public void setFromSignature(Signature __s) {\n" +
            "super.setFromSignature(__s);\n";

        for (int i=0;i<logicalCount();i++) {
            sigSetMethod += logicalMembers[i].name + " = ("
                + logicalMembers[i].type.genString()
                + ")__s.getLogical();\n" ;
        }
        for (int i=0;i<objectCount();i++) {
            sigSetMethod += objectMembers[i].name + " = "
                + objectMembers[i].ofObjectString("__s.getObject()")
                + ";\n" ;
        }
        sigSetMethod += "}";
        appendMethod(mkMethod(sigSetMethod));
    }

    /**
     * The default text is a relevant method that accepts every event, with <<HandlesType>> left as
     * a placeholder. A static relevant method with a body has its first parameter's type renamed
     * to that placeholder before being compiled to text. When one is found it is removed from the
     * class either way, and the user method count drops by one.
     */
    protected void genRelevant() {
        String defaultRelevantMethod =
"static boolean relevant(<<HandlesType>> ev)\n" +
"{\n    return true;\n}\n";
        BAPI_Text tRelevant = bapi.relevant;
        tRelevant.lab = "relevant";
        int staticIX = findStaticRelevant();
        if (staticIX == -1) {
            tRelevant.val = defaultRelevantMethod;
            return;
        }
        if (methods[staticIX].body==null) {
            tRelevant.val = defaultRelevantMethod;
        } else {
            methods[staticIX].parameters[0].typeRef.name.name =
                "<<HandlesType>>";
            tRelevant.val = methods[staticIX].compileToString();
        }
        removeMethod(staticIX);
        numUserDefinedJavaMethods--;
    }

    /**
     * Same flow as genRelevant for the parameterless context method, without any parameter
     * rewriting.
     */
    protected void genContext() {
        String defaultContextMethod =
"context()\n" +
"{\n    true;\n}\n";
        BAPI_Text tContext = bapi.context;
        tContext.lab = "context";
        int contextIX = findContextMethod();
        if (contextIX == -1) {
            tContext.val = defaultContextMethod;
            return;
        }
        if (methods[contextIX].body==null) {
            tContext.val = defaultContextMethod;
        } else {
            tContext.val = methods[contextIX].compileToString();
        }
        removeMethod(contextIX);
        numUserDefinedJavaMethods--;
    }
    /**
     * Each lookup removes only its first match. Member and method removals also lower the
     * user-defined counts, while the interface removal leaves no count to adjust.
     */
    protected void removeStaleMembers() {
        int index;
        if ((index = findGCodeIface()) >= 0) removeIface(index);
        if ((index = findGeneratedMember()) >= 0){
            removeMember(index);
            numUserDefinedJavaMembers--;
        }
        if ((index = findMethod("getGCode")) >= 0){
            removeMethod(index);
            numUserDefinedJavaMethods--;
        }
        if ((index = findMethod("getGCodeString")) >= 0){
            removeMethod(index);
            numUserDefinedJavaMethods--;
        }
    }
    /**
     * The stale generated members are removed before gcodeSetJava runs, and relevant/context are
     * pulled out before gcodeStdJava. Each hash plugin, including the Method plugins made by
     * takeHandler, then writes its own part before the record is written as "gplan".
     */
    public void gcodeGen() {
        bapi = new BAPI_Plan();
        bapi.version=35;
        bapi.name=name;
        bapi.superclass=superClass.name.name;

        removeStaleMembers();

        gcodeSetJava(bapi.java);
        fillDoc(bapi.doc);
        genRelevant();
        genContext();
        for (int i=0;i<hashPluginSize(); i++) {
            hashPlugin[i].gcodeGen();
        }
        gcodeStdJava(bapi.java);
        writeGcode(bapi, "gplan");
    }

    /**
     * Passes other than 1 and 3 do nothing here.
     */
    protected void pluginCompile(int pass) {
        switch (pass) {
            case 1 :
                addModifier("public");
                appendMethod(mkConstructor(
                    "public " + name + "() { }"));
                addConstructor();

                // bindMember depends on "return true" staying the last statement of this method.
                initMethod = mkMethod(
                    "public boolean init_sentinel(NameSpace __a) {\n"
                   +"return true;\n}");
                appendMethod(initMethod);
                appendMethod(mkMethod(
                        "public Plan freeze() { return this; }"));
                appendMethod(mkMethod(
                        "public Plan unfreeze() { return this; }"));

                generator = new GeneratorContainer(this);

                // turn the handler methods into Method plugins
                bodyMethod=takeHandler("body");
                // The fail and pass plugins are registered as hash plugins; only the body plugin
                // is kept in a field, for use in pass 3.
                takeHandler("fail");
                takeHandler("pass");

                break;
            case 3:
                //Add declarations of logical variables if necessary
                addLogicalVars();

                // Add init signatures for logical variables
                addInitSignature();

                // Add a signature extension for object members
                addExtendSignature();

                // Add setFromSignature to initialize members from signature
                addSetFromSignature();

                // Builds a static array initializer from the sorted names; Java allows the
                // trailing comma, so names [b,a] give {"a","b",}, and null names give {}.
                StringBuffer buff = new StringBuffer();
                if (members!=null) {
                    addVariableTables(members,"plan","");
                    addGetVariable(members,"Plan");
                }
                buff.append("private final static String[] __reasoningMethods = {");
                if (reasoningNames != null) {
                    String[] str = new String[reasoningNames.length];
                    // Sorts a copy so the order of the reasoningNames field is unchanged.
                    System.arraycopy(reasoningNames,0,str,0,reasoningNames.length);
                    StringUtils.heapSort(str);
                    for (int i = 0; i < str.length;i++) {
                        buff.append("\"" + str[i] + "\",");
                    }
                }
                buff.append("};");
                appendMember(mkMember(buff.toString()));
                // With no names of its own the override just returns the superclass list;
                // otherwise the local table is merged with it.
                MethodNode reasoningMethodDef =
                    reasoningNames == null ?
                mkMethod(
                    "public String[] reasoningMethods() {\n" +
                    "return super.reasoningMethods();\n}") :
                mkMethod(
                    "public String[] reasoningMethods() {\n" +
                    "return mergeReasoningMethods(\n" +
                    "__reasoningMethods, super.reasoningMethods());\n}");
                appendMethod(reasoningMethodDef);

                //Generate Logical Signatures
                if (logicalMembers != null)
                    addVariableTables(logicalMembers,"logSignature","logSignature");

                if (objectMembers != null)
                    addVariableTables(objectMembers,"objSignature","objSignature");

                // A plan without an event is left abstract, so the handler delegates and context()
                // are not generated.
                if (event == null) {
                    addModifier("abstract");
                    break;
                }
                // The body's plan method gets fail() and pass() that forward to the enclosing
                // plan.
                if (bodyMethod!=null) {
                        bodyMethod.planMethod.appendMethod(mkMethod(
                                "protected FSM fail() { return getPlan().fail();}"));
                        bodyMethod.planMethod.appendMethod(mkMethod(
                                "protected FSM pass() { return getPlan().pass();}"));
                }

                addContextMethod();

                break;
        }
    }

    /**
     * Matches only when the parameters array is null and the name is equal, so an overload that
     * declares parameters is ignored.
     */
    private boolean isPlainMethod(MethodNode method, String name) {
        if (method.parameters!=null) return(false);
        if (!method.name.equals(name)) return(false);
        return(true);
    }

    /**
     * Returns the first method with that name whatever its parameters, or -1.
     */
    int findMethod(String name) {
        for (int ix = 0; ix < (methods==null ? 0 : methods.length); ix++) {
            if (methods[ix].name.equals(name)) {
                return (ix);
            }
        }
        return (-1);
    }
    int findGeneratedMember() {
        for (int ix = 0; ix < (members==null ? 0 : members.length); ix++) {
            if (members[ix].name.equals("__aogj_")) return (ix);
        }
        return (-1);
    }
    int findGCodeIface() {
        for (int ix = 0; ix < (interfaces==null ? 0 : interfaces.length); ix++) {
            if (interfaces[ix].name.name.equals("aos.jack.util.GCodeProvider")) return (ix);
        }
        return (-1);
    }
    /**
     * A relevant method without the static modifier is not matched.
     */
    int findStaticRelevant() {
        for (int ix = 0; ix < (methods==null ? 0 : methods.length); ix++) {
            if (methods[ix].name.equals("relevant") &&
                    methods[ix].indexOfModifier("static") != -1) {
                return (ix);
            }
        }
        return (-1);
    }
    /**
     * The generated __relevant first checks that the namespace is enabled; with a static relevant
     * it also casts the event to param0Prefix and passes it on.
     */
    void addRelevantMethod(String param0Prefix, String param0Name) {
        int ix = findStaticRelevant();
        if (ix == -1) {
            appendMethod(mkMethod(
                    "public boolean __relevant(Event __e) \n" +
                    "{ return __ns.isEnabled(); }"));
        } else {
            appendMethod(mkMethod(
                    "public boolean __relevant(Event __e) \n" +
                    "{ return __ns.isEnabled() && relevant(((" +
                    param0Prefix + ")__e)); }"));
        }
    }
    int findContextMethod() {
        for (int ix = 0; ix < (methods==null ? 0 : methods.length); ix++) {
            if (isPlainMethod(methods[ix],"context"))
                return (ix);
        }
        return (-1);
    }

    /**
     * The user's context method is removed from the class and must consist of one expression
     * statement, or an error is reported. A boolean condition is wrapped to yield trueCursor or
     * falseCursor. A cursor is registered with the generator and replaced by genCursor with its
     * operand index. The generated context() prints any exception and returns falseCursor.
     */
    void addContextMethod() {
        int ix = findContextMethod();
        if (ix == -1) return;
        contextMethod = removeMethod(ix);
        numUserDefinedJavaMethods--;
        ExpressionNode expr;
        if (contextMethod.body.statements==null ||
            contextMethod.body.statements.length != 1 ||
            !(contextMethod.body.statements[0] instanceof ExpressionNode)) {
            contextMethod.body.error(
                "The context body must be a logical expression");
            return;
        }
        expr = (ExpressionNode)contextMethod.body.statements[0];
        expr.processCondition(generator,true);
        if (expr.isBoolean()) {
            expr = (ExpressionNode)translateWith(
                "(( #0# )? Cursor.trueCursor : Cursor.falseCursor)",
                "Expression", expr, "Expression");
        } else if (expr.isCursor()) {
            int jdx = generator.genOperandIx(expr,true);
            expr = mkExpression("genCursor(" + jdx+")");
        } else {
            expr.error("Boolean or Cursor expression required.");
            return;
        }
        appendMethod(mkMethod("public Cursor context() \n"+
                      "{ try { return (#0#) ;}\n"+
                      "catch (Exception e) { e.printStackTrace(); return Cursor.falseCursor; }}",
                        expr,"Expression"));
    }

    /**
     * Same search as findContextMethod for an arbitrary name, matching only methods with a null
     * parameters array.
     */
    private int findMethodIndex(String name) {
        for (int ix = 0; ix < (methods==null ? 0 : methods.length); ix++) {
            if (isPlainMethod(methods[ix],name)) return(ix);
        }
        return (-1);
    }

    /**
     * The handler is removed from the class and wrapped in a Method plugin.
     * ParseTreeNode.currentNode points at it only while the plugin is built and is cleared
     * afterwards. The plugin is registered as a hash plugin so gcodeGen visits it.
     */
    private Method takeHandler(String name) {
        int index = findMethodIndex(name);
        if (index==-1) return(null);
        MethodNode method = removeMethod(index);
        numUserDefinedJavaMethods--;
        ParseTreeNode.currentNode=method;
        Method meth = new Method(method,this);
        ParseTreeNode.currentNode=null;
        appendHashPlugin(meth);
        return (meth);
    }
}
