package aos.other;
import aos.jsdparse.Context;

/**
 * Each nested class handles the grammar symbol it is named after. Every action shown returns the
 * first value of the matched production unchanged, so these classes add no tree nodes of their
 * own. Because they are inner classes rather than static ones, each instance needs an enclosing
 * JavaGrammar.
 */
public class JavaGrammar extends Parser {
	class BlockStatement extends TSyntax {

		/**
		 * columns is passed unchanged to TSyntax; this class reads nothing else from it.
		 */
		BlockStatement (int columns) {
			super(columns);
		}

		/**
		 * prodNo is a byte, so a grammar can give this symbol at most 128 non-negative production
		 * numbers. Only the listed numbers count as valid; any other value reaches the default
		 * branch.
		 */
		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				// All five alternatives forward vals[0] and drop the remaining elements. For
				// example, with prodNo 3 and three values, only the first one survives. vals must
				// hold at least one element, or an ArrayIndexOutOfBoundsException is thrown before
				// the default branch can report anything.
				return vals [0];
			default:
				// Error is used instead of an exception, so handlers written as catch (Exception
				// e) will not absorb it. This branch is reached whenever a production number
				// exists in the grammar but has no case here. Any new alternative for this symbol
				// needs a new case label, or parsing fails at that point.
				throw new Error ("PARSER BUG BlockStatement " + prodNo);
			}
		}
	}

	class BlockStatements extends TSyntax {

		BlockStatements (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			// Only production 0 is accepted. Its first value becomes this symbol's value, so a
			// null in vals[0] is passed up as null.
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG BlockStatements " + prodNo);
			}
		}
	}

	class BlockStatementsHead extends TSyntax {

		BlockStatementsHead (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG BlockStatementsHead " + prodNo);
			}
		}
	}

	class BlockStatementsOpt extends TSyntax {

		BlockStatementsOpt (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG BlockStatementsOpt " + prodNo);
			}
		}
	}

	class BlockStatementsTail extends TSyntax {

		BlockStatementsTail (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG BlockStatementsTail " + prodNo);
			}
		}
	}

	class BreakStatement extends TSyntax {

		BreakStatement (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG BreakStatement " + prodNo);
			}
		}
	}

	class CastExpression extends TSyntax {

		CastExpression (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				// All five cast alternatives return vals[0]. Whatever the later elements of vals
				// hold is discarded here, so information carried only by those elements is lost at
				// this level.
				return vals [0];
			default:
				throw new Error ("PARSER BUG CastExpression " + prodNo);
			}
		}
	}

	class CatchClause extends TSyntax {

		CatchClause (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG CatchClause " + prodNo);
			}
		}
	}

	class Catches extends TSyntax {

		Catches (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG Catches " + prodNo);
			}
		}
	}

	class CatchesHead extends TSyntax {

		CatchesHead (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG CatchesHead " + prodNo);
			}
		}
	}

	class CatchesOpt extends TSyntax {

		CatchesOpt (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG CatchesOpt " + prodNo);
			}
		}
	}

	class CatchesTail extends TSyntax {

		CatchesTail (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG CatchesTail " + prodNo);
			}
		}
	}

	class ClassBody extends TSyntax {

		ClassBody (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassBody " + prodNo);
			}
		}
	}

	class ClassBodyDeclaration extends TSyntax {

		ClassBodyDeclaration (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
			case 1:
			case 2:
			case 3:
				// Productions 0 to 3 share one body. Reordering or renumbering these alternatives
				// in the grammar changes nothing, provided the numbers stay within 0 to 3.
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassBodyDeclaration " + prodNo);
			}
		}
	}

	class ClassBodyDeclarations extends TSyntax {

		ClassBodyDeclarations (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassBodyDeclarations " + prodNo);
			}
		}
	}

	class ClassBodyDeclarationsHead extends TSyntax {

		ClassBodyDeclarationsHead (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassBodyDeclarationsHead " + prodNo);
			}
		}
	}

	class ClassBodyDeclarationsOpt extends TSyntax {

		ClassBodyDeclarationsOpt (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassBodyDeclarationsOpt " + prodNo);
			}
		}
	}

	class ClassBodyDeclarationsTail extends TSyntax {

		ClassBodyDeclarationsTail (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassBodyDeclarationsTail " + prodNo);
			}
		}
	}

	class ClassBodyOpt extends TSyntax {

		ClassBodyOpt (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassBodyOpt " + prodNo);
			}
		}
	}

	class ClassDeclaration extends TSyntax {

		ClassDeclaration (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassDeclaration " + prodNo);
			}
		}
	}

	class ClassInstanceCreationExpression extends TSyntax {

		ClassInstanceCreationExpression (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
			case 1:
			case 2:
			case 3:
				// Productions 0 to 3 all forward vals[0]. A fifth alternative numbered 4 would
				// throw the Error below until its case is added.
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassInstanceCreationExpression " + prodNo);
			}
		}
	}

	class ClassMemberDeclaration extends TSyntax {

		ClassMemberDeclaration (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				// The six alternatives, 0 to 5, pass through identically. This is the widest
				// accepted range among the classes in this file.
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassMemberDeclaration " + prodNo);
			}
		}
	}

	class ClassOrInterface extends TSyntax {

		ClassOrInterface (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassOrInterface " + prodNo);
			}
		}
	}

	class ClassOrInterfaceHead extends TSyntax {

		ClassOrInterfaceHead (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassOrInterfaceHead " + prodNo);
			}
		}
	}

	class ClassOrInterfaceTail extends TSyntax {

		ClassOrInterfaceTail (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassOrInterfaceTail " + prodNo);
			}
		}
	}

	class ClassOrInterfaceType extends TSyntax {

		ClassOrInterfaceType (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
			case 1:
				// Both alternatives, 0 and 1, yield vals[0]. Nothing here tells the caller which
				// one matched.
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassOrInterfaceType " + prodNo);
			}
		}
	}

	class ClassType extends TSyntax {

		ClassType (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassType " + prodNo);
			}
		}
	}

	class ClassTypeList extends TSyntax {

		ClassTypeList (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassTypeList " + prodNo);
			}
		}
	}

	class ClassTypeListHead extends TSyntax {

		ClassTypeListHead (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassTypeListHead " + prodNo);
			}
		}
	}

	class ClassTypeListTail extends TSyntax {

		ClassTypeListTail (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassTypeListTail " + prodNo);
			}
		}
	}

	class CompilationUnit extends TSyntax {

		CompilationUnit (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG CompilationUnit " + prodNo);
			}
		}
	}

	class ConditionalAndExpression extends TSyntax {

		ConditionalAndExpression (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ConditionalAndExpression " + prodNo);
			}
		}
	}

	class ConditionalAndExpressionHead extends TSyntax {

		ConditionalAndExpressionHead (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ConditionalAndExpressionHead " + prodNo);
			}
		}
	}

	class ConditionalAndExpressionNn extends TSyntax {

		ConditionalAndExpressionNn (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ConditionalAndExpressionNn " + prodNo);
			}
		}
	}

	class ConditionalAndExpressionNnHead extends TSyntax {

		ConditionalAndExpressionNnHead (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
			case 1:
				// Productions 0 and 1 share one body. Unlike the neighbouring Head classes, this
				// one rejects only numbers from 2 upward.
				return vals [0];
			default:
				throw new Error ("PARSER BUG ConditionalAndExpressionNnHead " + prodNo);
			}
		}
	}

	class ConditionalAndExpressionNnTail extends TSyntax {

		ConditionalAndExpressionNnTail (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ConditionalAndExpressionNnTail " + prodNo);
			}
		}
	}

	class ConditionalAndExpressionTail extends TSyntax {

		ConditionalAndExpressionTail (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ConditionalAndExpressionTail " + prodNo);
			}
		}
	}

	class ConditionalExpression extends TSyntax {

		ConditionalExpression (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
			case 1:
				// Productions 0 and 1 both forward the first value. Production 2 and above go to
				// the Error.
				return vals [0];
			default:
				throw new Error ("PARSER BUG ConditionalExpression " + prodNo);
			}
		}
	}

	class ConditionalExpressionNn extends TSyntax {

		ConditionalExpressionNn (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
			case 1:
			case 2:
				// Three alternatives, 0 to 2, are accepted, one more than ConditionalExpression
				// takes. Each returns vals[0].
				return vals [0];
			default:
				throw new Error ("PARSER BUG ConditionalExpressionNn " + prodNo);
			}
		}
	}

	class ConditionalOrExpression extends TSyntax {

		ConditionalOrExpression (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ConditionalOrExpression " + prodNo);
			}
		}
	}
}
