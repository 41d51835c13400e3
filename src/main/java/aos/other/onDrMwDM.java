package aos.other;

import aos.jsdparse.Context;

/*
 * Nested syntax action classes: each returns its first child value and
 * throws an error for any unknown action code.
 */
public class onDrMwDM extends Parser {

/**
 * Pass-through action: code 0 returns the first child value as is, and every other code throws an
 * Error naming this class.
 */
class ConditionalOrExpressionHead extends TSyntax {
    /**
     * nb is handed to TSyntax unchanged and is not used in this class.
     */
    ConditionalOrExpressionHead(int nb) { super(nb); }
    /**
     * t picks the alternative and cc holds the child values. ctx is never read by any action in
     * this file, so no context state changes here.
     */
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            // Only cc[0] is read. An empty cc fails with ArrayIndexOutOfBoundsException before the
            // code is ever checked. A null first child is handed back as null, and later children
            // are ignored.
            return cc[0];
        }
        // The thrown value is an Error, not an Exception, so a handler that catches only Exception
        // lets an unlisted code pass through. The message gives the class name and then the code.
        // Because t is a byte, the code prints as a signed decimal.
        throw new Error("PARSER BUG ConditionalOrExpressionHead "+t);
    }
}

class ConditionalOrExpressionNn extends TSyntax {
    ConditionalOrExpressionNn(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG ConditionalOrExpressionNn "+t);
    }
}

/**
 * Codes 0 and 1 give the same result, the first child. Only codes outside that pair throw.
 */
class ConditionalOrExpressionNnHead extends TSyntax {
    ConditionalOrExpressionNnHead(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        // Same result as case 0. Keep this case so that code 1 stays accepted.
        case 1:
            return cc[0];
        }
        throw new Error("PARSER BUG ConditionalOrExpressionNnHead "+t);
    }
}

class ConditionalOrExpressionNnTail extends TSyntax {
    ConditionalOrExpressionNnTail(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG ConditionalOrExpressionNnTail "+t);
    }
}

class ConditionalOrExpressionTail extends TSyntax {
    ConditionalOrExpressionTail(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG ConditionalOrExpressionTail "+t);
    }
}

class ConstantDeclaration extends TSyntax {
    ConstantDeclaration(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG ConstantDeclaration "+t);
    }
}

class ConstantExpression extends TSyntax {
    ConstantExpression(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG ConstantExpression "+t);
    }
}

/**
 * Codes 0 to 3 are accepted and each gives back the first child unchanged. Any other code,
 * including a negative byte, reaches the throw.
 */
class ConstructorBody extends TSyntax {
    ConstructorBody(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        // Cases 1 to 3 repeat case 0. Deleting one of them makes that code throw an Error instead
        // of returning a value.
        case 1:
            return cc[0];
        case 2:
            return cc[0];
        case 3:
            return cc[0];
        }
        throw new Error("PARSER BUG ConstructorBody "+t);
    }
}

/**
 * Codes 0 and 1 are accepted and both return the first child. Anything else throws.
 */
class ConstructorDeclaration extends TSyntax {
    ConstructorDeclaration(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        case 1:
            return cc[0];
        }
        throw new Error("PARSER BUG ConstructorDeclaration "+t);
    }
}

class ConstructorDeclarator extends TSyntax {
    ConstructorDeclarator(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG ConstructorDeclarator "+t);
    }
}

class ContinueStatement extends TSyntax {
    ContinueStatement(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG ContinueStatement "+t);
    }
}

/**
 * Only code 0 is accepted, and it returns the first child as is. Any other code throws.
 */
class DimExpr extends TSyntax {
    DimExpr(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG DimExpr "+t);
    }
}

class DimExprs extends TSyntax {
    DimExprs(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG DimExprs "+t);
    }
}

class DimExprsHead extends TSyntax {
    DimExprsHead(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG DimExprsHead "+t);
    }
}

class DimExprsTail extends TSyntax {
    DimExprsTail(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG DimExprsTail "+t);
    }
}

class Dims extends TSyntax {
    Dims(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG Dims "+t);
    }
}

class DimsHead extends TSyntax {
    DimsHead(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG DimsHead "+t);
    }
}

