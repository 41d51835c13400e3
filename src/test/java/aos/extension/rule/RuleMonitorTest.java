package aos.extension.rule;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.logic.ChoicePoint;
import aos.jack.jak.logic.LogicEnv;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.logic.Variable;
import aos.jack.jak.util.Watchable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.junit.jupiter.api.Test;

/** A rule event "#posted when (facts.get(x))", as the rule plug-in compiles it. */
class RuleMonitorTest {
    /** Facts that notify their observers when set. */
    static class Facts extends Watchable {
        List<Integer> values = new ArrayList<Integer>();

        void set(Integer... v) {
            // An immutable list; set() with no arguments makes it empty.
            values = List.of(v);
            notifyObservers();
        }
    }

    /** The triggered query facts.get(x): one solution per fact, binding x. */
    static class Query extends Cursor {
        Facts facts;
        Variable x;
        ChoicePoint cp;
        int i;

        Query(Facts facts, Variable x) {
            this.facts = facts;
            this.x = x;
        }

        public boolean next() throws Exception {
            // The choice point is taken on the first call. Backtracking before each try undoes x's
            // previous binding so it can take the next fact.
            if (cp == null) cp = x.getEnv().newChoicePoint();
            cp.backtrack();
            // i is never reset, but genCursor builds a new Query for each evaluation, so each one
            // starts from the first fact.
            return i < facts.values.size() && x.unify(facts.values.get(i++));
        }

        public boolean isTriggered() { return true; }
        public void register(Observer o) { facts.addObserver(o); }
        public boolean unRegister(Observer o) { facts.deleteObserver(o); return true; }
    }

    static class Alarm extends Event implements RuleHandler {
        LogicEnv __logic = new LogicEnv();
        Variable x = __logic.new_variable(int.class);
        Facts facts;
        List<Object> posted;

        public Event __auto_post(int i) {
            posted.add(x.deref());
            return new Alarm();
        }

        public void backtrack() { __logic.clear(); }

        public Signature getSignature(int m) {
            Signature s = super.getSignature(m + 1);
            s.addLogical(x);
            return s;
        }

        public Object genObject(int i) { return null; }
        public Cursor genCursor(int i) { return new Query(facts, x); }
        public FSM genFSM(int i) { return null; }
        public boolean testCondition(int i) { return false; }
    }

    @Test
    void onePostPerNewMatch() {
        Alarm rule = new Alarm();
        rule.agent = new Agent("rules" + System.nanoTime());
        rule.facts = new Facts();
        rule.posted = new ArrayList<Object>();
        rule.facts.set(1);
        // Creating the monitor posts the match already present, 1. set(1, 2) then posts 2 and
        // set(3, 2) posts 3. Repeating set(3, 2) brings no new match and posts nothing.
        RuleMonitor m = new RuleMonitor(rule, 0);
        rule.facts.set(1, 2);
        rule.facts.set(3, 2);   // 1 goes and 3 comes in one change
        rule.facts.set(3, 2);
        assertEquals(List.of(1, 2, 3), rule.posted);
        rule.facts.set();       // the rule stops holding: it fires anew for every match after
        rule.facts.set(2);
        assertEquals(List.of(1, 2, 3, 2), rule.posted);
        // After stopWaitFor, changes to the facts post nothing.
        m.stopWaitFor();
        rule.facts.set(7);
        assertEquals(4, rule.posted.size());
    }
}
