package aos.jack.jac.compile;

/**
 * BlockNode that wraps a single member so it can be generated as a statement while its own declaration
 * output stays suppressed.
 */
public class WrapMemberNode extends BlockNode
{
	MemberNode member;
	
    public WrapMemberNode(MemberNode member)
    {
        super();
        this.name = "non-static";
        this.member = member;
        member.omitted = true;
    }

	/**
	 * Left empty, so the wrapped member keeps its existing source file and parent.
	 */
	protected void propagateRoot(SourceFileWrapper node, ParseTreeNode parent)
	{
		/// DO NOTHING !!!
	}

	protected void compile(int level)
	{
		if (member == null) return;
		
		switch (level)
		{
		case 5:
			// Declaration output is enabled only while compiling here, then turned off again.
			member.omitted = false;
			member.compile(level);
			printLine(";");
			member.omitted = true;
			return;
		}
	}

}
