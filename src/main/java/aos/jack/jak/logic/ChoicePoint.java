package aos.jack.jak.logic;

/** A mark on the trail of a LogicEnv; backtrack() undoes every binding made since. */
public class ChoicePoint {
    LogicEnv env;
    int mark;

    ChoicePoint(LogicEnv env, int mark) {
        this.env = env;
        this.mark = mark;
    }

    public void backtrack() {
        // Bindings trailed at positions mark and above are undone, newest first.
        env.undoTo(mark);
    }
}
