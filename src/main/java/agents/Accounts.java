/*
 * Stores account and pin pairs as an open-world beliefset whose tuples live in the tables held by
 * __tables. The add and remove methods build a tuple and hand it to assertTuple or retractTuple,
 * using the Cursor.TRUE viewpoint unless one is given. The query method fills a mask tuple with
 * both fields and returns a cursor initialised on index 1. That cursor's match scans table slots
 * in a circle and compares each live tuple with the mask. The fact hooks log each change to
 * standard error, and moddb writes the whole set to new_accounts.dat.
 */
package agents;

import aos.jack.jak.beliefset.BeliefSetCursor;
import aos.jack.jak.beliefset.BeliefSetException;
import aos.jack.jak.beliefset.OpenWorld;
import aos.jack.jak.beliefset.OpenWorldCursor;
import aos.jack.jak.beliefset.Tuple;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.BeliefState;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.EventRecipient;
import aos.jack.jak.logic.ChoicePoint;
import aos.jack.jak.logic.Variable;

public class Accounts extends OpenWorld {

  /**
   * Shared sentinel that marks a vacated slot: match skips it and writes it over any free tuple it
   * meets, and the no-argument cursor uses it as its mask.
   */
  public static Accounts__Tuple __hole = new Accounts__Tuple(true);
  /**
   * Indexed first by table number, then by slot; setTables casts its argument, so it must really
   * be an Accounts__Tuple array or a ClassCastException follows.
   */
  public Accounts__Tuple[][] __tables;

  public void addfact(Tuple __tup, BeliefState t) {
    System.err.println("Accounts: addfact " + __tup.toString() + ":" + t.toString());
  }

  public void newfact(Tuple __tup, BeliefState o, BeliefState n) {
    System.err.println("Accounts: newfact " + __tup.toString() + ":" + o.toString() + ":" + n.toString());
  }

  public void endfact(Tuple __tup, BeliefState o, BeliefState n) {
    System.err.println("Accounts: endfact " + __tup.toString() + ":" + o.toString() + ":" + n.toString());
  }

  public void delfact(Tuple __tup, BeliefState t) {
    System.err.println("Accounts: delfact " + __tup.toString() + ":" + t.toString());
  }

  public void modfact(Tuple key, BeliefState k,
                      Tuple mask, Tuple data) {
    System.err.println("Accounts: modfact " + key.toString() + ":" + k.toString());
    // A null mask or data tuple prints as "null" instead of failing on toString.
    String m_str = "null";
    if(mask != null) {
      m_str = mask.toString();
    }
    System.err.println("\t" + m_str + ":true");

    String d_str = "null";
    if(data != null) {
      d_str = data.toString();
    }
    System.err.println("\t" + d_str + ":false");
  }

  public void moddb() {
    // The file is written before the log line, so a failed write leaves no moddb message.
    write("new_accounts.dat");
    System.err.println("Accounts:moddb");
  }

  public String getDocumentation() {
    return "/**\nThe Accounts beliefset associates account numbers with the pin numbers.\n*/\n";
  }

  public boolean attach(EventRecipient e) {
    if(!super.attach(e))
      return false;
    return true;
  }

  /**
   * Both arguments are plain ints, so the cursor gets no Variables and match compares both fields
   * by equality with the mask; index 1 is the full index, since every field is given.
   */
  public BeliefSetCursor query(int account,int pin) throws BeliefSetException {
    Accounts__Tuple mask=new Accounts__Tuple();
    __Cursor cursor=new __Cursor(mask);
    // copy function parameters into mask variable
    mask.account = account;
    mask.pin = pin;
    cursor.init(1,this);
    return cursor;
  }

  public int keyIndex()  { return 0;  }
  public int fullIndex() { return 1; }
  public int nIndexes()  { return 2;  }

  public Tuple newTuple() {  return new Accounts__Tuple();  }
  public Tuple getTuple(int table,int index) { return __tables[table][index];  }
  public Tuple[] newTable(int len) { return new Accounts__Tuple[len];  }
  public Tuple[][] newTables(int ntables) { return new Accounts__Tuple[ntables][]; }
  public Tuple[] getTable(int index)  { return __tables[index];  }
  public Tuple[][] getTables() { return __tables; }
  /**
   * The cast means only arrays from newTables, or other Accounts__Tuple arrays, are accepted.
   */
  public void setTables(  Tuple[][] t) { __tables=(Accounts__Tuple[][])t; }

