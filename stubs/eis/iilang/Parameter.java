/*
 * A replacement for the outside package eis.iilang (no registry serves it), with only the members
 * the callers use: a parameter of a percept or an action.
 */
package eis.iilang;

/** A parameter of a percept or an action; toString gives its plain value. */
public abstract class Parameter {
}
