package aos.jack.jak.core;

import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;

/**
 * Source of the objects, cursors, sub-machines and tests of a compiled method. Generated code
 * numbers each of them and builds or evaluates one on request by its index.
 */
public interface Generator {
    public Object genObject(int index) throws Exception;

    public Cursor genCursor(int index) throws Exception;

    public FSM genFSM(int index) throws Exception;

    /**
     * Evaluates the test numbered index. BinaryBoolOp counts a true test as one solution.
     */
    public boolean testCondition(int index) throws Exception;
}
