/*
 * Compile-time node for an event type that carries rules: each rule pairs a triggered cursor
 * expression with an optional body, and each declared field is bound to a named object fetched
 * from the agent. The #posted and #uses nodes call addRule and declareField in pass 1; these fill
 * parallel arrays and set needsRuleInit. In pass 3, pluginCompile compiles the cursors to operand
 * indices, generates __automatic, and appends setup code to a generated addRelevant override. The
 * add, insert and remove helpers grow or shrink arrays by copying, and a null array stands for an
 * empty list.
 */
package aos.extension.rule;

import aos.jack.base.plugin.event.ct.Event;
import aos.jack.jac.compile.ExpressionNode;
import aos.jack.jac.compile.GeneratorContainer;
import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.BlockNode;

public class RuleEvent extends Event
{
  /**
   * Appends by copying into a fresh array one slot longer and returns the old length, which is the
   * new element's index, so the first call on a null array returns 0.
   */
  public int addType( String type )
  {
    int s = types==null ? 0 : types.length;
    String[] ss = new String[s+1];
    for (int is=0; is<s; is++)
      ss[is] = types[is];
    ss[s] = type;
    types = ss;
    return s;
  }
  /**
   * Shifts the elements at ix and after up one slot, so ix must lie in 0..typeCount(); the return
   * value is the count before insertion, not ix.
   */
  public int insertType( String type, int ix )
  {
    int s = types==null ? 0 : types.length;
    String[] ss = new String[s+1];
    for (int is=0; is<ix; is++) ss[is] = types[is];
    ss[ix] = type;
    for (int is=ix; is<s; is++) ss[is+1] = types[is];
    types = ss;
    return s;
  }
  /**
   * A null array or an out-of-range index returns null and changes nothing; removing the only
   * element sets the array back to null rather than leaving a zero-length array.
   */
  public String removeType( int ix )
  {
    if (types==null || ix<0 || ix>=types.length) return null;
    String value = types[ix];
    if (types.length==1) types = null;
    else
    {
      String[] ss = new String[types.length-1];
      for (int is=0; is<ix; is++) ss[is] = types[is];
      for (int is=ix+1; is<types.length; is++) ss[is-1] = types[is];
      types = ss;
    }
    return value;
  }
  /**
   * Compares with equals on each stored element, so the first matching entry wins when duplicates
   * exist; an empty list gives -1.
   */
  public int indexOfType( Object value )
  {
    if (types==null) return -1;
    int s = types==null ? 0 : types.length;
    for (int i=0; i<s; i++) if (types[i].equals(value)) return i;
    return -1;
  }
  public int typeCount() { return types==null? 0:types.length; }
  /**
   * Copies the references into a new array and casts each one to String, so a non-String element
   * throws ClassCastException; a null argument clears the list, while an empty one leaves a
   * zero-length array.
   */
  public void setTypes( Object[] ovalue )
  {
    if (ovalue==null) { types=null; return; }
    types = new String[ovalue.length];
    int s = ovalue==null ? 0 : ovalue.length;
    for (int i=0; i<s; i++) types[i] = (String) ovalue[i];
  }
  /**
   * declareField keeps names[i] paired with types[i] because it always adds to both arrays.
   */
  public int addName( String name )
  {
    int s = names==null ? 0 : names.length;
    String[] ss = new String[s+1];
    for (int is=0; is<s; is++)
      ss[is] = names[is];
    ss[s] = name;
    names = ss;
    return s;
  }
  public int insertName( String name, int ix )
  {
    int s = names==null ? 0 : names.length;
    String[] ss = new String[s+1];
    for (int is=0; is<ix; is++) ss[is] = names[is];
    ss[ix] = name;
    for (int is=ix; is<s; is++) ss[is+1] = names[is];
    names = ss;
    return s;
  }
  public String removeName( int ix )
  {
    if (names==null || ix<0 || ix>=names.length) return null;
    String value = names[ix];
    if (names.length==1) names = null;
    else
    {
      String[] ss = new String[names.length-1];
      for (int is=0; is<ix; is++) ss[is] = names[is];
      for (int is=ix+1; is<names.length; is++) ss[is-1] = names[is];
      names = ss;
    }
    return value;
  }
  public int indexOfName( Object value )
  {
    if (names==null) return -1;
    int s = names==null ? 0 : names.length;
    for (int i=0; i<s; i++) if (names[i].equals(value)) return i;
    return -1;
  }
  public int nameCount() { return names==null? 0:names.length; }
  public void setNames( Object[] ovalue )
  {
    if (ovalue==null) { names=null; return; }
    names = new String[ovalue.length];
    int s = ovalue==null ? 0 : ovalue.length;
    for (int i=0; i<s; i++) names[i] = (String) ovalue[i];
  }
  /**
   * addRule grows cursors and bodies together, so cursors[i] is the trigger for the rule whose
   * body is bodies[i].
   */
  public int addCursor( ExpressionNode cursor )
  {
    int s = cursors==null ? 0 : cursors.length;
    ExpressionNode[] ss = new ExpressionNode[s+1];
    for (int is=0; is<s; is++)
      ss[is] = cursors[is];
    ss[s] = cursor;
    cursors = ss;
    return s;
  }
  public int insertCursor( ExpressionNode cursor, int ix )
  {
    int s = cursors==null ? 0 : cursors.length;
    ExpressionNode[] ss = new ExpressionNode[s+1];
    for (int is=0; is<ix; is++) ss[is] = cursors[is];
    ss[ix] = cursor;
    for (int is=ix; is<s; is++) ss[is+1] = cursors[is];
    cursors = ss;
    return s;
  }
  public ExpressionNode removeCursor( int ix )
  {
    if (cursors==null || ix<0 || ix>=cursors.length) return null;
    ExpressionNode value = cursors[ix];
    if (cursors.length==1) cursors = null;
    else
    {
      ExpressionNode[] ss = new ExpressionNode[cursors.length-1];
      for (int is=0; is<ix; is++) ss[is] = cursors[is];
      for (int is=ix+1; is<cursors.length; is++) ss[is-1] = cursors[is];
      cursors = ss;
    }
    return value;
  }
  public int indexOfCursor( Object value )
  {
    if (cursors==null) return -1;
    int s = cursors==null ? 0 : cursors.length;
    for (int i=0; i<s; i++) if (cursors[i].equals(value)) return i;
    return -1;
  }
  public int cursorCount() { return cursors==null? 0:cursors.length; }
  public void setCursors( Object[] ovalue )
  {
    if (ovalue==null) { cursors=null; return; }
    cursors = new ExpressionNode[ovalue.length];
    int s = ovalue==null ? 0 : ovalue.length;
    for (int i=0; i<s; i++) cursors[i] = (ExpressionNode) ovalue[i];
  }
  public int addBody( BlockNode body )
  {
    int s = bodies==null ? 0 : bodies.length;
    BlockNode[] ss = new BlockNode[s+1];
    for (int is=0; is<s; is++)
      ss[is] = bodies[is];
    ss[s] = body;
    bodies = ss;
    return s;
  }
  public int insertBody( BlockNode body, int ix )
  {
    int s = bodies==null ? 0 : bodies.length;
    BlockNode[] ss = new BlockNode[s+1];
    for (int is=0; is<ix; is++) ss[is] = bodies[is];
    ss[ix] = body;
    for (int is=ix; is<s; is++) ss[is+1] = bodies[is];
    bodies = ss;
    return s;
  }
  public BlockNode removeBody( int ix )
  {
    if (bodies==null || ix<0 || ix>=bodies.length) return null;
    BlockNode value = bodies[ix];
    if (bodies.length==1) bodies = null;
    else
    {
      BlockNode[] ss = new BlockNode[bodies.length-1];
      for (int is=0; is<ix; is++) ss[is] = bodies[is];
      for (int is=ix+1; is<bodies.length; is++) ss[is-1] = bodies[is];
      bodies = ss;
    }
    return value;
  }
  public int indexOfBody( Object value )
  {
    if (bodies==null) return -1;
    int s = bodies==null ? 0 : bodies.length;
    for (int i=0; i<s; i++) if (bodies[i].equals(value)) return i;
    return -1;
  }
  public int bodyCount() { return bodies==null? 0:bodies.length; }
  public void setBodies( Object[] ovalue )
  {
    if (ovalue==null) { bodies=null; return; }
    bodies = new BlockNode[ovalue.length];
    int s = ovalue==null ? 0 : ovalue.length;
    for (int i=0; i<s; i++) bodies[i] = (BlockNode) ovalue[i];
  }
  /**
   * generateAutomatic fills this with the name of each member whose type is logical, in member
   * order.
   */
  public int addLogicVar( String var )
  {
    int s = logicVars==null ? 0 : logicVars.length;
    String[] ss = new String[s+1];
    for (int is=0; is<s; is++)
      ss[is] = logicVars[is];
    ss[s] = var;
    logicVars = ss;
    return s;
  }
  public int insertLogicVar( String var, int ix )
  {
    int s = logicVars==null ? 0 : logicVars.length;
    String[] ss = new String[s+1];
    for (int is=0; is<ix; is++) ss[is] = logicVars[is];
    ss[ix] = var;
    for (int is=ix; is<s; is++) ss[is+1] = logicVars[is];
    logicVars = ss;
    return s;
  }
  public String removeLogicVar( int ix )
  {
    if (logicVars==null || ix<0 || ix>=logicVars.length) return null;
    String value = logicVars[ix];
    if (logicVars.length==1) logicVars = null;
    else
    {
      String[] ss = new String[logicVars.length-1];
      for (int is=0; is<ix; is++) ss[is] = logicVars[is];
      for (int is=ix+1; is<logicVars.length; is++) ss[is-1] = logicVars[is];
      logicVars = ss;
    }
    return value;
  }
  public int indexOfLogicVar( Object value )
  {
    if (logicVars==null) return -1;
    int s = logicVars==null ? 0 : logicVars.length;
    for (int i=0; i<s; i++) if (logicVars[i].equals(value)) return i;
    return -1;
  }
  public int logicVarCount() { return logicVars==null? 0:logicVars.length; }
  public void setLogicVars( Object[] ovalue )
  {
    if (ovalue==null) { logicVars=null; return; }
    logicVars = new String[ovalue.length];
    int s = ovalue==null ? 0 : ovalue.length;
    for (int i=0; i<s; i++) logicVars[i] = (String) ovalue[i];
  }
  /**
   * types[i] and names[i] describe one field declared through declareField, and
   * generateNamedObjects reads them by the same index.
   */
  public String[] types;
  public String[] names;
  public ExpressionNode[] cursors;
  /**
   * An entry may be null when a rule has no body; generateAutomatic skips null or empty bodies.
   */
  public BlockNode[] bodies;
  public String[] logicVars;
  /**
   * Created on the first addRule call; while it is null no rule exists, and generateAutomatic
   * returns without doing anything.
   */
  GeneratorContainer generator;
  /**
   * Set in pass 3 before generateAutomatic and generateNamedObjects run, because both append
   * statements to its body.
   */
  MethodNode addRelevantMethod;
/**
 * Runs the superclass pass first, then acts only in pass 3 and only if a rule or a field was
 * registered. The order matters: compileCursors fills cursorIds, which generateAutomatic uses as
 * case labels and generateNamedObjects as RuleMonitor arguments, and propagateRoot comes after
 * every statement has been appended.
 */
protected void pluginCompile( int pass )
{ super.pluginCompile(pass);
  switch (pass)
  {
  case 3:
    if (needsRuleInit)
    {
      appendMember( mkMember("private boolean __rule_init = false;") );
      // Statements appended later land after the __rule_init check, so they run only on the first
      // addRelevant call for an instance.
      addRelevantMethod = mkMethod(
        "public void addRelevant(aos.jack.jak.plan.Plan __p)\n"+
        "{ super.addRelevant( __p );\n"+
        "  if ( __rule_init ) return;\n"+
        "  __rule_init = true ; \n"+
        "} " );
      appendMethod( addRelevantMethod );
      compileCursors();
      generateAutomatic();
      generateNamedObjects();
      addRelevantMethod.propagateRoot();
    }
  }
}
boolean needsRuleInit = false;
/**
 * Called from a #uses node in pass 1, before pass 3 reads these arrays; it adds the public field
 * to the generated class and marks the event as needing addRelevant setup.
 */
public void declareField( String type, String name )
{
  addType( type );
  addName( name );
  appendMember( mkMember(
    "public "+type+" "+name+";" ) );
  needsRuleInit = true;
}
/**
 * For a field declared with type Foo and name f, this emits f = (Foo) agent.getNamedObject( "f",
 * key ); where key is the type name resolved against this event. It then emits one RuleMonitor per
 * entry in cursorIds.
 */
protected void generateNamedObjects()
{ for ( int i=0; i<typeCount(); i++ )
  { TypeRefNode typeRef = newTypeRef(types[i],false);
    typeRef.resolve( this );
    String key = typeRef.typeName();
    String type = types[i];
    String name = names[i];
    String code = names[i]+" = ("+type+
      ") agent.getNamedObject( \""+name+"\", \""+key+"\" );";
    addRelevantMethod.appendBody( mkStatement(code) );
  }
  for ( int i=0; i<cursorIds.length; i++ )
    addRelevantMethod.appendBody( mkStatement(
      "new RuleMonitor( this, "+cursorIds[i]+");" ) );
}
/**
 * The first call turns the event into a RuleHandler: it adds the interface, creates the generator
 * that compileCursor shares, and appends __auto_post, backtrack and the __logic field. Later calls
 * only record the rule.
 */
public void addRule( ExpressionNode cursor, BlockNode code )
{
  if ( generator==null )
  { appendIface( newTypeRef("aos.extension.rule.RuleHandler",false) );
    generator = new GeneratorContainer( this );
    // __auto_post creates a new instance of this event type, lets __automatic fill it for the
    // given cursor index, and posts it through the agent.
    appendMethod( mkMethod(
      "public Event __auto_post(int __index) throws LogicException {\n"+
      name + " __tmp = new " + name + "();\n"+
      "__tmp.__automatic( this, __index );\n"+
      "agent.postEvent( __tmp );\n"+
      "return __tmp;"+
      "}" ) );
    // backtrack clears the LogicEnv that __automatic creates and stores in __logic.
    appendMethod( mkMethod( "public void backtrack() { __logic.clear(); } "));
    appendMember( mkMember( "public LogicEnv __logic = null;" ) );
  }
  // Both are appended at the same index so the pair stays aligned; code may be null.
  addCursor( cursor );
  addBody( code );
  needsRuleInit = true;
}
/**
 * Processes the condition against the shared generator and returns its operand index. If the
 * expression is not a triggered cursor, it reports an error and returns -1.
 */
int compileCursor( ExpressionNode cursor )
{ cursor.processCondition( generator, true );
  if ( !cursor.isCursor() ) // error
  { cursor.error( "Triggered cursor expression required." );
    return -1;
  }
  return generator.genOperandIx( cursor, true );
}
/**
 * cursorIds[i] holds compileCursor's result for cursors[i], or -1 if that cursor failed.
 */
int[] cursorIds;
protected void compileCursors()
{ cursorIds = new int[cursorCount()];
  for ( int i=0; i<cursorCount(); i++ )
    cursorIds[i] = compileCursor(cursors[i]);
}
// Generates __automatic(), which binds logical fields and dispatches to the rule body of the triggering cursor
void generateAutomatic()
{ if ( generator==null ) return;
  // code holds the method text, and unify collects unification statements separately: they must
  // run after the null check and init, yet they are found in the same member loop that emits
  // variable creation.
  StringBuffer code = new StringBuffer();
  StringBuffer unify = new StringBuffer();
  code.append( "public void __automatic("+name+" __e,int __index) " );
  code.append( " throws LogicException {\n" );
  code.append( "__logic = new LogicEnv();\n" );
  // Each logical member gets a fresh variable in the new LogicEnv; if the source event's copy is
  // non-null and bound, the generated code unifies the new variable with its dereferenced value.
  for ( int i=0; i<(members==null ? 0 : members.length); i++ )
  { TypeRefNode type = members[i].getType(this);
    if ( type.isLogical() )
    { String var = members[i].name;
      String arg = type.derefTypeClass(this);
      code.append( var+" = ("+
         type.genString()+")__logic.new_variable( "+
         arg +" );\n" );
      unify.append( "if ((__e."+var+"!=null) &&" );
      unify.append( "__e."+var+".isBound())" );
      unify.append( var+".unify(__e."+var+".deref() );\n" );
      addLogicVar( members[i].name );
    }
  }
  // When called with a null event, the generated method only creates __logic and the variables,
  // then returns; addRelevant relies on this for its first-call setup.
  code.append( "if ( __e == null ) return;\n" );
  code.append( "init( __e );\n" );
  code.append( unify );
  // Example: two rules whose cursors compiled to ids 3 and 5 produce case 3: first body, break;
  // case 5: second body, break;, so __auto_post(5) runs the second rule's body on the new event.
  code.append( "switch ( __index ) {\n" );
  for ( int i=0; i<bodyCount(); i++ )
  { if ( bodies[i]==null || bodies[i].size()<=0 ) continue;
    code.append ( "case " +cursorIds[i] + ":\n" );
    code.append ( bodies[i].compileToString() );
    code.append ( "break;\n" );
  }
  code.append ( "}" );
  code.append ( "}" );
  appendMethod( mkMethod(code.toString()) );
  // The LogicException is caught so that a failure in this setup call does not propagate out of
  // addRelevant.
  addRelevantMethod.appendBody(
    mkStatement(" try { __automatic( null, -1 ); } catch (LogicException e) { }\n") );
}
}
