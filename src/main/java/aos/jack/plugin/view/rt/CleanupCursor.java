/*
 * Wraps a delegate cursor: it forwards cursor calls to the delegate and creates logic variables
 * from its own LogicEnv, recording each one in a vector. It remembers one observer. When reset or
 * setCursor swaps the delegate, that observer is registered on the new cursor. setCursor must run
 * before next, reset or the other forwarded calls, because delegate starts null.
 */
package aos.jack.plugin.view.rt;

import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.logic.LogicEnv;
import aos.jack.jak.logic.Variable;

import java.util.Enumeration;
import java.util.Observer;
import java.util.Vector;

/**  
 *  < B> CleanupCursor </B>
 *  <p>
 *  <B> Section:</B> Internal
 *  <p>
 *  <B> Description: </B>Cursor that delegates to another cursor and keeps
 *  track of the variables it has created.
 */
public class CleanupCursor extends Cursor implements Generator {

  private Cursor	delegate;

  /**
   * Every variable made through new_variable, kept until finalize clears the list.
   */
  Vector variables = new Vector();
  public LogicEnv __logic;
  /**
   * Holds a single observer; register replaces it and unRegister clears it.
   */
  Observer observer;

  /**
   * Shares the variable's environment when it has one, and creates a new LogicEnv otherwise.
   */
  public CleanupCursor( Variable var ) {
    if ( (__logic = var.getEnv()) != null ) return;
    __logic = new LogicEnv();
  }
  public CleanupCursor() {
    __logic = new LogicEnv();
  }

  /**
   * Creates the variable in __logic and records it, so its lifetime follows this cursor.
   */
  public Variable new_variable( String type ) {
    Variable v;

    v = __logic.new_variable( type );
    variables.addElement( v );
    return v;
  }
  public Variable new_variable( Class type ) {
    Variable v;

    v = __logic.new_variable( type );
    variables.addElement( v );
    return v;
  }

  public boolean next() throws Exception {
    return delegate.next();
  }
  /**
   * If the delegate returns a different cursor, the stored observer is registered on it. A new
   * CleanupCursor is handed back in place of this wrapper; any other cursor becomes the delegate
   * and this wrapper is returned.
   */
  public Cursor reset( Generator gen, int fn ) throws Exception {
    Cursor nc;
    
    nc = delegate.reset( gen, fn );
    if ( nc != delegate && observer != null )
	    nc.register( observer );
    if ( nc instanceof CleanupCursor ) {
	    return nc;
    }
    delegate = nc;
    return this;
  }
  /**
   * Keeps this wrapper and swaps in the negated delegate, so callers holding this object see the
   * change.
   */
  public Cursor negate() throws Exception {
    delegate = delegate.negate();
    return this;
  }
  public void undo() {
    delegate.undo();
  }
  public void finished() {
    delegate.finished();
  }
  public boolean isTriggered() {
    return delegate.isTriggered();
  }
  public void register( Observer mnew ) {
    observer = mnew;
    delegate.register( mnew );
  }
  /**
   * Clears the stored observer whichever observer is passed.
   */
  public boolean unRegister( Observer old ) {
    observer = null;
    return delegate.unRegister( old );
  }

  /**
   * When the cursor changes, the observer moves: it is registered on the new cursor and
   * unregistered from the old one, if any.
   */
  public Cursor setCursor( Cursor cursor ) {
    if ( this.delegate != cursor && observer != null ) {
      cursor.register( observer );
      if ( this.delegate != null ) this.delegate.unRegister( observer );
    }
    this.delegate  = cursor;
    return this;
  }

  /**
   * Empties the variable list and drops the environment and delegate references.
   */
  protected void finalize() 
  {
    Variable v;

    for ( Enumeration ve = variables.elements(); ve.hasMoreElements();  ) {
      v = (Variable)ve.nextElement();
    }
    variables.removeAllElements();
    variables = null;
    __logic = null;
    delegate  = null;
  }

  // ============ Generator interface
  
  public Object genObject( int __fid ) throws Exception {
    // Generator methods are not supported here: each one throws Error.
    throw new Error("CleanupCursor genObject called");
  }
  public Cursor genCursor( int __fid ) throws Exception {
    throw new Error("CleanupCursor genCursor called");
  }
  public boolean testCondition( int __fid )  throws Exception {
    throw new Error("CleanupCursor testCondition called");
  }
  public FSM genFSM( int __fid ) throws Exception {
    throw new Error("CleanupCursor genFSM called");
  }
}
