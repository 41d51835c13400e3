/*
 * Models a try statement as a parse-tree node holding a try block, an array of catch nodes and an
 * optional finally block, with null standing for no catches. The catch array is never resized in
 * place: each add, insert or remove builds a new array and swaps it in. After construction,
 * propagateRoot links the subtree to its source file and parent, and compile runs passes 3 to 5,
 * which check the statement, compile its parts and print it. processStatement instead feeds the
 * parts to an FsmClassNode frame, recording exception-map ranges around the try block.
 */
package aos.jack.jac.compile;

public class TryNode extends StatementNode
{
	public StatementNode	tryBlock;
	public CatchNode[]	catchNodes;
	public StatementNode	finallyBlock;

//////////////////////////////////////////////////////////////////////////
//
// Custom methods:
//	public int addCatch(CatchNode catchNode)
//	public int insertCatch(CatchNode catchNode, int idx)
//	public CatchNode removeCatch(int idx)
//	public int indexOfCatch(Object catchObj)
//	public int catchCount()
//	public void setCatches(Object[] arrObj)
//
//////////////////////////////////////////////////////////////////////////

	public int addCatch(CatchNode catchNode)
	{
		// The old length is also the index the new catch lands at, which is returned; with two
		// catches the array grows to three and 2 comes back.
		int len = ( catchNodes == null ? 0 : catchNodes.length );
		CatchNode[] aArr = new CatchNode[len+1];
		int i;

		for (i = 0; i < len; i += 1)
			{
				aArr[i] = catchNodes[i];
			}
		aArr[len] = catchNode;

		catchNodes = aArr;

		return len;
	}

	/**
	 * idx must lie in 0..length, or copying throws ArrayIndexOutOfBoundsException; the return is
	 * the old count, not idx.
	 */
	public int insertCatch(CatchNode catchNode, int idx)
	{
		int len = ( catchNodes == null ? 0 : catchNodes.length );
		CatchNode[] aArr = new CatchNode[len+1];
		int i;

		for (i = 0; i < idx; i += 1)
			{
				aArr[i] = catchNodes[i];
			}

		aArr[idx] = catchNode;

		for (i = idx; i < len; i += 1)
			{
				aArr[i + 1] = catchNodes[i];
			}

		catchNodes = aArr;

		return len;
	}

	public CatchNode removeCatch(int idx)
	{
		CatchNode nm;
		int i;

		if ( catchNodes == null || idx < 0 || idx >= catchNodes.length )
			{
				return null;
			}

		nm = catchNodes[idx];

		// Removing the only catch sets the field to null rather than an empty array, so catchCount
		// and the loops elsewhere see no catches.
		if ( catchNodes.length == 1 )
			{
				catchNodes = null;
			}
		else
			{
				CatchNode[] aArr = new CatchNode[catchNodes.length - 1];

				for (i = 0; i < idx; i += 1)
					{
						aArr[i] = catchNodes[i];
					}

				for (i = idx + 1; i < catchNodes.length; i += 1)
					{
						aArr[i - 1] = catchNodes[i];
					}

				catchNodes = aArr;
			}
		return nm;
	}

	public int indexOfCatch(Object catchObj)
	{
		int i;

		if ( catchNodes == null )
			{
				return -1;
			}
		for (i = 0; i < ( catchNodes == null ? 0 : catchNodes.length); i += 1)
			{
				// Matching uses the element's equals, so a non-CatchNode argument finds nothing
				// unless an equals override accepts it.
				if ( catchNodes[i].equals(catchObj) )
					{
						return i;
					}
			}
		return -1;
	}

	public int catchCount()
	{
		if ( catchNodes == null )
			{
				return 0;
			}
		else
			{
				return catchNodes.length;
			}
	}

	public void setCatches(Object[] arrObj)
	{
		if ( arrObj == null )
			{
				catchNodes = null;
			}
		else
			{
				int i;

				// Every element must be an CatchNode or a ClassCastException is thrown; the array
				// is new but the elements are shared.
				catchNodes = new CatchNode[arrObj.length];
				for (i = 0; i < ( arrObj == null ? 0 : arrObj.length); i += 1)
					{
						catchNodes[i] = (CatchNode) arrObj[i];
					}
			}
	}

	public ParseTreeNode defCloneNode(NodeCloner ctx, boolean clone)
	{
		// Without clone the node itself is reused and its children are replaced in place by
		// whatever the cloner returns.
		TryNode cnode = this;
	
		if ( clone )
			{
				ParseTreeNode.cloneOrigin = this;
				// The constructor copies the catch array through setCatches, so the loop below
				// writes into a fresh array while still reading the originals.
				cnode = new TryNode(
									tryBlock,
									catchNodes,
									finallyBlock
									);
				ParseTreeNode.cloneOrigin = null;
			}


		cnode.tryBlock = (StatementNode) ctx.cloneNode(cnode.tryBlock, clone);
		cnode.finallyBlock = (StatementNode) ctx.cloneNode(cnode.finallyBlock, clone);
		for ( int _i_ = 0 ; _i_ < ( catchNodes == null ? 0 : catchNodes.length ) ; _i_ += 1 )
			{
				cnode.catchNodes[_i_] = (CatchNode) ctx.cloneNode(catchNodes[_i_], clone);
			}

		return cnode;
	}

