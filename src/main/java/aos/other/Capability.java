/*
 * Compiles a capability type, collecting the names of external data, events and plans in growable
 * arrays and turning them into generated Java. Pass 1 of pluginCompile creates the __init1,
 * __init2, __init_desc and __bindNames methods and a NameSpace constructor, which child nodes such
 * as BeliefSet then fill through the public method fields and the shared dataTable. Pass 3 turns
 * the collected externals, events and plans into registration statements. gcodeGen fills a
 * BAPI_Capability descriptor, lets each child add to it, and writes it out.
 */
package aos.other;

import aos.jack.dicts.BAPI_Capability;
import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.TypePluginNode;
import aos.jack.jac.compile.TypeRefNode;

public class Capability extends TypePluginNode {
    /**
     * Null stands for an empty list, and every mutator replaces the array with a fresh copy rather
     * than editing it in place.
     */
    public String[] externals;
    /**
     * Set in pass 1 of pluginCompile and null before that; addFoundEvent and BeliefSet append to
     * them.
     */
    public MethodNode init1Method, init2Method, initDescMethod;
    public MethodNode bindNamesMethod;
    /**
     * Returns the new element's position, which is the old length; duplicates are kept.
     */
    public int appendExternal(String ext) {
        int level = ((externals==null) ? 0 : externals.length);
        String[] newlist = new String[level+1];
        for ( int i = 0 ; i < level ; i++ )
            newlist[i] = externals[i];
        newlist[level] = ext;
        externals = newlist;
        return level;
    }

    /**
     * i must lie between 0 and the current count, else the copy throws; with externals null only i
     * = 0 works. Returns the old count, not i: inserting x at 1 into [a, b] gives [a, x, b] and
     * returns 2.
     */
    public int insertExternal(String ext,int i) {
        int oldlevel = ((externals==null) ? 0 : externals.length);
        String[] newlist = new String[oldlevel+1];
        for ( int j = 0 ; j < i ; j++ )
            newlist[j] = externals[j];
        newlist[i] = ext;
        for ( int j = i ; j < oldlevel ; j++ )
            newlist[j+1] = externals[j];
        externals = newlist;
        return oldlevel;
    }
    
    /**
     * An index out of range returns null and leaves the list unchanged.
     */
    public String removeExternal(int i) {
        if ( externals != null && 
            i >= 0 && i < externals.length ) {
            String ext = externals[i];
            // Removing the only element sets externals back to null instead of leaving an empty
            // array.
            if ( externals.length != 1 ) {
                String[] newlist = new String[externals.length-1];
                for ( int j = 0; j < i ; j++ )
                    newlist[j] = externals[j];
                for ( int j = i+1 ; j < externals.length ; j++ )
                    newlist[j-1] = externals[j];
                externals = newlist;
            }
            else
                externals = null;
            return ext;
        }
    return null;
    }
    
    /**
     * Matches with the stored string's equals, so an Object argument only matches an equal String.
     */
    public int indexOfExternal(Object ext) {
        if ( externals == null )
            return -1;
        for (int i = 0;i < ((externals==null) ? 0 : externals.length);i++)
            if ( externals[i].equals(ext) )
                return i;
        return -1;
    }
    public int externalCount() {
        if (externals==null)
            return 0;
        return externals.length;
    }
    public void setExternals(Object[] in){
        if (in==null){
            externals=null;
            return;
        }
        // An empty input gives a zero-length array rather than null, which the count and loops
        // treat as empty; a non-String element throws ClassCastException.
        externals = new String[in.length];
        for (int i = 0;i < ((in==null) ? 0 : in.length);i++)
            externals[i] = (String)in[i];
    }

    /**
     * Shared with child BeliefSet nodes, which keep per-name state bits in it and ask it for
     * create and get statements.
     */
    public aos.jack.base.plugin.agent.ct.NamedDataTable dataTable = new
        aos.jack.base.plugin.agent.ct.NamedDataTable(this);
    /**
     * Pairs of event type name and a second string that pass 3 pastes verbatim as code into
     * addEvent.
     */
    public aos.jack.base.plugin.agent.ct.NamePair[] events;
    /**
     * The event and plan methods below follow the externals pattern: null for empty, fresh arrays
     * on change, and the same index rules.
     */
    public int appendEvent(aos.jack.base.plugin.agent.ct.NamePair ext) {
        int level = ((events==null) ? 0 : events.length);
        aos.jack.base.plugin.agent.ct.NamePair[] newlist = new aos.jack.base.plugin.agent.ct.NamePair[level+1];
        for ( int i = 0 ; i < level ; i++ )
            newlist[i] = events[i];
        newlist[level] = ext;
        events = newlist;
        return level;
    }

