/*
 * Builds, for each named data item of an owner type, a public field and a private
 * __named_data_<name> creator method, kept by name in a table that also tracks a declaration
 * state. declare must run first for a name; generateCreate or generateGet then fills the creator's
 * body. Each of those returns a setNamedCreator statement for the caller to place, binding a
 * DataCreator whose create() calls the creator.
 */
package aos.jack.base.plugin.agent.ct;

import aos.jack.jac.compile.ExpressionNode;
import aos.jack.jac.compile.MemberNode;
import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.StatementNode;
import aos.jack.jac.compile.TypeNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.other.ClassFile;

import java.util.Hashtable;

/**
 *  A support class for compiling named data (ie. databases,
 *  belief sets and view markers). It retains the creator method
 *  as well as the member variable, and plugs them into the owner.
 *  
 **/

public class NamedDataTable {

  class Data {
    MethodNode creator;
    MemberNode member;
    int state;
  }

  TypeNode owner;
  Hashtable dataByName = new Hashtable();

  public NamedDataTable( TypeNode owner ){
    this.owner = owner;
  }

/**
 *  States:
 *    0x0  undefined
 *    0x2  declared to agent
 **/

  public int getState( String name ){
    Data d = (Data)dataByName.get( name );
    // A name never declared reports 0, the same as undefined.
    if ( d == null ){
      return 0;
    } else {
      return d.state;
    }
  }

  public void setState( String name, int state ){
    Data d = (Data)dataByName.get( name );
    // Calls for an undeclared name are ignored, so setState only works after declare.
    if ( d != null ){
      d.state = state;
    }
  }

  public void declare( String type, String name ){
    Data d = new Data();

    d.member = owner.mkMember( "public "+type+" "+name+";" );

    d.creator = owner.mkMethod( "private "+type+" __named_data_"+name+"()"+
                                " { }" );

    dataByName.put( name, d );

    owner.appendMember( d.member );
    owner.appendMethod( d.creator );
  }

  public StatementNode generateCreate(
                TypeRefNode typeRef,
                String type, 
                String name,
		ExpressionNode [] initialisers,
		String io ){
    String typeName = typeRef.typeName();

    // --compile initialising expression
    int memberIndex = owner.findMember( name );
    MemberNode member = owner.members[memberIndex];

    // The initialisers go in as the ArgList that fills the #0# slot of this template.
    ExpressionNode init = (ExpressionNode)owner.translateWith(
	name+" = new "+type+" #0# ;",
	"Statement", 
	initialisers,
	"ArgList" );

    // --retrieve the creator method appended to the owner in declare
    MethodNode creator = ((Data)dataByName.get( name )).creator;

    if ( creator == null ){
      return null;
    }

    // --if initialisation already complete, then return
    creator.appendBody( owner.mkStatement(
      "if ( "+name+" != null ) return "+name+";" ) );

    // --search the library for an existing instance
    if ( io != null ){
      creator.appendBody( owner.mkStatement( 
        name+" = ("+type+")find"+io+"( \""+name+"\", \""+typeName+"\" );" ) );

      creator.appendBody( owner.mkStatement( 
        "if ( "+name+" != null ) { "+
        "setNamedObject( \""+name+"\", \""+
            typeName+"\", "+name+" ); "+
        "return "+name+"; }" ) );
    }

    // --create a new instance
    creator.appendBody( init );

    // An event source is attached to this owner; if attach returns false the field is set back to
    // null.
    if ( typeRef.derivedFrom(
		 ClassFile.loadClass(
		 "aos.jack.jak.event.EventSource" ) ) ){
      creator.appendBody( owner.mkStatement(
        "if ( ! "+name+".attach( this ) ) "+
        name+" = null; " ) );
    }

    // --register into library
    if ( io != null ){
      creator.appendBody( owner.mkStatement(
        "add"+io+"( \""+name+"\", \""+
            typeName+"\", "+name+" ); " ) );
    }

    // --register locally
    creator.appendBody( owner.mkStatement(
      "setNamedObject( \""+name+"\", \""+
          typeName+"\", "+name+" );" ) );

    // The statement returned below is for the caller, who places it (BeliefSet uses init1) to
    // register DataCreator(true).
    creator.appendBody( owner.mkStatement( "return "+name+";" ) );

    // --register the creator
    return owner.mkStatement( "setNamedCreator( \""+name+"\", \""+typeName+"\", "+
                        "new aos.jack.jak.agent.DataCreator( true ) { "+
                        "public java.lang.Object create() { "+
                        "return __named_data_"+name+"(); } }, true );" ); 
  }

  public StatementNode generateGet( TypeRefNode typeRef, String type, String name ){
    // Fetches with getNamedObject instead of building, and registers DataCreator(false).
    MethodNode creator = ((Data)dataByName.get( name )).creator;
    String typeName = typeRef.typeName();

    creator.appendBody( owner.mkStatement( 
      name+" = ( "+type+" )getNamedObject( \""+name+"\", \""+typeName+"\" );" ) );

    creator.appendBody( owner.mkStatement( "return "+name+";" ) );

    // --register the creator
    return owner.mkStatement( "setNamedCreator( \""+name+"\", \""+typeName+"\", "+
                        "new aos.jack.jak.agent.DataCreator( false ) { "+
                        "public java.lang.Object create() { "+
                        "return __named_data_"+name+"(); } }, true );" ); 
  }

}
