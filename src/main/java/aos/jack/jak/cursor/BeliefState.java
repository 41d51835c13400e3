package aos.jack.jak.cursor;

/**
 * The viewpoint a belief is asserted or retracted under. Cursor.TRUE is the plain one.
 */
public class BeliefState {
    String name;

    public BeliefState(String name) {
        this.name = name;
    }

    /**
     * Gives the name from construction. States compare by identity, not by name.
     */
    public String toString() {
        return name;
    }
}
