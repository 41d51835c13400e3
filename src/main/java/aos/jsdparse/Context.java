package aos.jsdparse;

import aos.other.InputToken;
import aos.other.TokenStream;

import java.io.BufferedReader;
import java.io.IOException;

/**
  Parsing context allows the recursive context of the parser to be saved and
  restored.  Failures can then cause backtrack to the beginning of the first
  phrase (which is a tokenless null phrase).
  */
public class Context
{


static public Context current;

public Grammar grammar;
	/** Recursion value */
public Object arg[];		

	/** Flags state of token source */
public boolean accepted; 
	
	/** True when (but not necessarily after) a parse error which
	    exhausts the sourc's tokens occurs.  The purpose of this is to
	    reduce the number of error messages when the error is a missing
	    finaliser.
	  */
public boolean exhausted;		
	/** True once a sync recovery has succeeded */
public boolean recovered;
	/** Result from parse */
public Object value;
	/** Stream of tokens being scanned */
public TokenStream source;	
	/** Name of the file for error reporting */
public String fileName;		
	// When operator failed
public InputToken where;
	// Last token checked against
public InputToken tail;	
	// Strings being tested
String expect[];
int used;

/**
 * Returns the token at the current position and moves past it, or null on an IOException.
 */
public InputToken getNext() {
  InputToken tk = source.mark();
  try { source.getNext(); }
  catch (IOException ex) { 
    System.err.println("%% IOException in Context.getNext()");
    return null;
    }
  return tk;
  }

public final InputToken mark() { return source.mark(); }

void restore( InputToken t ) { source.restore(t); }

void attempt( Object what ) {
  // possible failure.
  InputToken	at = source.mark();
  // first token of new string
  if (at.isAfter(tail)) { // Get latest in source
    used = 1;
    tail = at;
    expect[0] = what.toString();
    }
  else if (tail == at) { // same position: add to the alternatives
    if (used == expect.length) {
      // The array grows by 10 entries at a time.
      String[] tmp = new String[expect.length+10];
      for (int k=0; k<expect.length; k++) {
	tmp[k] = expect[k];
	}
    expect = tmp;
    }
    expect[used++] = what.toString();
    }
  }

public String errorOptions() {
  // try not to repeat repeats
  int len = used;
  int n = 0;
  // Duplicates are removed in place, which overwrites expect. The output comes out in reverse
  // order; for example, a, b, c gives "c, b or a".
  for ( int i = 0; i < len; i++ ) {
    boolean found = false;
    for ( int ii = 0; ii < n; ii++ ) {
      if (expect[i].equals(expect[ii])) {
        found = true;
        break;
        }
      }
    if (!found) {
      expect[n++] = expect[i];
      }
    }
  len = n;
  if (len == 0) return "";
  if (len == 1) {
    return expect[0];
    }
  StringBuffer sb = new StringBuffer();
  
  while (len-->2) { // comma off either side of last entry
    sb.append( expect[len] );
    sb.append( ", " );
    }
  sb.append( expect[len--] );
  sb.append( " or ");
  sb.append( expect[len--] );
  return sb.toString();
  }

void bind( BufferedReader rd, String commentString ) {
  // reset() runs first, so binding discards all error, sync and value state.
  reset();
  source = new TokenStream( rd, grammar.literals, grammar.symbols );
  source.lineComment = commentString;
  source.symbolQuote = grammar.symbolQuote;
  if (Grammar.debugging > 0) {
    source.tracing = true;
    }
  if (merge) {
    source.merge = true;
    }
  }

void reset() {
  source = null;
  tail = null;
  accepted = false;
  exhausted = false;
  value	=  null;
  expect = new String[10];
  used = 0;
  syncLevel = 0; syncList = null;
  recoverItem = null;
  recovered = false;
  }

public Context( Grammar grammar ) {
  reset();
  this.grammar = grammar;
  }

void parseTrace( String s, int l ) { grammar.parseTrace(s, l, this); }

// additional criteria for filling in the context.

boolean merge = false;
Object[] mergeTree;
String[] mergeGoal;
int syncLevel;	// # of nested rules executing
SyncItem syncList; // list of genrated syncs not yet passed
SyncItem recoverItem; // item we try to recover _to_

public void setupMerge( Object[] mergeTree, String[] mergeGoal ) {
  // The two arrays are paired by index, so their lengths must match.
  if (mergeTree.length != mergeGoal.length) {
    throw new Error( "Bad setupMerge arguments" );
    }
  this.mergeTree = mergeTree;
  this.mergeGoal = mergeGoal;
  merge=true;
  if (source != null) {
    source.merge = true;
    }
  }

/**
  Does the obvious when possible.
  Only possible when positioned at a MERGE token, and there is a tree to be merged.
  */
ActionItem maybeMergeTree( String goal ) {
  if (!merge || mergeTree == null ) return null; // cannot merge
  InputToken s = mark();
  // Type 7 is the merge token. Its index selects both the tree and the goal it must match.
  if (s.type != 7) return null;
  if (s.index >= mergeTree.length) return null;
  if (!mergeGoal[s.index].equals( goal )) return null; 
  getNext();
  accepted = true;
  // The index is stored as a byte code.
  return new MergeActionItem( mergeTree[ s.index ], (byte)s.index );
  }

/**
  Context of syncronisation.
  Maintain a count of the nested levels; when a level ends, the sync items
  added at that level are discarded.
  */
final void beginSyncLevel() { syncLevel++; }
final void endSyncLevel() {
  // The newest syncs sit at the head, so those of the ending level are all at the front.
  while (syncList!=null && syncList.level==syncLevel) {
    syncList = syncList.next;
    };
  syncLevel--;
  }


final void addSync( int index, RuleItem it ) {
  if ( it.sync ) { // should always be true
    syncList  = new SyncItem( syncLevel, index, it, syncList );
    }
  }
  
final boolean dropSync( int index ) {
  if (syncList == null) return false;
  // Only the head item can be committed, and only at the current level.
  if (syncList.level==syncLevel && syncList.index == index) {
    if (Grammar.debugging>0) grammar.parseTrace( "[Token "+syncList.token.toString()+" committed]",0, this);
    syncList = syncList.next;
    return true;
    }
  return false;
  }

/**
 * Returns the index of the sync item to resume at, or -1. After a recovery, only the level that
 * owns recoverItem receives its index; other levels get -1 while unwinding.
 */
final int syncRecover() {
  if (recoverItem != null) {
    // we are recovering to something before this item.
    if (syncLevel == recoverItem.level) {
      syncList = recoverItem;
      recoverItem = null;
      return syncList.index;
      }
    else {
      return -1;
      }
    }
  if (syncList==null) return -1;
  // The head belongs to an outer level, so this level has no sync point.
  if (syncLevel>syncList.level) {
      return -1;
      }
  grammar.parseError(this);
  accepted = false;
  InputToken it = mark();
  // go back to the furthest token reached
  restore(tail);
  while (mark().type != 1) {
    InputToken at = mark();
    for ( SyncItem item = syncList; item != null; item = item.next ){
      // Each try starts from the same token, because parse() may consume input.
      restore(at);
      item.token.parse(this);
      if ( accepted ) {
        grammar.recoverMessage( it, item, this);
        recovered = true;
        recoverItem = item;
        return syncRecover();
        }
        
      }
    // No sync token matched here, so skip one token and retry. If the end marker is reached, the
    // list is cleared.
    restore(at);
    getNext();
    }
  grammar.recoverFailMessage(it, this);
  syncList = null;
  return -1;
  }
}
