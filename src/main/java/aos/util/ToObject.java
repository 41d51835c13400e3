package aos.util;

/**
 * Boxes primitive values so that they can be handed around as Objects,
 * for example by the variable introspection of plans and events.
 */
public class ToObject {

    public static Object box(boolean v) { return Boolean.valueOf(v); }

    public static Object box(byte v) { return Byte.valueOf(v); }

    public static Object box(char v) { return Character.valueOf(v); }

    public static Object box(short v) { return Short.valueOf(v); }

    /**
     * valueOf may hand back a shared cached instance for small values, so boxed results should be
     * compared with equals.
     */
    public static Object box(int v) { return Integer.valueOf(v); }

    public static Object box(long v) { return Long.valueOf(v); }

    public static Object box(float v) { return Float.valueOf(v); }

    public static Object box(double v) { return Double.valueOf(v); }

    /** Objects are already boxed. */
    public static Object box(Object v) { return v; }
}
