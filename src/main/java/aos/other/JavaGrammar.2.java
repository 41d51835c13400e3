package aos.other;
import aos.jsdparse.Context;

// Semantic actions for the grammar's nonterminals: every rule passes the
// value of its first symbol through unchanged.
public class JavaGrammar extends Parser {



/**
 * Each class below handles one nonterminal. The constructor passes id unchanged to TSyntax and
 * keeps no state of its own.
 */
class TypeArgumentListHead extends TSyntax  {
    TypeArgumentListHead(int id) { super(id); }
    /**
     * Only oa is read: context is ignored, so the result depends on nothing but the values handed
     * in. The same holds for every action in this file.
     */
    protected Object action (
    Object[] oa, byte rule, Context context) {
      // rule is a byte compared against int labels, so a negative value can never match a case and
      // always lands in the default Error.
      switch(rule) {
      case 0:
        // Reading oa[0] requires oa to have at least one element; an empty array makes this throw
        // ArrayIndexOutOfBoundsException before the default case can report anything. A null in
        // oa[0] is returned as it is.
        return oa[0];
      // Any rule number without a case here is raised as an Error, not an Exception, so a catch
      // (Exception) around the parse will not intercept it. Each alternative added to this
      // nonterminal needs its own case, or parsing input that uses it ends here.
      default: throw new Error("PARSER BUG TypeArgumentListHead "+rule);
      }
    }
}

class TypeArgumentListTail extends TSyntax  {
    TypeArgumentListTail(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeArgumentListTail "+rule);
      }
    }
}

class TypeArguments extends TSyntax  {
    TypeArguments(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeArguments "+rule);
      }
    }
}

class TypeArgumentsOpt extends TSyntax  {
    TypeArgumentsOpt(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeArgumentsOpt "+rule);
      }
    }
}

class TypeBound extends TSyntax  {
    TypeBound(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeBound "+rule);
      }
    }
}

class TypeBound1 extends TSyntax  {
    TypeBound1(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      // Rules 0 and 1 share one action. Keeping them as separate cases means a third rule still
      // falls to the Error instead of being accepted silently.
      case 1:
        return oa[0];
      default: throw new Error("PARSER BUG TypeBound1 "+rule);
      }
    }
}

class TypeBoundOpt extends TSyntax  {
    TypeBoundOpt(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      // Despite the name, only rule 0 is accepted. A rule number of 1 or above raises the Error
      // below like any other unknown rule.
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeBoundOpt "+rule);
      }
    }
}

class TypeDeclaration extends TSyntax  {
    TypeDeclaration(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      // All four alternatives return oa[0], so the value gives no sign of which rule matched. Code
      // that must tell them apart has to inspect the returned object itself or add distinct
      // actions here.
      switch(rule) {
      case 0:
        return oa[0];
      case 1:
        return oa[0];
      case 2:
        return oa[0];
      case 3:
        return oa[0];
      default: throw new Error("PARSER BUG TypeDeclaration "+rule);
      }
    }
}

class TypeDeclarations extends TSyntax  {
    TypeDeclarations(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeDeclarations "+rule);
      }
    }
}

class TypeDeclarationsHead extends TSyntax  {
    TypeDeclarationsHead(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeDeclarationsHead "+rule);
      }
    }
}

class TypeDeclarationsOpt extends TSyntax  {
    TypeDeclarationsOpt(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeDeclarationsOpt "+rule);
      }
    }
}

class TypeDeclarationsTail extends TSyntax  {
    TypeDeclarationsTail(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeDeclarationsTail "+rule);
      }
    }
}

class TypeImportOnDemandDeclaration extends TSyntax  {
    TypeImportOnDemandDeclaration(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      // The message joins the class name and the rule number, so an Error from here shows which
      // nonterminal and which rule were not handled. The string is only built when that path is
      // reached.
      default: throw new Error("PARSER BUG TypeImportOnDemandDeclaration "+rule);
      }
    }
}

class TypeParameter extends TSyntax  {
    TypeParameter(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeParameter "+rule);
      }
    }
}

class TypeParameter1 extends TSyntax  {
    TypeParameter1(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      case 1:
        return oa[0];
      default: throw new Error("PARSER BUG TypeParameter1 "+rule);
      }
    }
}

class TypeParameterList extends TSyntax  {
    TypeParameterList(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeParameterList "+rule);
      }
    }
}

class TypeParameterList1 extends TSyntax  {
    TypeParameterList1(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      case 1:
        return oa[0];
      default: throw new Error("PARSER BUG TypeParameterList1 "+rule);
      }
    }
}

class TypeParameterListHead extends TSyntax  {
    TypeParameterListHead(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeParameterListHead "+rule);
      }
    }
}

class TypeParameterListTail extends TSyntax  {
    TypeParameterListTail(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeParameterListTail "+rule);
      }
    }
}

