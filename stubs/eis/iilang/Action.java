/*
 * A replacement for the outside package eis.iilang (no registry serves it), with only the members
 * the callers use: what an agent does in a step, a name and its parameters.
 */
package eis.iilang;

import java.util.Arrays;
import java.util.LinkedList;

/** An action, such as goto(vertex3) or survey. */
public class Action {
    private String name;
    private LinkedList<Parameter> parameters;

    public Action(String name, Parameter... parameters) {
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