    public int insertEvent(aos.jack.base.plugin.agent.ct.NamePair ext,int i){
        int oldlevel = ((events==null) ? 0 : events.length);
        aos.jack.base.plugin.agent.ct.NamePair[] newlist = new aos.jack.base.plugin.agent.ct.NamePair[oldlevel+1];
        for ( int j = 0 ; j < i ; j++ )
            newlist[j] = events[j];
        newlist[i] = ext;
        for ( int j = i ; j < oldlevel ; j++ )
            newlist[j+1] = events[j];
        events = newlist;
        return oldlevel;
    }
    
    public aos.jack.base.plugin.agent.ct.NamePair removeEvent(int i){
        if ( events != null && 
            i >= 0 && i < events.length ) {
            aos.jack.base.plugin.agent.ct.NamePair ext = events[i];
            if ( events.length != 1 ) {
                aos.jack.base.plugin.agent.ct.NamePair[] newlist = new aos.jack.base.plugin.agent.ct.NamePair[events.length-1];
                for ( int j = 0; j < i ; j++ )
                    newlist[j] = events[j];
                for ( int j = i+1 ; j < events.length ; j++ )
                    newlist[j-1] = events[j];
                events = newlist;
            }
            else
                events = null;
            return ext;
        }
    return null;
    }
    
    public int indexOfEvent(Object ext){
        if (events==null)
            return -1;
        for (int i = 0;i < ((events==null) ? 0 : events.length);i++)
            if ( events[i].equals(ext) )
                return i;
        return -1;
    }

    public int eventCount(){
        if (events==null)
            return 0;
        return events.length;
    }

    public void setEvents(Object[] in){
        if (in==null){
            events=null;
            return;
        }
        events = new aos.jack.base.plugin.agent.ct.NamePair[in.length];
        for (int i = 0;i < ((in==null) ? 0 : in.length);i++)
            events[i] = (aos.jack.base.plugin.agent.ct.NamePair)in[i];
    }
    

    /**
     * Plan type names; each one becomes an addPlan call and a __bindToPlan call in pass 3.
     */
    public String[] plans;
    public int appendPlan(String ext) {
        int level = ((plans==null) ? 0 : plans.length);
        String[] newlist = new String[level+1];
        for ( int i = 0 ; i < level ; i++ )
            newlist[i] = plans[i];
        newlist[level] = ext;
        plans = newlist;
        return level;
    }

    public int insertPlan(String ext,int i){
        int oldlevel = ((plans==null) ? 0 : plans.length);
        String[] newlist = new String[oldlevel+1];
        for ( int j = 0 ; j < i ; j++ )
            newlist[j] = plans[j];
        newlist[i] = ext;
        for ( int j = i ; j < oldlevel ; j++ )
            newlist[j+1] = plans[j];
        plans = newlist;
        return oldlevel;
    }
    
    public String removePlan(int i){
        if ( plans != null && i >= 0 && i < plans.length ) {
            String ext = plans[i];
            if ( plans.length != 1 ) {
                String[] newlist = new String[plans.length-1];
                for ( int j = 0; j < i ; j++ )
                    newlist[j] = plans[j];
                for ( int j = i+1 ; j < plans.length ; j++ )
                    newlist[j-1] = plans[j];
                plans = newlist;
            }
            else
                plans = null;
            return ext;
        }
    return null;
    }
    
    public int indexOfPlan(Object ext){
        if (plans==null)
            return -1;
        for (int i = 0;i < ((plans==null) ? 0 : plans.length);i++)
            if ( plans[i].equals(ext) )
                return i;
        return -1;
    }

    public int planCount(){
        if (plans==null)
            return 0;
        return plans.length;
    }

    public void setPlans(Object[] in){
        if (in==null){
            plans=null;
            return;
        }
        plans = new String[in.length];
        for (int i = 0;i < ((in==null) ? 0 : in.length);i++)
            plans[i] = (String)in[i];
    }
    