	public TryNode(Object cvtOBJ0, Object cvtOBJ1, Object cvtOBJ2)
	{
		tryBlock = (StatementNode) cvtOBJ0;
		// cvtOBJ1 must be null or an Object[] whose elements are all CatchNodes.
		setCatches((Object[]) cvtOBJ1);
		finallyBlock = (StatementNode) cvtOBJ2;
	}
	
	protected void propagateRoot(SourceFileWrapper srcFileW, ParseTreeNode rootNode)
	{
		this.sourceFile = srcFileW;
		this.parent = rootNode;
		
		// tryBlock is required here; finallyBlock is tested for null below.
		tryBlock.propagateRoot(srcFileW, this);
		
		for ( int _i_ = 0 ; _i_ < ( catchNodes == null ? 0 : catchNodes.length ) ; _i_ += 1 )
			{
				catchNodes[_i_].propagateRoot(srcFileW, this);
			}
		
		if ( finallyBlock != null  )
			{
				finallyBlock.propagateRoot(srcFileW, this);
			}
	}
	
	protected void compile(int passNum)
	{
		switch(passNum)
			{
			case 3:
				// a try statement needs at least one catch or a finally block
				if  ( catchCount() == 0 && finallyBlock == null  )
					{
						error("Requires catch or finally block");
					}
				// falls through to compile the parts
				
			case 4:
				tryBlock.compile(passNum);
				for ( int _i_ = 0; _i_ < ( catchNodes == null ? 0 : catchNodes.length ); _i_ += 1)
					{
						catchNodes[_i_].compile(passNum);
					}
				if (finallyBlock != null)
					{
						finallyBlock.compile(passNum);
					}
				break;
	
			// Each catch prints its own clause when compiled in this pass, so only the try and
			// finally keywords are printed here.
			case 5:
				print("try ");
				tryBlock.subgenerate();
				for ( int _i_ =  0 ; _i_ < ( catchNodes == null ? 0 : catchNodes.length ) ; _i_ += 1 )
					{
						catchNodes[_i_].compile(passNum);
					}
				if (finallyBlock != null)
					{
						print("finally ");
						finallyBlock.subgenerate();
					}
				break;
			default:
				missingMethod("compile("+passNum+")");
			}
	}
	
	public void processStatement(FsmClassNode frame)
	{
		frame.linkCount();
		
		// stp0 marks where this statement's numbered nodes start, and ipIdx0 is the first state
		// the try block will get.
		int stp0 = frame.numberNodeCount();
		int ipIdx0 = frame.nextState;

		tryBlock.processStatement(frame);
		
		// After the try block, nextState minus one is the last state it used, closing the range
		// guarded by every catch.
		int ipIdx1 = frame.nextState - 1;
		
		// each catch handler covers the instruction range of the try block
		for ( int _i_ = 0 ; _i_ < ( catchNodes == null ? 0 : catchNodes.length ) ; _i_ += 1 )
			{
				frame.addExMapWithHandler(ipIdx0, ipIdx1, catchNodes[_i_].parameter);
				catchNodes[_i_].processCatch(frame);
			}
		
		if ( finallyBlock != null )
			{
				boolean didExcept;
				
				// The returned flag decides below whether the break level is saved before the
				// finally block and how it is restored after.
				didExcept  = frame.resolveBreaks(0, ipIdx0);

				frame.fillFrom(stp0);
				// Each fillFrom is followed by re-reading the node count, so the next fill starts
				// after the nodes just filled.
				stp0 = frame.numberNodeCount();
				
				// The finally block gets a range starting at the try block with no handler
				// parameter, unlike the catch entries above.
				frame.addExMapNoHandler(ipIdx0);
				
				if  ( didExcept )
					{
						frame.saveBreakLevel(finallyBlock);
						frame.fillFrom(stp0);
						stp0 = frame.numberNodeCount();
					}
				finallyBlock.processStatement(frame);
				frame.fillFrom(stp0);
				
				// Breaks recorded during the finally block are now resolved at the current break
				// depth, again against the try block's start state.
				frame.resolveBreaks(frame.breakDepth, ipIdx0);
				frame.restoreBreakLevel(finallyBlock, didExcept);
			}
	}
}
/////////////////////////////////////////////////////////////////////////////////////////////