class TypeParameters extends TSyntax  {
    TypeParameters(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeParameters "+rule);
      }
    }
}

class TypeParametersOpt extends TSyntax  {
    TypeParametersOpt(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeParametersOpt "+rule);
      }
    }
}

class TypeVariable extends TSyntax  {
    TypeVariable(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeVariable "+rule);
      }
    }
}

class UnaryExpression extends TSyntax  {
    UnaryExpression(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        // Five alternatives, numbered 0 to 4, all return oa[0]. Rule 5 and above reach the default
        // case, so the count of cases must match the number of alternatives the parser can report.
        return oa[0];
      case 1:
        return oa[0];
      case 2:
        return oa[0];
      case 3:
        return oa[0];
      case 4:
        return oa[0];
      default: throw new Error("PARSER BUG UnaryExpression "+rule);
      }
    }
}

class UnaryExpressionNn extends TSyntax  {
    UnaryExpressionNn(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      // This has the same five cases as UnaryExpression. Changing the action of one without the
      // other makes the two nonterminals give different values for the same rule number.
      switch(rule) {
      case 0:
        return oa[0];
      case 1:
        return oa[0];
      case 2:
        return oa[0];
      case 3:
        return oa[0];
      case 4:
        return oa[0];
      default: throw new Error("PARSER BUG UnaryExpressionNn "+rule);
      }
    }
}

class UnaryExpressionNotPlusMinus extends TSyntax  {
    UnaryExpressionNotPlusMinus(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      // Four alternatives, 0 to 3. The count differs from UnaryExpression, so cases should not be
      // copied between the two.
      switch(rule) {
      case 0:
        return oa[0];
      case 1:
        return oa[0];
      case 2:
        return oa[0];
      case 3:
        return oa[0];
      default: throw new Error("PARSER BUG UnaryExpressionNotPlusMinus "+rule);
      }
    }
}

class UnaryExpressionNotPlusMinusNn extends TSyntax  {
    UnaryExpressionNotPlusMinusNn(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      case 1:
        return oa[0];
      case 2:
        return oa[0];
      case 3:
        return oa[0];
      default: throw new Error("PARSER BUG UnaryExpressionNotPlusMinusNn "+rule);
      }
    }
}

class VariableDeclarator extends TSyntax  {
    VariableDeclarator(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        // Both declarator rules keep only the first symbol. Any value after it in oa, such as an
        // initializer's value, is not returned by this action.
        return oa[0];
      case 1:
        return oa[0];
      default: throw new Error("PARSER BUG VariableDeclarator "+rule);
      }
    }
}

class VariableDeclaratorId extends TSyntax  {
    VariableDeclaratorId(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG VariableDeclaratorId "+rule);
      }
    }
}

class VariableDeclaratorIdHead extends TSyntax  {
    VariableDeclaratorIdHead(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG VariableDeclaratorIdHead "+rule);
      }
    }
}

class VariableDeclaratorIdTail extends TSyntax  {
    VariableDeclaratorIdTail(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG VariableDeclaratorIdTail "+rule);
      }
    }
}

class VariableDeclarators extends TSyntax  {
    VariableDeclarators(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG VariableDeclarators "+rule);
      }
    }
}

class VariableDeclaratorsHead extends TSyntax  {
    VariableDeclaratorsHead(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG VariableDeclaratorsHead "+rule);
      }
    }
}

class VariableDeclaratorsTail extends TSyntax  {
    VariableDeclaratorsTail(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG VariableDeclaratorsTail "+rule);
      }
    }
}

class VariableInitializer extends TSyntax  {
    VariableInitializer(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      case 1:
        return oa[0];
      default: throw new Error("PARSER BUG VariableInitializer "+rule);
      }
    }
}

class VariableInitializers extends TSyntax  {
    VariableInitializers(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG VariableInitializers "+rule);
      }
    }
}

class VariableInitializersHead extends TSyntax  {
    VariableInitializersHead(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG VariableInitializersHead "+rule);
      }
    }
}

class VariableInitializersTail extends TSyntax  {
    VariableInitializersTail(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG VariableInitializersTail "+rule);
      }
    }
}

class WhileStatement extends TSyntax  {
    WhileStatement(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG WhileStatement "+rule);
      }
    }
}

class WhileStatementNoShortIf extends TSyntax  {
    WhileStatementNoShortIf(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG WhileStatementNoShortIf "+rule);
      }
    }
}

class Wildcard extends TSyntax  {
    Wildcard(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        // Three alternatives, 0 to 2, all pass oa[0] through. The value of any later symbols in oa
        // is dropped.
        return oa[0];
      case 1:
        return oa[0];
      case 2:
        return oa[0];
      default: throw new Error("PARSER BUG Wildcard "+rule);
      }
    }
}

}
