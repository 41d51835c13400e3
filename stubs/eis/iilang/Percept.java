/*
 * A replacement for the outside package eis.iilang (no registry serves it), with only the members
 * the callers use: what an agent perceives, a name and its parameters.
 */
package eis.iilang;

import java.util.Arrays;
import java.util.LinkedList;

/** A percept, such as position(vertex3) or surveyedEdge(vertex0, vertex1, 4). */
public class Percept {
    private String name;
    private LinkedList<Parameter> parameters;

    public Percept(String name, Parameter... parameters) {
        this.name = name;
        this.parameters = new LinkedList<Parameter>(Arrays.asList(parameters));
    }

    public String getName() {
        return name;
    }

    public LinkedList<Parameter> getParameters() {
        return parameters;
    }
}
