/*
 * A replacement for the outside package eis.iilang (no registry serves it), with only the members
 * the callers use: a number parameter.
 */
package eis.iilang;

/** A number, such as an energy or a step. */
public class Numeral extends Parameter {
    /**
     * Unlike EIS, there is no getValue.
     */
    private Number value;

    public Numeral(Number value) {
        this.value = value;
    }

    public String toString() {
        return value.toString();
    }
}
