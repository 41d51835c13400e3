/*
 * Base for @-plugins that are used only as statements: a subclass builds the statement in
 * buildVoid, and processStatement adds it to the state machine as its own state. Use as a
 * condition and compile levels 3 and 4 report errors. At level 5 the plugin is printed back in
 * source form only when Compiler.suppressed is set.
 */
package aos.jack.jac.compile;

public abstract class VoidAtPluginNode extends AtPluginNode
{
	protected abstract StatementNode buildVoid(GeneratorContainer container);

	public final void processStatement(FsmClassNode ctx)
	{
		ctx.addStatementState(buildVoid(ctx.generatorContainer));
	}
	
    public final void processCondition(GeneratorContainer container, 
		boolean isTrue)
    {
		error("@"+name+" is only available at statement level.");
    }

    protected void compile(int level)
    {
        switch (level)
        {
		case 3:
			error("@-plugins are only valid within reasoning methods.");
			return;
        case 4:
            error("@"+name+" is only available at statement level.");
            return;
        case 5:
            if (Compiler.suppressed)
            {
                print("@");
                print(name);
                print("(");
                for (int i=0; i<(argument == null ? 0 : argument.length); i++)
                {
                    if (i > 0) print(",");
                    argument[i].compile(level);
                }
                print(")");
            }
            else
                error("Unknown void @-plugin ???");
            return;
        }
    }

}
