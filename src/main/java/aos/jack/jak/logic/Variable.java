package aos.jack.jak.logic;

/**
 * A logic variable: unbound, bound to a value, or joined to another variable. Bindings are
 * recorded in its LogicEnv and undone on backtracking.
 */
public class Variable {
    LogicEnv env;
    Class type;
    Object value;
    Variable ref;
    boolean bound;

    public Variable(LogicEnv env, Class type) {
        this.env = env;
        this.type = (type == null) ? Object.class : box(type);
    }

    public LogicEnv getEnv() {
        return env;
    }

    /** The variable at the end of the chain of joined variables. */
    Variable end() {
        Variable v = this;
        while (v.ref != null) v = v.ref;
        return v;
    }

    public boolean isBound() {
        return end().bound;
    }

    public boolean isGround() {
        return end().bound;
    }

    /** The value if bound, else the (unbound) variable this one stands for. */
    public Object deref() {
        Variable e = end();
        return e.bound ? e.value : e;
    }

    /** True if values of the given type may be bound to this variable. */
    public boolean check_unifiable(Class c) {
        return type == Object.class || type.isAssignableFrom(box(c));
    }

    public boolean unify(Object o) throws LogicException {
        Variable e = end();
        if (o instanceof Variable) {
            Variable oe = ((Variable) o).end();
            if (oe == e) return true;
            if (!oe.bound) {
                if (e.bound) return oe.unify(e.value);
                if (!e.check_unifiable(oe.type) && !oe.check_unifiable(e.type))
                    throw new LogicException("cannot join " + e.type.getName() + " and " + oe.type.getName());
                e.ref = oe;
                env.trail(e);
                return true;
            }
            o = oe.value;
        }
        if (e.bound) return (e.value == null) ? o == null : e.value.equals(e.convert(o));
        e.value = e.convert(o);
        e.bound = true;
        e.env.trail(e);
        return true;
    }

    /** The value as this variable's type holds it; a value of another type is an error. */
    Object convert(Object o) throws LogicException {
        if (o == null || type.isInstance(o)) return o;
        throw new LogicException("cannot bind " + o.getClass().getName() + " to " + type.getName());
    }

    void unbind() {
        ref = null;
        value = null;
        bound = false;
    }

    public int as_int() throws LogicException {
        Variable e = end();
        if (!e.bound) throw new LogicException("unbound variable");
        if (!(e.value instanceof Number)) throw new LogicException("not a number: " + e.value);
        return ((Number) e.value).intValue();
    }

    public String toString() {
        Variable e = end();
        return e.bound ? String.valueOf(e.value) : "_" + Integer.toHexString(System.identityHashCode(e));
    }

    /** The class of the logical variables of the type named (as LogicEnv.new_variable makes them). */
    public static String variableType(String type) {
        return (type.equals("int") || type.equals("Integer") || type.equals("java.lang.Integer"))
                ? IntegerVariable.class.getName() : Variable.class.getName();
    }

    static Class box(Class c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == boolean.class) return Boolean.class;
        if (c == char.class) return Character.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        return c;
    }
}
