package aos.jack.jak.logic;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.BinaryBoolOp;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class LogicTest {
    LogicEnv env = new LogicEnv();

    @Test
    void variablesUnifyAndAreUndoneOnBacktracking() throws Exception {
        IntegerVariable x = (IntegerVariable) env.new_variable(int.class);
        Variable y = env.new_variable("int");
        ChoicePoint cp = env.newChoicePoint();
        // x and y are aliased, so binding y binds x as well.
        assertTrue(x.unify(y));
        assertTrue(y.unify(5));
        assertEquals(5, x.getValue());
        assertFalse(x.unify(6));
        // A value of the wrong type throws instead of simply failing.
        assertThrows(LogicException.class, () -> x.unify("five"));
        // Undoes every binding made since cp, including the alias.
        cp.backtrack();
        assertFalse(x.isGround() || y.isGround());
        assertThrows(LogicException.class, x::as_int);
        assertTrue(x.unify(6));
        // With the alias undone, x's new binding does not reach y.
        assertFalse(y.isBound());
    }

    /** Binds a variable to each of some values in turn. */
    static class Member extends Cursor {
        Variable v;
        Object[] values;
        int i;
        ChoicePoint cp;

        Member(Variable v, Object... values) {
            this.v = v;
            this.values = values;
            cp = v.getEnv().newChoicePoint();
        }

        public boolean next() throws Exception {
            while (i < values.length) {
                // Undoes the previous value before trying the next one. When the values run out,
                // the variable is left unbound.
                cp.backtrack();
                if (v.unify(values[i++])) return true;
            }
            cp.backtrack();
            return false;
        }
    }

    @Test
    void andJoinsSolutionsOrAppendsThemNegationHoldsWithoutOne() throws Exception {
        Variable x = env.new_variable(int.class), y = env.new_variable(int.class);
        Generator g = new Generator() {
            public Object genObject(int i) { return null; }
            // Cursor 1 binds y to x's value, then to 7.
            public Cursor genCursor(int i) { return i == 0 ? new Member(x, 1, 2, 3) : new Member(y, x.deref(), 7); }
            public FSM genFSM(int i) { return null; }
            public boolean testCondition(int i) throws Exception { return x.as_int() != 2; }
        };
        // AND runs cursor 1 for every solution of cursor 0.
        assertEquals(List.of("1/1", "1/7", "2/2", "2/7", "3/3", "3/7"), solutions(new BinaryBoolOp(g, env, BinaryBoolOp.AND, (short) 0, true, (short) 1, true), x, y));
        // A false operand uses testCondition, which drops x = 2 and leaves 1 and 3.
        assertEquals(List.of("1/_", "3/_"), solutions(new BinaryBoolOp(g, env, BinaryBoolOp.AND, (short) 0, true, (short) 0, false), x, y));
        // OR gives the left solutions, then the right ones. "_/_" is y aliased to the unbound x,
        // and "_/7" follows.
        assertEquals(List.of("1/_", "2/_", "3/_", "_/_", "_/7"), solutions(new BinaryBoolOp(g, env, BinaryBoolOp.OR, (short) 0, true, (short) 1, true), x, y));
        x.unify(2);
        // With x = 2 both tests fail, so the negation holds once.
        assertEquals(List.of("2/_"), solutions(new BinaryBoolOp(g, env, BinaryBoolOp.AND, (short) 0, false, (short) 0, false).negate(), x, y));
    }

    static List<String> solutions(Cursor c, Variable x, Variable y) throws Exception {
        List<String> l = new ArrayList<String>();
        while (c.next()) l.add(show(x) + "/" + show(y));
        return l;
    }

    static String show(Variable v) {
        // Unbound variables are shown as _.
        return v.isGround() ? v.deref().toString() : "_";
    }
}
