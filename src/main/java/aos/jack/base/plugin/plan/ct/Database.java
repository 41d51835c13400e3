package aos.jack.base.plugin.plan.ct;

import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.FileTypes;
import aos.other.ClassFile;

//-------------------------------------------------------------------
/** The JACK agent plug-in provides syntax to define database access
 *  for the plan. */

public class Database extends HashPluginNode {

    Plan plan;
    TypeRefNode typeRef;

    /** The verbs supported. */

    static String[] verbs = {"modifies", "reads", "uses"};

    public Database() { hasParameters = false; verbTable = verbs; }

    /** Verifies the syntax supports the verb. */

    protected void verifySyntax() {
        if (verbIndex == -1) return;

        if (qualifier == null || qualifier.length != 2)
            error("#<verb> " + name + " <type> <name>; expected");
    }

    /** Define the genertor information for a uses Database node. */

    public void gcodeGen()
    {
        String fileSuffix;

        plan = (Plan) parent;
        typeRef = newTypeRef(qualifier[0],false);
        // Resolution here uses no category, while compile resolves with "db".
        typeRef.resolve(this, null);

        // Determine the database suffix to add to the file name
        //     For a beliefset is is .gdb
        //     For a database is is .gdb
        //     For a view it is .gview

        fileSuffix = ".java";

        // The checks run in the opposite order from BeliefSet, but the outcome is the same because
        // both base types give .gdb.
        if (typeRef.derivedFrom (ClassFile.loadClass("aos.jack.jak.database.Database")))
            fileSuffix = ".gdb";
        else {
            if (typeRef.derivedFrom (ClassFile.loadClass
                   ("aos.jack.jak.beliefset.BeliefSet"))) fileSuffix = ".gdb";
            else {
                if (typeRef.derivedFrom (ClassFile.loadClass
                       ("aos.jack.plugin.view.rt.ViewMarker"))) fileSuffix = ".gview";
            }
        }

        FileTypes.createFileRef
            (plan.bapi.databases, qualifier[0], qualifier[1],
             typeRef.typeName(), fileSuffix, verbs[verbIndex]);
    }

    /** Defines a lookup of the named database through the parent agent.*/

    protected void compile(int phase) {
        // The same remapping as in BeliefSet; a later gcodeGen would report "reads".
        if (verbIndex == 2) verbIndex = 1; // Map 'uses' to 'reads'

        plan = (Plan) parent;

        switch (phase) {
            case 3:        // Create database reference lookup
                String className = qualifier[0];
                String refName = qualifier[1];
                // Write access is requested only for modifies, verb index 0.
                String lmode = verbIndex == 0
                                ? "Agent.WRITEABLE"
                                : "0";
                typeRef = newTypeRef(className,false);
                typeRef.resolve(this, "db");
                plan.bindExpr
                   ("(" + className+ ")lookupNamedObject(\"" + refName + "\"," +
                    "\"" + typeRef.typeName() + "\"," + lmode + ")",
                     className,
                     refName);
        }
    }


}
