package aos.jack.base.plugin.plan.ct;

import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.TypeRefNode;

//-------------------------------------------------------------------
/** The event plug-in supports 'chooses event' declarations, used to
 *  indicate that the plan chooses between plans for the events
 *  of the types named. Qualifiers for the declaration are
 *  'event', and the types named. */

public class For extends HashPluginNode {

    Plan plan; // The enclosing plan
    TypeRefNode typeRef; // The type of the event
    static String[] verbs = {"chooses"};

    public For() { hasParameters = false; verbTable = verbs; }

    /* Expects 'event' followed by one or more event types. */

    protected void verifySyntax() {
        if (verbIndex == -1) return;

        // qualifier[0] must be the word event, in any case, and at least one type must follow it.
        if (qualifier == null || qualifier.length < 2
            || !qualifier[0].equalsIgnoreCase("event"))
            error("event <type> <type> is required.");
    }

    /** Resolves all types, registers event choices */

    protected void compile(int phase) {

        switch (phase) {

            case 3: // Register a plan choice for each event type

                plan = (Plan) parent;

                // Register all types

                for (int ix = 1; ix < qualifier.length; ix++) {
                    typeRef = newTypeRef(qualifier[ix],false);
                    typeRef.resolve(this);
                    plan.bindMember
                       ("registerPlanChoice(\"" + typeRef.typeName() + "\")",
                        typeRef.typeName(), null);
                }
        }
    }

    /* Obtains the similar event name and event type. */

    void compileChoose(int phase)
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
