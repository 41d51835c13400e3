package aos.jack.jac.compile;

/** A plugin class of boolean type. 
 *
 * This is the class for plugins that act like boolean expressions.
 */
abstract public class BooleanAtPluginNode extends AtPluginNode {
   
    /** Build the boolean.
     *
     * @return Returns a boolean expression that can be jumped against.
     */
    abstract protected ExpressionNode buildBoolean(GeneratorContainer gc);
    

    /**
     * A process statement putting out a boolean expression.
     *
     * @param gc The generator container.
     * @see AtPluginNode
     */
    public final void processStatement(FsmClassNode gc) {
	// Final, so subclasses only supply buildBoolean. The built expression is handed to
	// gc.addConditionState.
	gc.addConditionState(buildBoolean(gc.generatorContainer));
    }


    /**
     * Marks the type of this node as boolean.
     *
     * @param gc The generator container.
     * @see AtPluginNode
     */
    public final void processCondition(GeneratorContainer gc, boolean goes_true) {
	// goes_true is ignored; this only sets the node's type to boolean.
	this.type = newTypeRef("boolean", true);
    }
    
}