class DimsOpt extends TSyntax {
    DimsOpt(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG DimsOpt "+t);
    }
}

class DimsTail extends TSyntax {
    DimsTail(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG DimsTail "+t);
    }
}

class DoStatement extends TSyntax {
    DoStatement(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG DoStatement "+t);
    }
}

class EmptyStatement extends TSyntax {
    EmptyStatement(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG EmptyStatement "+t);
    }
}

/**
 * Code 0 returns whatever the first child holds, null included. Every other code throws.
 */
class EnumArgumentsOpt extends TSyntax {
    EnumArgumentsOpt(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG EnumArgumentsOpt "+t);
    }
}

class EnumBody extends TSyntax {
    EnumBody(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG EnumBody "+t);
    }
}

class EnumBodyDeclarationsOpt extends TSyntax {
    EnumBodyDeclarationsOpt(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG EnumBodyDeclarationsOpt "+t);
    }
}

/**
 * Both accepted codes, 0 and 1, pass the first child value up unchanged.
 */
class EnumConstant extends TSyntax {
    EnumConstant(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        case 1:
            return cc[0];
        }
        throw new Error("PARSER BUG EnumConstant "+t);
    }
}

class EnumConstants extends TSyntax {
    EnumConstants(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG EnumConstants "+t);
    }
}

class EnumConstantsHead extends TSyntax {
    EnumConstantsHead(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG EnumConstantsHead "+t);
    }
}

class EnumConstantsOpt extends TSyntax {
    EnumConstantsOpt(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG EnumConstantsOpt "+t);
    }
}

class EnumConstantsTail extends TSyntax {
    EnumConstantsTail(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG EnumConstantsTail "+t);
    }
}

class EnumDeclaration extends TSyntax {
    EnumDeclaration(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG EnumDeclaration "+t);
    }
}

class EqualityExpression extends TSyntax {
    EqualityExpression(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG EqualityExpression "+t);
    }
}

class EqualityExpressionHead extends TSyntax {
    EqualityExpressionHead(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG EqualityExpressionHead "+t);
    }
}

class EqualityExpressionNn extends TSyntax {
    EqualityExpressionNn(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG EqualityExpressionNn "+t);
    }
}

/**
 * Codes 0, 1 and 2 all yield the first child, so this node's value does not depend on which
 * alternative matched. Any other code throws.
 */
class EqualityExpressionNnHead extends TSyntax {
    EqualityExpressionNnHead(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        case 1:
            return cc[0];
        case 2:
            return cc[0];
        }
        throw new Error("PARSER BUG EqualityExpressionNnHead "+t);
    }
}

/**
 * Accepts codes 0 and 1, each returning cc[0]. Other codes throw.
 */
class EqualityExpressionNnTail extends TSyntax {
    EqualityExpressionNnTail(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        case 1:
            return cc[0];
        }
        throw new Error("PARSER BUG EqualityExpressionNnTail "+t);
    }
}

/**
 * Codes 0 and 1 both give the first child. Every other code ends in the Error below.
 */
class EqualityExpressionTail extends TSyntax {
    EqualityExpressionTail(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        case 1:
            return cc[0];
        }
        throw new Error("PARSER BUG EqualityExpressionTail "+t);
    }
}

class ExclusiveOrExpression extends TSyntax {
    ExclusiveOrExpression(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG ExclusiveOrExpression "+t);
    }
}

class ExclusiveOrExpressionHead extends TSyntax {
    ExclusiveOrExpressionHead(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG ExclusiveOrExpressionHead "+t);
    }
}

class ExclusiveOrExpressionNn extends TSyntax {
    ExclusiveOrExpressionNn(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG ExclusiveOrExpressionNn "+t);
    }
}

/**
 * The two accepted codes, 0 and 1, give the same value, cc[0].
 */
class ExclusiveOrExpressionNnHead extends TSyntax {
    ExclusiveOrExpressionNnHead(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        case 1:
            return cc[0];
        }
        throw new Error("PARSER BUG ExclusiveOrExpressionNnHead "+t);
    }
}

class ExclusiveOrExpressionNnTail extends TSyntax {
    ExclusiveOrExpressionNnTail(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG ExclusiveOrExpressionNnTail "+t);
    }
}


}
