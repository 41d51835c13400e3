package aos.jack.jak.logic;

/**
 * The logic variables of a task or query. Every binding is recorded on a trail so that a
 * ChoicePoint can undo the bindings made after it.
 */
public class LogicEnv {
    Variable[] trail = new Variable[16];
    int top;

    public LogicEnv() {}

    /** A new unbound variable for values of the given type; int gives an IntegerVariable. */
    public Variable new_variable(Class type) {
        // Integer also gets an IntegerVariable, as Variable.variableType expects.
        if (type == int.class || type == Integer.class) return new IntegerVariable(this);
        return new Variable(this, type);
    }

    /** As new_variable(Class), the type given by name ("int", "java.lang.String", ...). */
    public Variable new_variable(String type) {
        return new_variable(typeFor(type));
    }

    public synchronized ChoicePoint newChoicePoint() {
        // The mark is the current trail length; every binding made after this sits above it.
        return new ChoicePoint(this, top);
    }

    /** Undoes all bindings. */
    public void clear() {
        undoTo(0);
    }

    synchronized void trail(Variable v) {
        // A full trail doubles, e.g. 16 to 32; the starting size of 16 keeps top * 2 above zero.
        if (top == trail.length) {
            Variable[] t = new Variable[top * 2];
            System.arraycopy(trail, 0, t, 0, top);
            trail = t;
        }
        trail[top++] = v;
    }

    synchronized void undoTo(int mark) {
        while (top > mark) {
            Variable v = trail[--top];
            // The slot is cleared so the trail holds no reference to the undone variable.
            trail[top] = null;
            v.unbind();
        }
    }

    static Class typeFor(String name) {
        switch (name) {
        case "int": return int.class;
        case "long": return long.class;
        case "double": return double.class;
        case "float": return float.class;
        case "boolean": return boolean.class;
        case "char": return char.class;
        case "short": return short.class;
        case "byte": return byte.class;
        case "String": return String.class;
        case "Integer": return Integer.class;
        }
        // Any other name is looked up as a class. An unknown one gives Object, so the variable
        // accepts any value.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return Object.class;
        }
    }
}