    public Capability() { this("aos.jack.jak.agent.Capability"); }
    public Capability( String typeName ) { super(typeName); }
    public Capability( String qualList[] ) { super(qualList); }

    
    public void addHandledEvent(TypeRefNode type) 
    {
        String typeName = type.typeName();
        // The second string is a code expression, so the generated call reads addEvent("type",
        // Agent.HANDLED_EVENT).
        appendEvent( new aos.jack.base.plugin.agent.ct.NamePair( typeName, "Agent.HANDLED_EVENT" ) );
    }

    /**
     * Needs init2Method from pass 1 when found is set. Example: declared name Foo, full name a.Foo
     * and found ev give the field public Foo ev; and the init2 statement ev =
     * (Foo)findEvent("a.Foo");. prefix becomes the event's code flag.
     */
    public void addFoundEvent(TypeRefNode type, String found, String prefix)
    {
        String typeName = type.typeName();
        String declaredName = type.name.name;

        if ( found != null ) {
            appendMember( mkMember( "public " + declaredName + " " + found + ";" ) );
            init2Method.appendBody( 
                mkStatement(found + " = (" + declaredName + ")findEvent(\"" + typeName + "\");" ));
        }

        appendEvent( new aos.jack.base.plugin.agent.ct.NamePair( typeName, prefix ) );

    }

    public void addExternalType( TypeRefNode type ) {
        String typeName = type.typeName();
        appendExternal( typeName );
    }

    /**
     * Called by BeliefSet for exports and imports, with no check for a name already present.
     */
    public  void addExternal( String name ) {
        appendExternal( name );
    }


    
    public void gcodeGen() {
            // bapi is built before the children run because BeliefSet.gcodeGen adds its database
            // entries to it.
            bapi = new BAPI_Capability();
            bapi.version = 35;
            bapi.name = name;
            bapi.superclass = superClass.name.name;
            gcodeSetJava(bapi.java);
            fillDoc(bapi.doc);
            for ( int i = 0 ; i < hashPluginSize() ; i++ ) 
                hashPlugin[i].gcodeGen();
            gcodeStdJava(bapi.java);
        writeGcode(bapi,"gcap");
    }

    protected void pluginCompile(int pass) 
    {
        switch (pass) {
        case 1:
            init1Method = mkMethod("public void __init1() { }");
            appendMethod(init1Method);
            init2Method = mkMethod("public void __init2() { }");
            appendMethod(init2Method);
            initDescMethod = mkMethod("synchronized public void __init_desc() {\n"+
            "}");
            appendMethod(initDescMethod);
            // The generated constructor passes its NameSpace to the superclass.
            appendMethod( mkConstructor("public " + name +
            "(NameSpace outer) " + "{ super( outer ); }"));
            // Generated __bindNames calls the inherited version first, and pass 3 appends plan
            // bindings after it.
            bindNamesMethod = mkMethod("synchronized public void __bindNames() {\n"+
            "super.__bindNames(); }");
            appendMethod( bindNamesMethod);
            break;
        case 3:
            // Appended at pass 3, so autorun() follows whatever init2 already holds at that point.
            init2Method.appendBody(mkStatement("autorun();"));        
            for ( int i = 0 ; i < ((externals==null) ? 0 : externals.length) ; i++ ) {
                String ext = "\"" + externals[i] + "\"";
                // Prepending puts each put ahead of existing statements and reverses their order:
                // externals [a, b] yield the put for b and then the put for a at the top.
                initDescMethod.prependBody( mkStatement(" "+ "externals.put(" + ext +  ","
                                                          + ext +  ");"));
            }
            for ( int i = 0 ; i < ((events==null) ? 0 : events.length) ; i++ )
                initDescMethod.appendBody( mkStatement( "addEvent(\"" + events[i].first + "\", " + events[i].second + ");"));
            for ( int i = 0 ; i < ((plans==null) ? 0 : plans.length) ; i++ ) {
                String ext = "\"" + plans[i] + "\"";
                // Each plan is listed in init_desc with a 0 argument and bound by name in
                // __bindNames.
                initDescMethod.appendBody( mkStatement("addPlan(" + ext + ",0);"));
                bindNamesMethod.appendBody( mkStatement("__bindToPlan(" + ext + ");" ));
            }
            propagateRoot();
            // FALL THROUGH
        default:
            break;
        }
    }
    /**
     * Null until gcodeGen runs.
     */
    public BAPI_Capability bapi;
}
