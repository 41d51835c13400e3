/*
 * Compiles one data declaration inside a Capability, written as #verb <type> <name> (args), into
 * generated code on its parent. Pass 1 records the name in the capability's shared dataTable with
 * a bit mask per verb and reports clashes. Pass 3 resolves the type and appends creation, lookup
 * and registration statements to the capability's init1, init2 and init_desc methods, which the
 * capability's own pass 1 must already have created. gcodeGen instead records the declaration in
 * the capability's bapi database lists.
 */
package aos.other;

import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.FileTypes;

public class BeliefSet extends HashPluginNode {
    /**
     * Indexed by verbIndex: 0 private, 1 exports, 2 imports, 3 agent, 4 global; compile switches
     * on these numbers.
     */
    static String[] verbs={"private","exports","imports","agent","global"};
    Capability capability;
    TypeRefNode type;
    String typeName;
    String declaredType;
    String name;

    public BeliefSet() {
        this.hasParameters = false;
        this.hasArgs = true;
        this.verbTable = verbs;
    }
    
    protected void verifySyntax() {
        // qualifier must hold exactly the type name and the declared name.
        if ( qualifier == null || qualifier.length != 2 ) 
            error("Expected: #" + verbs[verbIndex] 
            + " " +  name + "<type> <name> ( <argList> )");
    }
    
    boolean isEventSource( TypeRefNode node ) {
        return node.derivedFrom(ClassFile.loadClass("aos.jack.jak.event.EventSource"));
    }

    /**
     * Creates the object with no scope in init1, fetches it by name in init2, and registers it
     * with the Agent.WRITEABLE flag in init_desc.
     */
    void bindWriteable() {
        capability.init1Method.appendBody( 
            capability.dataTable.generateCreate(type, declaredType, name, argument, null) );

        capability.init2Method.appendBody( 
            mkStatement("getNamedObject( \"" + name + "\", \"" + typeName + "\"" + " );") );

        capability.initDescMethod.appendBody( 
            mkStatement("addNamedObject( \"" + name + "\", \"" + typeName + "\"" + ", Agent.WRITEABLE );") );

    }
     
    /**
     * Used for a pure import: init1 gets the object instead of creating it, and init2 casts the
     * named lookup to the declared type and assigns it to name.
     */
    void assignNamedObject() {
        capability.init1Method.appendBody( 
            capability.dataTable.generateGet(type, declaredType, name ) );

        capability.init2Method.appendBody( 
            mkStatement( name + " = (" + declaredType + ") " +
                        "getNamedObject( \"" + name + "\", \"" + typeName + "\"" + " );") );

    }

    /**
     * Same three steps as bindWriteable, but the scope string goes to generateCreate and the
     * object is registered with flag 0.
     */
    void  bindNamed( String scope ) {


        capability.init1Method.appendBody( capability.dataTable.generateCreate(type,declaredType,name,argument, scope ) );

        capability.init2Method.appendBody( 
            mkStatement("getNamedObject( \"" + name + "\", \"" + typeName + "\"" + " );") );

        capability.initDescMethod.appendBody( 
            mkStatement("addNamedObject( \"" + name + "\", \"" + typeName + "\"" + ", 0 );") );
    }

     public void gcodeGen( ) {
        // The cast throws ClassCastException if parent is not a Capability.
        capability = (Capability)parent;
        type = newTypeRef(qualifier[0],false);
        type.resolve(this, null);
        String ext = ".java";
        // Belief set and database types get .gdb, view markers get .gview, and anything else stays
        // .java.
        if ( type.derivedFrom( ClassFile.loadClass("aos.jack.jak.beliefset.BeliefSet") ))
            ext = ".gdb";
        else if ( type.derivedFrom( ClassFile.loadClass("aos.jack.jak.database.Database") ))
            ext = ".gdb";
        else if ( type.derivedFrom( ClassFile.loadClass("aos.jack.plugin.view.rt.ViewMarker") ))
            ext = ".gview";

        // Exported and imported declarations (verbIndex 1 or 2) go to the external database list,
        // all others to the local one.
        FileTypes.createFileRef((verbIndex==1 || verbIndex==2)? capability.bapi.ext_databases : capability.bapi.databases, qualifier[0], qualifier[1] + 
                        FileTypes.toArgString(argument, "()"), type.typeName(), ext, verbs[verbIndex]);
     }

    protected void compile(int pass) {
        switch (pass) {
        case 1:
            capability = (Capability)parent;
            declaredType = qualifier[0];
            name = qualifier[1];
            // Bit mask per verb: 2 for a local declaration, 1 for imports, 3 for exports (both
            // bits).
            int required = 2;

            if ( verbIndex == 2 )   // imports
                required = 1;
            else if ( verbIndex == 1 ) // exports
                required = 3;

            int found = capability.dataTable.getState( name );
            if ( found == 0 ) {
                capability.dataTable.declare( declaredType, name );
            }
            else if ( (found & required) != 0 ) {
                if ( required == 2 )
                    error( "Multiple data statements for " + name);
                else
                    error( "Multiple imports data for " + name);
                // The error path still records the bits, so later statements see the combined
                // state.
                capability.dataTable.setState(name, found | required);
                break;
            }
            capability.dataTable.setState(name, found | required);
            break;
        case 3:
            type = newTypeRef(qualifier[0],false);
            type.resolve(this, null);
            typeName = type.typeName();

            switch (verbIndex) {
            case 3:// shared
                bindNamed( "Shared" );
                break;
            case 4:// global
                bindNamed( "Global" );
                break;
            case 2:// imports
                capability.addExternal(name);
                int status = capability.dataTable.getState( name );
                // State exactly 1 means the name was only imported; if another statement also
                // declared it, that statement's code creates the object.
                if ( status == 1 )
                    assignNamedObject();
                break;
            case 1:// exports

                capability.addExternal(name);
                bindWriteable();
                break;
            case 0:// private
                bindWriteable();
                break;
            default:
            }
        }
    }

}
