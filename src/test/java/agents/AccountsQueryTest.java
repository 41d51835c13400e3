package agents;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.jak.logic.LogicEnv;
import aos.jack.jak.logic.Variable;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** Queries through the compiled cursor of Accounts, as a query with unbound arguments makes it. */
class AccountsQueryTest {
    @Test
    void unboundVariablesBindEachMatchOnceInTurn() throws Exception {
        // The empty moddb means adding and removing tuples here sets off nothing beyond the stored
        // data.
        Accounts a = new Accounts() { public void moddb() {} };
        a.add(1, 11);
        a.add(9, 99);
        a.add(4, 44);
        // The removed 9:99 must not come back from the cursor, even with 2:22 added after it.
        a.remove(9, 99);
        a.add(2, 22);
        LogicEnv env = new LogicEnv();
        Accounts.__Cursor c = (Accounts.__Cursor) a.newCursor(new Accounts__Tuple());
        // Both arguments are unbound, so every tuple matches and each next() binds them to the
        // following one.
        c.account = env.new_variable(int.class);
        c.pin = env.new_variable(int.class);
        c.init(-1, a);    // no index fits a query with no ground argument
        Set<String> seen = new HashSet<String>();
        while (c.next()) assertTrue(seen.add(c.account + ":" + c.pin));
        assertEquals(Set.of("1:11", "4:44", "2:22"), seen);
        assertFalse(c.account.isBound(), "the bindings are undone when the query is exhausted");
    }

    @Test
    void boundVariableOnlyMatchesItsValue() throws Exception {
        Accounts a = new Accounts() { public void moddb() {} };
        a.add(1, 11);
        a.add(2, 22);
        LogicEnv env = new LogicEnv();
        Variable pin = env.new_variable(int.class);
        // pin is bound before the query, so only the tuple with pin 22 matches, and next() binds
        // only account.
        pin.unify(22);
        Accounts.__Cursor c = (Accounts.__Cursor) a.newCursor(new Accounts__Tuple());
        c.pin = pin;
        c.account = env.new_variable(int.class);
        c.init(-1, a);
        assertTrue(c.next());
        assertEquals("2", c.account.toString());
        assertFalse(c.next());
        assertTrue(pin.isBound(), "a binding made before the query stays");
    }
}
