package aos.other;
import aos.jsdparse.Context;

/**
 * Each nested class below is an inner class, not static, so it can only be built through an
 * instance of JavaGrammarActions. Each one hands ruleNumber straight to TSyntax and keeps no state
 * of its own.
 */
public class JavaGrammarActions extends Parser {
	class ModifiersOpt extends TSyntax {
		ModifiersOpt(int ruleNumber) {
			super(ruleNumber);
		}
		/**
		 * Only actionNum 0 is accepted. The first child becomes this node's value as is, so this
		 * level adds nothing on top of it.
		 */
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  // Any actionNum other than 0, including a negative byte, throws Error with the class
		  // name and the number in the message.
		  default: throw new Error("PARSER BUG " + "ModifiersOpt " + actionNum);
		  }
		}
	}

	class ModifiersTail extends TSyntax {
		ModifiersTail(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "ModifiersTail " + actionNum);
		  }
		}
	}

	class MultiplicativeExpression extends TSyntax {
		MultiplicativeExpression(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "MultiplicativeExpression " + actionNum);
		  }
		}
	}

	class MultiplicativeExpressionHead extends TSyntax {
		MultiplicativeExpressionHead(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "MultiplicativeExpressionHead " + actionNum);
		  }
		}
	}

	class MultiplicativeExpressionNn extends TSyntax {
		MultiplicativeExpressionNn(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "MultiplicativeExpressionNn " + actionNum);
		  }
		}
	}

	class MultiplicativeExpressionNnHead extends TSyntax {
		MultiplicativeExpressionNnHead(int ruleNumber) {
			super(ruleNumber);
		}
		/**
		 * Values 0 to 3 are accepted; 4 or more falls to the default and throws.
		 */
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  case 2: return children[0];
		  case 3: return children[0];
		  default: throw new Error("PARSER BUG " + "MultiplicativeExpressionNnHead " + actionNum);
		  }
		}
	}

	class MultiplicativeExpressionNnTail extends TSyntax {
		MultiplicativeExpressionNnTail(int ruleNumber) {
			super(ruleNumber);
		}
		/**
		 * Values 0 to 2 are accepted, and each returns the first child unchanged.
		 */
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  case 2: return children[0];
		  default: throw new Error("PARSER BUG " + "MultiplicativeExpressionNnTail " + actionNum);
		  }
		}
	}

	class MultiplicativeExpressionTail extends TSyntax {
		MultiplicativeExpressionTail(int ruleNumber) {
			super(ruleNumber);
		}
		/**
		 * Values 0 to 2 are accepted, all with the same result, so the choice among them never
		 * changes what is returned.
		 */
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  case 2: return children[0];
		  default: throw new Error("PARSER BUG " + "MultiplicativeExpressionTail " + actionNum);
		  }
		}
	}

	class Name extends TSyntax {
		Name(int ruleNumber) {
			super(ruleNumber);
		}
		/**
		 * The two accepted values, 0 and 1, give the same result: the first child.
		 */
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  default: throw new Error("PARSER BUG " + "Name " + actionNum);
		  }
		}
	}

	class NumericType extends TSyntax {
		NumericType(int ruleNumber) {
			super(ruleNumber);
		}
		/**
		 * Values 0 and 1 are accepted; as in PrimitiveType, both give the first child.
		 */
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  default: throw new Error("PARSER BUG " + "NumericType " + actionNum);
		  }
		}
	}

	class PackageDeclaration extends TSyntax {
		PackageDeclaration(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "PackageDeclaration " + actionNum);
		  }
		}
	}

	class PackageDeclarationOpt extends TSyntax {
		PackageDeclarationOpt(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "PackageDeclarationOpt " + actionNum);
		  }
		}
	}

	class PostdecrementExpression extends TSyntax {
		PostdecrementExpression(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "PostdecrementExpression " + actionNum);
		  }
		}
	}

	class PostfixExpression extends TSyntax {
		PostfixExpression(int ruleNumber) {
			super(ruleNumber);
		}
		/**
		 * Values 0 to 3 are accepted; the result does not depend on which one arrives.
		 */
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  case 2: return children[0];
		  case 3: return children[0];
		  default: throw new Error("PARSER BUG " + "PostfixExpression " + actionNum);
		  }
		}
	}

	class PostfixExpressionNn extends TSyntax {
		PostfixExpressionNn(int ruleNumber) {
			super(ruleNumber);
		}
		/**
		 * Values 0 to 2 are accepted, one fewer than PostfixExpression above.
		 */
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  case 2: return children[0];
		  default: throw new Error("PARSER BUG " + "PostfixExpressionNn " + actionNum);
		  }
		}
	}

	class PostincrementExpression extends TSyntax {
		PostincrementExpression(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "PostincrementExpression " + actionNum);
		  }
		}
	}

	class PredecrementExpression extends TSyntax {
		PredecrementExpression(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "PredecrementExpression " + actionNum);
		  }
		}
	}

	class PreincrementExpression extends TSyntax {
		PreincrementExpression(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "PreincrementExpression " + actionNum);
		  }
		}
	}

	class Primary extends TSyntax {
		Primary(int ruleNumber) {
			super(ruleNumber);
		}
		/**
		 * Values 0 to 2 are accepted. children must hold at least one element whichever case
		 * matches.
		 */
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  case 2: return children[0];
		  default: throw new Error("PARSER BUG " + "Primary " + actionNum);
		  }
		}
	}

	class PrimaryNoNewArray extends TSyntax {
		PrimaryNoNewArray(int ruleNumber) {
			super(ruleNumber);
		}
		/**
		 * For every accepted actionNum the result is children[0] itself, not a copy, so a null
		 * first child yields null. An empty children array throws ArrayIndexOutOfBoundsException,
		 * but only after actionNum has matched a case.
		 */
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  case 2: return children[0];
		  case 3: return children[0];
		  case 4: return children[0];
		  case 5: return children[0];
		  case 6: return children[0];
		  case 7: return children[0];
		  case 8: return children[0];
		  case 9: return children[0];
		  case 10: return children[0];
		  case 11: return children[0];
		  case 12: return children[0];
		  case 13: return children[0];
		  // Accepted values are 0 to 13, fourteen cases with one shared result. Any other byte,
		  // negative ones included, lands here. Error is not a subclass of Exception, so handlers
		  // that catch Exception will not absorb it.
		  default: throw new Error("PARSER BUG " + "PrimaryNoNewArray " + actionNum);
		  }
		}
	}

	class PrimitiveType extends TSyntax {
		PrimitiveType(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  default: throw new Error("PARSER BUG " + "PrimitiveType " + actionNum);
		  }
		}
	}

	class QualifiedName extends TSyntax {
		QualifiedName(int ruleNumber) {
			super(ruleNumber);
		}
		/**
		 * Only value 0 is accepted, and the first child is returned as is.
		 */
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "QualifiedName " + actionNum);
		  }
		}
	}

	class ReferenceType extends TSyntax {
		ReferenceType(int ruleNumber) {
			super(ruleNumber);
		}
		/**
		 * Values 0 and 1 are accepted; ReferenceType1 and ReferenceType2 below accept the same
		 * two.
		 */
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  default: throw new Error("PARSER BUG " + "ReferenceType " + actionNum);
		  }
		}
	}

	class ReferenceType1 extends TSyntax {
		ReferenceType1(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  default: throw new Error("PARSER BUG " + "ReferenceType1 " + actionNum);
		  }
		}
	}

	class ReferenceType2 extends TSyntax {
		ReferenceType2(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  default: throw new Error("PARSER BUG " + "ReferenceType2 " + actionNum);
		  }
		}
	}

	class ReferenceType3 extends TSyntax {
		ReferenceType3(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  // Unlike ReferenceType1 and ReferenceType2, only value 0 is accepted here; 1 throws.
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "ReferenceType3 " + actionNum);
		  }
		}
	}

	class RelationalExpression extends TSyntax {
		RelationalExpression(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "RelationalExpression " + actionNum);
		  }
		}
	}

	class RelationalExpressionHead extends TSyntax {
		RelationalExpressionHead(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "RelationalExpressionHead " + actionNum);
		  }
		}
	}

	class RelationalExpressionNn extends TSyntax {
		RelationalExpressionNn(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "RelationalExpressionNn " + actionNum);
		  }
		}
	}

	class RelationalExpressionNnHead extends TSyntax {
		RelationalExpressionNnHead(int ruleNumber) {
			super(ruleNumber);
		}
		/**
		 * Seven values, 0 to 6, are accepted, and all of them pass the first child through
		 * unchanged.
		 */
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  case 2: return children[0];
		  case 3: return children[0];
		  case 4: return children[0];
		  case 5: return children[0];
		  case 6: return children[0];
		  // The message names the class and the rejected number, for example "PARSER BUG
		  // RelationalExpressionNnHead 7", so a failure shows which class received which value.
		  default: throw new Error("PARSER BUG " + "RelationalExpressionNnHead " + actionNum);
		  }
		}
	}

	class RelationalExpressionNnTail extends TSyntax {
		RelationalExpressionNnTail(int ruleNumber) {
			super(ruleNumber);
		}
		/**
		 * Values 0 and 1 are accepted, and each returns the first child unchanged.
		 */
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  default: throw new Error("PARSER BUG " + "RelationalExpressionNnTail " + actionNum);
		  }
		}
	}

	class RelationalExpressionTail extends TSyntax {
		RelationalExpressionTail(int ruleNumber) {
			super(ruleNumber);
		}
		/**
		 * Values 0 to 3 are accepted, all yielding the first child.
		 */
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  case 2: return children[0];
		  case 3: return children[0];
		  default: throw new Error("PARSER BUG " + "RelationalExpressionTail " + actionNum);
		  }
		}
	}

	class ReturnStatement extends TSyntax {
		ReturnStatement(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "ReturnStatement " + actionNum);
		  }
		}
	}

	class ShiftExpression extends TSyntax {
		ShiftExpression(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "ShiftExpression " + actionNum);
		  }
		}
	}

	class ShiftExpressionHead extends TSyntax {
		ShiftExpressionHead(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "ShiftExpressionHead " + actionNum);
		  }
		}
	}

	class ShiftExpressionNn extends TSyntax {
		ShiftExpressionNn(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "ShiftExpressionNn " + actionNum);
		  }
		}
	}

	class ShiftExpressionNnHead extends TSyntax {
		ShiftExpressionNnHead(int ruleNumber) {
			super(ruleNumber);
		}
		/**
		 * Values 0 to 3 are accepted; 4 or more throws Error.
		 */
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  case 2: return children[0];
		  case 3: return children[0];
		  default: throw new Error("PARSER BUG " + "ShiftExpressionNnHead " + actionNum);
		  }
		}
	}

	class ShiftExpressionNnTail extends TSyntax {
		ShiftExpressionNnTail(int ruleNumber) {
			super(ruleNumber);
		}
		/**
		 * Values 0 to 2 are accepted, and each returns the first child unchanged.
		 */
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  case 2: return children[0];
		  default: throw new Error("PARSER BUG " + "ShiftExpressionNnTail " + actionNum);
		  }
		}
	}

}
