package aos.jack.base.plugin.plan.ct;

import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.FileTypes;
import aos.other.ClassFile;

//-------------------------------------------------------------------
/** The JACK agent plug-in provides syntax to define beliefset access
 *  for the plan. */

public class BeliefSet extends HashPluginNode {

    Plan plan;
    TypeRefNode typeRef;

    /** The verbs supported. */

    static String[] verbs = {"modifies", "reads", "uses"};

    public BeliefSet() { hasParameters = false; verbTable = verbs; }

    /** Verifies the syntax supports the verb. */

    protected void verifySyntax() {
        if (verbIndex == -1) return;

        // Exactly two qualifiers are required: qualifier[0] is the type and qualifier[1] is the
        // reference name.
        if (qualifier == null || qualifier.length != 2)
            error("#<verb> " + name + " <type> <name>; expected");
    }

    /** Define the genertor information for a reads database node. */

    public void gcodeGen()
    {
        String fileSuffix;

        plan = (Plan) parent;
        
        typeRef = newTypeRef(qualifier[0],false);
        typeRef.resolve(this,"bel");

        // Determine the database suffix to add to the file name
        //     For a beliefset is is .gdb
        //     For a database is is .gdb
        //     For a view it is .gview

        fileSuffix = ".java";

        // BeliefSet and Database both map to .gdb and ViewMarker maps to .gview; any other type
        // keeps .java.
        if (typeRef.derivedFrom (ClassFile.loadClass("aos.jack.jak.beliefset.BeliefSet")))
            fileSuffix = ".gdb";
        else {
            if (typeRef.derivedFrom(ClassFile.loadClass("aos.jack.jak.database.Database")))
                fileSuffix = ".gdb";
            else {
                if (typeRef.derivedFrom(ClassFile.loadClass
                       ("aos.jack.plugin.view.rt.ViewMarker")))
                    fileSuffix = ".gview";
            }
        }

        // The verb string is read before compile remaps uses to reads, so gcode records the verb
        // as written.
        FileTypes.createFileRef
           (plan.bapi.databases, qualifier[0], qualifier[1], typeRef.typeName(),
                fileSuffix, verbs[verbIndex]);
    }

    /** Defines a lookup of the named beliefset through the parent agent.*/

    protected void compile(int phase) {
        // This rewrites verbIndex on the node itself, so later reads of verbs[verbIndex] report
        // "reads" for a uses declaration.
        if (verbIndex == 2) verbIndex = 1;  // Map 'uses' to 'reads'

        plan = (Plan) parent;

        switch (phase) {
            case 3:
                String type = qualifier[0];
                String refName = qualifier[1];
                // Only modifies asks for write access; reads and uses pass a mode of 0.
                String lmode = verbIndex == 0 ? "Agent.WRITEABLE"
                                              : "0";
                typeRef = newTypeRef(type,false);
                typeRef.resolve(this,"bel");
                // The generated lookup is, for example,
                // (T)lookupNamedObject("x","pkg.T",Agent.WRITEABLE), and it is registered under
                // type T and name x.
                plan.bindExpr
                   ("(" + type + ")lookupNamedObject(\"" + refName + "\"," +
                    "\"" + typeRef.typeName() + "\"," + lmode + ")",
                     type, refName);
        }
    }

}
