package aos.jack.plugin.view.ct;

import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.FileTypes;
import aos.other.ClassFile;

/**
 * Handles "#uses data <type> <name>": adds a public field to the View and records the entry in its
 * databases.
 */
public class Data extends HashPluginNode
{
  View view;

  static String[] verbs    = { "uses" };

  public Data() {
    hasParameters = false;
    verbTable     = verbs;
  }

  // required initial functions to make sure we are in business

  protected void verifySyntax()
  {
    // -1 means no verb matched, so there is nothing to check.
    if ( verbIndex == -1 ) 
      return;
    if ( qualifier == null || qualifier.length != 2 )
      error("#uses data <type> <name>; expected");
  }

  // public methods that define service points expected to provide
  // the full set of general Jack coding tools. The identifiers must
  // line up with the verb-table.

  public void gcodeGen() 
  {
    // okay, sanity checked syntax. Is the type name okay?

    view = (View)parent;
    TypeRefNode tr = newTypeRef( qualifier[0], false );
    tr.resolve( this, null );
    // Types derived from Database or BeliefSet are recorded as .gdb, ViewMarker as .gview, and
    // anything else as .java.
    String dbType = ".java";
    if (tr.derivedFrom( ClassFile.loadClass("aos.jack.jak.database.Database") ))
      dbType = ".gdb";
    else if (tr.derivedFrom( ClassFile.loadClass("aos.jack.jak.beliefset.BeliefSet") ))
      dbType = ".gdb";
    else if (tr.derivedFrom( ClassFile.loadClass("aos.jack.plugin.view.rt.ViewMarker") ))
      dbType = ".gview";
    FileTypes.createFileRef( view.bapiView.databases, qualifier[0], qualifier[1], 
              tr.typeName(), dbType, verbs[verbIndex] );
  }

  protected void compile( int pass ) {

    view = (View)parent;

    switch (pass) {

      case 1: // add member to the view for this guy

            {
              String thisDBType = qualifier[0];
              String thisDB = qualifier[1];

              // For example, "#uses data Db db;" gives "public Db db;". The type and the name are
              // appended to the view's parallel lists.
              String dstmts = "public " + thisDBType + " " + thisDB + ";";
              view.addMember( dstmts );
              view.appendTypes( thisDBType );
              view.appendNames( thisDB );
              return;
            }

       default: return;
    }
  }
}
