package aos.jack.base.plugin.plan.ct;

import aos.jack.dicts.BAPI_FileRef;
import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.FileTypes;

//-------------------------------------------------------------------
/** The event plug-in supports event declaration syntax in context of the
 *  definition of a JACK plan. */

/* For a handled event this feature defines a createPlan member that
   examines the incoming Event and matches it against a specific event type. */

//-------------------------------------------------------------------

public class Event extends HashPluginNode {

    Plan plan; // The enclosing plan
    TypeRefNode typeRef; // The type of the event

    /**
     * The index order matters: compile dispatches on 0 to 3, and addCreatePlan also tests for 3.
     */
    static String[] verbs = {"handles", "posts", "sends", "handles_all"};

    /** Creates an Event node. */

    public Event() { hasParameters = false; verbTable = verbs; }

    /** Expects an event type and name. */

    protected void verifySyntax() {
        if (verbIndex == -1) return;

        if (qualifier == null || qualifier.length != 2)
            error("An event type and name is required.");
    }

    /** Add a file reference to the database file information.
     *  Also note the handled event in the plan. */

    public void gcodeGen()
    {
        plan = (Plan) parent;
        BAPI_FileRef fileRef;

        typeRef = newTypeRef(qualifier[0],false);
        typeRef.resolve(this);

        // A handled event (handles or handles_all) is not added to posted_events (a null list); only
        // the returned reference is kept, as handled_event.
        fileRef = FileTypes.createFileRef
            (verbIndex == 0 || verbIndex == 3 ? null : plan.bapi.posted_events,
             qualifier[0], qualifier[1],
             typeRef.typeName(), ".gevent", verbs[verbIndex]);

        if (verbIndex == 0 || verbIndex == 3) plan.bapi.handled_event = fileRef;
    }

    /** Used to generate handled event methods, or access posted events. */

    protected void compile(int phase) {

        plan = (Plan) parent;
        switch (verbIndex) {
            case 0:  // Handled event
            case 3:
                compileHandles(phase);   // Determine what to do with handles
                break;

            case 1: // Posted event
                compilePosts(phase);
                break;

            case 2:  // Sent event
                compileSends(phase);
                break;
        }
    }

    /** Adds the create-plan factory method, and for verb index 3 (handles_all)
     *  the shouldHandle and handlesAll methods. */

    void addCreatePlan()
    {
        plan.addEventConstructor(qualifier[0], qualifier[1]);

        // The generated factory returns null for a foreign event type, or when the plan has a
        // relevance and relevant() is false.
        plan.appendMethod(mkMethod
            ("public Plan createPlan(Event __e,Task __t) {"
             + "if (! (__e instanceof " + qualifier[0] + "))"
                + "return null;"
             + qualifier[0] + " __e1 = (" + qualifier[0] + ")__e;"
             + (plan.findStaticRelevant() == -1
                   ? ""
                   : "if (! relevant(__e1))return null;")
             + "return new " + plan.name + "(__e1,__t,this);"
             + "}"));

        if (verbIndex == 3) {
            plan.appendMethod(mkMethod
                ("public boolean shouldHandle(Event __e) "
                 + "{return __e instanceof " + qualifier[0] + ";"
                 + "}"));
            plan.appendMethod(mkMethod
                ("public boolean handlesAll() {return true;}"));
        }
    }

    /** Obtains the similar event name and event type. */

    void compileHandles(int phase)
    {
        switch (phase) {

            case 1: // Ensure we have already defined an event
                // Phase 1 enforces at most one handles declaration for each plan; a second one
                // reports an error and is not registered.
                if (plan.event != null) {
                    error("Multiple 'handles event' declarations");
                    return;
                }
                plan.event = this;
                break;

            case 3: // Register type of event, type and name is inherited
                String type = qualifier[0];
                String name = qualifier[1];
                typeRef = newTypeRef(type,false);
                typeRef.resolve(this);
                plan.bindEvent(typeRef.typeName(),type,name);
                plan.addRelevantMethod(type,name);

                // The handled type name is resolved in phase 3, so this method and createPlan are
                // generated only then.
                plan.appendMethod
                    (mkMethod
                       ("public String handledEvent() \n{ return \""
                        + typeRef.typeName() + "\"; }"));

                addCreatePlan();
        }
    }

    /** Define a named reference to the posted event. */

    void compilePosts(int phase)
    {
        switch (phase) {

            case 3: // Register type of event, type and name is inherited
                String type = qualifier[0];
                String name = qualifier[1];
                typeRef = newTypeRef(type,false);
                typeRef.resolve(this);
                plan.bindEvent(typeRef.typeName(),type,name);
        }
    }


    /** Define a named reference to the sent event. */

    void compileSends(int phase)
    {
        switch (phase) {

            case 3: // Register type of event, type and name is inherited
                String type = qualifier[0];
                String name = qualifier[1];
                typeRef = newTypeRef(type,false);
                typeRef.resolve(this);
                plan.bindEvent(typeRef.typeName(),type,name);
        }
    }
}
