/*
 * Holds one pending grammar action, made of the action object, its rule code, its arguments and
 * the token where its phrase starts, and runs it later. Items are recycled through a static free
 * list: getFree() pops a spare item or allocates one, and keep() pushes it back. execute()
 * evaluates nested ActionItem arguments depth-first before calling the action, and report() and
 * toString() walk the same argument tree for timing output and diagnostics.
 */
package aos.jsdparse;

import aos.other.InputToken;

/**
  Contains the parameters for an action execution.
  */
public class ActionItem
{
/**
 * Head of the free list, linked through next; the list is empty when this is null.
 */
static ActionItem free = null; // look we dont even lock this

static ActionItem getFree() {
  if (free == null) {
    return new ActionItem();
    }
  else {
    // Pops the head; the reused item keeps its old fields until the caller overwrites them.
    ActionItem ai = free;
    free = ai.next;
    return ai;
    }
  }

static ActionItem getFree( long timeStart, Word action, Object[] arg, int code, InputToken first ) {
  ActionItem ai = ActionItem.getFree();
  ai.action = action;
  ai.code = (byte)code;
  ai.arg = arg;
  ai.first = first;
  ai.evalarg = true;
  // Elapsed milliseconds since timeStart when timing is on, else zero; e.g. started at 1000 and
  // built at 1042 gives 42.
  ai.parse_time = (Grammar.timing
        ? System.currentTimeMillis() - timeStart
        : 0 );
  return ai;
  }

static ActionItem getFree( long timeStart, Lexical action, Object inp, InputToken first ) {
  ActionItem ai = ActionItem.getFree();
  ai.action = action;
  ai.code = (byte)0;  // default
  ai.arg = RptItem.alloc(1);
  ai.arg[0] = inp;
  ai.first = first;
  // The single argument is the scanned input, not an ActionItem, so execute() passes it straight
  // to the action.
  ai.evalarg = false;
  ai.parse_time = (Grammar.timing
        ? System.currentTimeMillis() - timeStart
        : 0 );
  return ai;
  }

void keep() {
  // Pushes this item onto the free list; any later getFree() may hand it out and overwrite its
  // fields.
  next = ActionItem.free;
  ActionItem.free = this;
  }

Word action;
Object[] arg;
/** Rule in grammar to apply */
byte code;
/** Apply action to args */
boolean evalarg;
/** Index of token which starts this phrase */
InputToken first;
long parse_time;

ActionItem next;


ActionItem() { // Just a container
  }

ActionItem( Word action, Object[] arg, int code, InputToken first ) {
  this.action = action;
  this.code = (byte)code;
  this.arg = arg;
  this.first = first;
  this.evalarg = true;
  }

ActionItem( Lexical action, Object inp, InputToken first ) {
  this.action = action;
  this.code = (byte)0;  // default
  arg = new Object[1];  arg[0] = inp;
  this.first = first;
  this.evalarg = false;
  }

ActionItem( long timeStart, Word action, Object[] arg, int code, InputToken first ) {
    this( action, arg, code, first );
    parse_time = (Grammar.timing
        ? System.currentTimeMillis() - timeStart
        : 0 );
  }


ActionItem( long timeStart, Lexical action, Object inp, InputToken first ) {
    this( action, inp, first );
    parse_time = (Grammar.timing
        ? System.currentTimeMillis() - timeStart
        : 0 );
  }

/**
  Execute the action, and return the value.
  */
public Object execute( Context cxt ) {
  Object val = null;
  // Keeps the flag as it was on entry for the error message, since it is cleared just below.
  boolean tmp_eval = evalarg;
  if(evalarg && arg != null) {
    // Cleared before evaluating, so a repeated execute() passes the already computed values
    // instead of casting them to ActionItem again.
    evalarg = false;
    for(int ax=0;ax<arg.length;ax++) {
      try {
        // Each argument is replaced in place by its evaluated value, depth-first.
        arg[ax] = ((ActionItem) arg[ax]).execute(cxt);
        }
      catch (RuntimeException ex) {
        System.err.println( "%%% "+action.getClass().getName()+" # "+code+" (arg "+ax+
          " )\n%%% --- near input "+first +"");
      throw ex;
      }
    }
  }
  // Set before the action runs so the action can reach the phrase's start token and the active
  // context.
  cxt.where = first;
  Context.current = cxt;
  try {
    val = action.action(arg, code, cxt);
    }
  catch (RuntimeException ex) {
    Class gram;
    System.err.println( "%%% Runtime exception in "+
        (gram = cxt.grammar.getClass()).getName()+" "+tmp_eval+
        " action %%%" 
        );
      System.err.println( ex.toString() ); // to get line #
      System.err.println( toString() ); // to get args
      throw ex;
    }
  return val;
  }

/**
 * Highest source line printed so far, shared by all items, so a line is printed at most once.
 */
static int report_line = -1;

// CONSIDER MAKE THIS SMARTER
// JUST DUMP LINES ON DIFFERENCE
void report() {
  if (first.lineCount>report_line) {
      report_line = first.lineCount;
      // Pads parse_time to five columns: 42 gets three spaces, giving "   42".
      String sp = "";
      // print pad
      if (parse_time < 10) sp = "    ";
      else if (parse_time < 100) sp = "   ";
      else if (parse_time < 1000) sp = "  ";
      else if (parse_time < 10000) sp = " ";
      else if (parse_time < 100000) sp = "";
      
      System.err.println( sp+parse_time+" ms: "+first.line );
      }
  // do the recursive bit just in case ...
  if (arg==null) return;
  // Recurses into nested items, which print only lines beyond those already reported.
  for ( int i = 0; i < arg.length; i++ ) {
    if (arg[i] instanceof ActionItem) {
      ((ActionItem)arg[i]).report();
      }
    }
  }

public String toString( Object sp ) {
  // Arrays print bracketed and comma-separated, recursing into elements; e.g. {1, null} gives [1,
  // null].
  if (sp instanceof Object[]) {
    StringBuffer sb = new StringBuffer("[");
    Object[] a=(Object[])sp;
    String com="";
    for ( int i = 0; i < a.length; i++ ) {
      sb.append( com ); com = ", ";
      sb.append( toString(a[i]) );
      }
    sb.append("]");
    return sb.toString();
    }
  else if (sp == null) {
    return "null";
    }
  else {
    return sp.toString();
    }
  }

public String toString() {
  String s = "(";
  if (action==null)
    s += "<null>:"+Integer.toString(code);
  else
    s += action.toString(code);
  // A trailing ! marks an item whose arguments are not, or are no longer, evaluated.
  if (!evalarg) s += "!";
  s +=  toString( arg );
  return s+ ")";
  }
}
