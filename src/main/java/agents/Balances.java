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
import aos.jack.jak.logic.IntegerVariable;
import aos.jack.jak.logic.Variable;

/**
 * Open-world beliefset of account/balance pairs with a single index, 0.
 */
public class Balances extends OpenWorld {

  /**
   * Shared marker for a freed slot. Match skips it and keeps probing, while null can stop the
   * probe.
   */
  public static Balances__Tuple __hole = new Balances__Tuple(true);
  public Balances__Tuple[][] __tables;

  public void addfact(Tuple __tup, BeliefState t) {
    System.err.println("Balances: addfact " + __tup.toString() + ":" + t.toString());
  }

  public void newfact(Tuple __tup, BeliefState o, BeliefState n) {
    System.err.println("Balances: newfact " + __tup.toString() + ":" + o.toString() + ":" + n.toString());
  }

  public void endfact(Tuple __tup, BeliefState o, BeliefState n) {
    System.err.println("Balances: endfact " + __tup.toString() + ":" + o.toString() + ":" + n.toString());
  }

  public void delfact(Tuple __tup, BeliefState t) {
    System.err.println("Balances:delfact " + __tup.toString() + ":" + t.toString());
  }

  public void modfact(Tuple key, BeliefState k,
                      Tuple mask, Tuple data) {
    System.err.println("Balances:modfact " + key.toString() + ":" + k.toString());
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
    write("new_balances.dat");
    System.err.println("Balances: moddb");
  }

  public String getDocumentation() {
    return "/**\nThe Balances beliefset associates account numbers with the balance of the account.\n*/\n";
  }

  public boolean attach(EventRecipient e) {
    if(!super.attach(e))
      return false;
    return true;
  }

  /**
   * The balance argument may be bound or unbound. A bound value is copied into the mask and
   * compared by equality. An unbound Variable is kept on the cursor and gets bound from each
   * candidate during match.
   */
  public BeliefSetCursor query(int account,IntegerVariable balance) throws BeliefSetException {
    Balances__Tuple mask=new Balances__Tuple();
    __Cursor cursor=new __Cursor(mask);
// For each output parameter, check that it is a Variable
// of the correct type
    if(!balance.check_unifiable(int.class)) {
      throw new BeliefSetException("Balances:query:IO: arg 1 balance Incorrect Variable type");
    }
    if(balance.isGround()) {
      try {
        mask.balance = balance.as_int();
      } catch(Exception e) {
        throw new BeliefSetException("Balances:query:IO: got "+e.toString());
      }
    }
    else
      // The variable is unbound so we pass it to the cursor and
      // unification is performed at lookup time
      cursor.balance=balance;

    // copy function parameters into mask variable
    mask.account = account;
    // Index 0 is both key and full index, so this lookup goes through it either way.
    cursor.init(0,this);
    return cursor;
  }

  /**
   * Key and full index are the same table, so there is only one.
   */
  public int keyIndex() { return 0; }
  public int fullIndex() { return 0; }
  public int nIndexes() { return 1; }

  public Tuple newTuple() {  return new Balances__Tuple();  }
  public Tuple getTuple(int table,int index) { return __tables[table][index];  }
  public Tuple[] newTable(int len) { return new Balances__Tuple[len];  }
  public Tuple[][] newTables(int ntables) { return new Balances__Tuple[ntables][]; }
  public Tuple[] getTable(int index)  { return __tables[index];  }
  public Tuple[][] getTables() { return __tables; }
  public void setTables(  Tuple[][] t) { __tables=(Balances__Tuple[][])t; }

  public BeliefSetCursor newCursor(Tuple m) {
    if (m instanceof Balances__Tuple) {
      return new __Cursor((Balances__Tuple)m);
    } else {
      return null;
    }
  }


 /**
  * Add instance to the beliefset
  * @param account This is the account
  * @param balance The ammount in the account
  */
  public void add(int account,int balance) throws BeliefSetException {
    add(account,balance,Cursor.TRUE);
  }

 /**
  * Add instance to beliefset - supports Viewpoints
  * @param account This is the account
  * @param balance The ammount in the account
  */
  public void add(int account,int balance,BeliefState viewpoint) throws BeliefSetException {
    Balances__Tuple __tuple = new Balances__Tuple();
    __tuple.account = account;
    __tuple.balance = balance;
    super.assertTuple(__tuple, viewpoint);
  }

 /**
  * Remove instance from the beliefset
  * @param account This is the account
  * @param balance The ammount in the account
  */
  public void remove(int account,int balance) throws BeliefSetException {
    remove(account,balance,Cursor.TRUE);
  }

 /**
  * Remove instance from the beliefset - supports Viewpoints
  * @param account This is the account
  * @param balance The ammount in the account
  */
  public void remove(int account,int balance,BeliefState viewpoint) throws BeliefSetException {
    Balances__Tuple __tuple = new Balances__Tuple();
    __tuple.account = account;
    __tuple.balance = balance;
    super.retractTuple(__tuple,viewpoint);
  }

  public Balances() { }

  /**
   * Create and populate from file
   * @param filename String name of the file to populate from
   */
  public Balances(String filename) {
    read(filename);
  }

  class __Cursor extends OpenWorldCursor {

    public Balances__Tuple __tuple;

    public Variable account;
    public Variable balance;

    public __Cursor() {
      __tuple = __hole;
    }

    public __Cursor(Balances__Tuple mask) {
      __tuple = mask;
    }

    /**
     * Ground only while account comes from the mask; the query never sets an account Variable.
     */
    public boolean isKeyGround()
    {
      if(account != null)
        return false;
      return true;
    }

    /**
     * Probes up to top slots from i, wrapping at the table end. Returns the matching slot or -1.
     * Freed tuples met on the way are replaced by the marker.
     */
    public int match(int tbl,int i,int top,boolean keyonly,int backtrack) {

      Balances__Tuple x;
      Balances__Tuple[] table = __tables[tbl];
      int max = table.length;

      if((Jak.debugging&0x40)!=0) {
        Jak.log.log("Balances__Tuple:match:"+tbl+":"+i+":"+top+":"+keyonly+":"+backtrack);
        Jak.log.log("Tuple="+__tuple);
        Jak.log.log("Outputs are");
        Jak.log.log("  account:"+account);
        Jak.log.log("  balance:"+balance);
      }

      while(top>0) {
        x = (Balances__Tuple)table[i];
        top--;
        if(x==null) {
          // An empty slot ends the probe only for non-negative backtrack.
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
            // Undo the balance binding from the last candidate before unifying with this one.
            if(cp!=null) cp.backtrack();

            if(account==null?__tuple.account==x.account:account.unify(x.account)) {

              // A key-only match needs just account to agree.
              if(keyonly) return i;

              else if(balance==null?__tuple.balance==x.balance:balance.unify(x.balance)) {
                return i;
              }
            }
          } catch(Exception e) {  /* treated as no match */ }
        }
        // Wraps around, e.g. max=16, i=15 gives 0.
        i=(i+1)%max;
      }
      return -1;
    }

    public int hash(int i) { return __tuple==null? 0: __tuple.hash(i); }

    public ChoicePoint getChoicePoint() {

      // Takes the choice point from the first Variable present. When balance was passed in bound,
      // null is returned.
      if(account!=null) return account.getEnv().newChoicePoint();
      if(balance!=null) return balance.getEnv().newChoicePoint();
      return null;
    }
  } // end __Cursor
} // end Balances
