/*
 * A replacement for the outside package eis.iilang (no registry serves it), with only the members
 * the callers use: a name parameter.
 */
package eis.iilang;

/** A name, such as a vertex or an agent. */
public class Identifier extends Parameter {
    /**
     * Unlike EIS, there is no getValue.
     */
    private String value;

    public Identifier(String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }
}