  public BeliefSetCursor newCursor(Tuple m) {
    if (m instanceof Accounts__Tuple) {
      return new __Cursor((Accounts__Tuple)m);
    } else {
      // A tuple of any other beliefset type yields no cursor rather than an exception.
      return null;
    }
  }


  /**
   * Add instance to the beliefset
   * @param account This is the account
   * @param pin This is the pin
   */
  public void add(int account,int pin) throws BeliefSetException {
    add(account,pin,Cursor.TRUE);
  }

  /**
   * Add instance to beliefset - supports Viewpoints
   * @param account This is the account
   * @param pin This is the pin
   */
  public void add(int account,int pin,BeliefState viewpoint) throws BeliefSetException {
    Accounts__Tuple __tuple = new Accounts__Tuple();
    __tuple.account = account;
    __tuple.pin = pin;
    super.assertTuple(__tuple, viewpoint);
  }

  /**
   * Remove instance from the beliefset
   * @param account This is the account
   * @param pin This is the pin
   */
  public void remove(int account,int pin) throws BeliefSetException {
    remove(account,pin,Cursor.TRUE);
  }

  /**
   * Remove instance from the beliefset - supports Viewpoints
   * @param account This is the account
   * @param pin This is the pin
   */
  public void remove(int account,int pin,BeliefState viewpoint) throws BeliefSetException {
    Accounts__Tuple __tuple = new Accounts__Tuple();
    __tuple.account = account;
    __tuple.pin = pin;
    super.retractTuple(__tuple,viewpoint);
  }

  public Accounts() { }

  /**
   * Create and populate from file
   * @param filename String name of the file to populate from
   */
  public Accounts(String filename) {
    read(filename);
  }

  class __Cursor extends OpenWorldCursor {

    public Accounts__Tuple __tuple;

    public Variable account;
    public Variable pin;

    public __Cursor() {
      __tuple = __hole;
    }

    public __Cursor(Accounts__Tuple mask) {
      __tuple = mask;
    }

    /**
     * The key counts as ground only while account has no Variable, which is always the case for
     * cursors built by query.
     */
    public boolean isKeyGround()
    {
      if(account != null)
        return false;
      return true;
    }

    /**
     * Visits at most top slots, starting at i and wrapping at the table end, and returns the index
     * of the first matching tuple or -1. A null slot ends the search when backtrack is zero or
     * more, free tuples become holes, and holes are skipped. When keyonly is set, only the account
     * is compared.
     */
    public int match(int tbl,int i,int top,boolean keyonly,int backtrack) {

      Accounts__Tuple x;
      Accounts__Tuple[] table = __tables[tbl];
      int max = table.length;

      if((Jak.debugging&0x40)!=0) {
        Jak.log.log("Accounts__Tuple:match:"+tbl+":"+i+":"+top+":"+keyonly+":"+backtrack);
        Jak.log.log("Tuple="+__tuple);
        Jak.log.log("Outputs are");
        Jak.log.log("  account:"+account);
        Jak.log.log("  pin:"+pin);
      }

      while(top>0) {
        x = (Accounts__Tuple)table[i];
        top--;
        if(x==null) {
          if(backtrack>=0)
            { return -1; }
        }

        else if(x==__hole)
          ;
        else if(x.isFree)
          table[i]=__hole;
        else {
          if((Jak.debugging&0x40)!=0)
            Jak.log.log("t"+i+":"+x);
          try {
            // Undoes bindings left by the previous candidate before the next unify attempt.
            if(cp!=null) cp.backtrack();

            // With no Variable the field is compared with the mask; otherwise the Variable is
            // unified with the stored value.
            if(account==null?__tuple.account==x.account:account.unify(x.account)) {

              if(keyonly) return i;

              else if(pin==null?__tuple.pin==x.pin:pin.unify(x.pin)) {
                return i;
              }
            }
          } catch(Exception e) {  /* treated as no match */ }
        }
        // Wraps around the table, for example with length 8, i 6 and top 3 the slots visited are
        // 6, 7 and 0.
        i=(i+1)%max;
      }
      return -1;
    }

    /**
     * A null mask hashes to 0 for every index.
     */
    public int hash(int i) { return __tuple==null? 0: __tuple.hash(i); }

    public ChoicePoint getChoicePoint() {

      // The choice point comes from the environment of account's Variable first, then pin's; with
      // neither it is null.
      if(account!=null) return account.getEnv().newChoicePoint();
      if(pin!=null) return pin.getEnv().newChoicePoint();
      return null;
    }
  } // end __Cursor
} // end Accounts
