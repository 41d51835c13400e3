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
        // Primitive types are kept boxed so that isInstance and isAssignableFrom work on the
        // values.
        this.type = (type == null) ? Object.class : box(type);
    }

    public LogicEnv getEnv() {
        return env;
    }

    /** The variable at the end of the chain of joined variables. */
    Variable end() {
        // Follows ref links to the variable that holds the binding.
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
        // Object accepts anything; otherwise c must be the type or a subtype, e.g. Integer into
        // Number.
        return type == Object.class || type.isAssignableFrom(box(c));
    }

    public boolean unify(Object o) throws LogicException {
        Variable e = end();
        if (o instanceof Variable) {
            Variable oe = ((Variable) o).end();
            // Already the same variable, so there is nothing to record.
            if (oe == e) return true;
            if (!oe.bound) {
                // e is bound and oe is not, so oe takes e's value.
                if (e.bound) return oe.unify(e.value);
                // A join needs only one side to accept the other's type, so an Object variable can
                // join an Integer one.
                if (!e.check_unifiable(oe.type) && !oe.check_unifiable(e.type))
                    throw new LogicException("cannot join " + e.type.getName() + " and " + oe.type.getName());
                // Only e is trailed, so undoing clears e.ref and splits the two again.
                e.ref = oe;
                env.trail(e);
                return true;
            }
            // o is bound, so its value is compared or bound below.
            o = oe.value;
        }
        // A bound variable succeeds only on an equal value. A value of another type throws from
        // convert rather than returning false.
        if (e.bound) return (e.value == null) ? o == null : e.value.equals(e.convert(o));
        e.value = e.convert(o);
        // Set after convert, so a rejected value leaves e unbound and off the trail.
        e.bound = true;
        e.env.trail(e);
        return true;
    }

    // The typed forms that compiled beliefsets and queries call.
    public boolean unify(boolean v) throws LogicException { return unify((Object) v); }
    public boolean unify(char v) throws LogicException { return unify((Object) v); }
    public boolean unify(byte v) throws LogicException { return unify((Object) v); }
    public boolean unify(short v) throws LogicException { return unify((Object) v); }
    public boolean unify(int v) throws LogicException { return unify((Object) v); }
    public boolean unify(long v) throws LogicException { return unify((Object) v); }
    public boolean unify(float v) throws LogicException { return unify((Object) v); }
    public boolean unify(double v) throws LogicException { return unify((Object) v); }
    public boolean unify(String v) throws LogicException { return unify((Object) v); }

    /** The value as this variable's type holds it; a value of another type is an error. */
    Object convert(Object o) throws LogicException {
        // No widening: a Long is not bound to an Integer variable.
        if (o == null || type.isInstance(o)) return o;
        throw new LogicException("cannot bind " + o.getClass().getName() + " to " + type.getName());
    }

    void unbind() {
        // Clearing ref also undoes a join.
        ref = null;
        value = null;
        bound = false;
    }

    public int as_int() throws LogicException {
        // Any Number is narrowed by intValue, e.g. a Double 3.7 gives 3.
        return number().intValue();
    }

    public byte as_byte() throws LogicException { return number().byteValue(); }
    public short as_short() throws LogicException { return number().shortValue(); }
    public long as_long() throws LogicException { return number().longValue(); }
    public float as_float() throws LogicException { return number().floatValue(); }
    public double as_double() throws LogicException { return number().doubleValue(); }
    public boolean as_boolean() throws LogicException { return (Boolean) value(Boolean.class); }
    public char as_char() throws LogicException { return (Character) value(Character.class); }
    public String as_string() throws LogicException { return (String) value(String.class); }
    public Object as_object() throws LogicException { return value(Object.class); }

    private Number number() throws LogicException {
        Object v = value(Number.class);
        // A variable bound to null has no numeric value.
        if (v == null) throw new LogicException("not a number: null");
        return (Number) v;
    }

    /** The bound value, which must be of class c. */
    private Object value(Class c) throws LogicException {
        Variable e = end();
        if (!e.bound) throw new LogicException("unbound variable");
        // null passes this check and is returned, so as_boolean and as_char then throw
        // NullPointerException on unboxing.
        if (e.value != null && !c.isInstance(e.value))
            throw new LogicException("not a " + c.getSimpleName() + ": " + e.value);
        return e.value;
    }

    public String toString() {
        Variable e = end();
        // Unbound variables print the identity hash of the chain's end, so joined variables print
        // alike.
        return e.bound ? String.valueOf(e.value) : "_" + Integer.toHexString(System.identityHashCode(e));
    }

    /** The class of the logical variables of the type named (as LogicEnv.new_variable makes them). */
    public static String variableType(String type) {
        // Must agree with LogicEnv.new_variable, which gives an IntegerVariable for int, Integer
        // and java.lang.Integer.
        return (type.equals("int") || type.equals("Integer") || type.equals("java.lang.Integer"))
                ? IntegerVariable.class.getName() : Variable.class.getName();
    }

    static Class box(Class c) {
        // Reference classes, and void, come back unchanged.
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
