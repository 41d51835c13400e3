package aos.jack.util;

import aos.apib.Base;
import aos.apib.TypeDict;

/**
 * A compiled plan that carries its plan graph (for tracing and the design views) as an encoded
 * string in the object model's format.
 */
public interface GCodeProvider {
    /**
     * The encoded plan graph that getGCode reads.
     */
    public String getGCodeString();

    /** The plan graph read from the string with the given types; null if it cannot be read. */
    public Base getGCode(TypeDict dict);
}
