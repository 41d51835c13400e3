package aos.other;
import aos.jsdparse.Context;

/**
 * Each nested class here follows one pattern: its action method returns the first element of aobj
 * for every byte0 value it lists, and throws an Error for any other value. To add a class, copy
 * that shape, and list each byte0 value it must accept.
 */
public class onDrMwDM extends Parser {

    /**
     * The nested classes are inner, not static, so each instance keeps a reference to the
     * enclosing onDrMwDM. They can only be created through an onDrMwDM instance.
     */
    class ExclusiveOrExpressionTail extends TSyntax {
        /**
         * The int is passed to the TSyntax constructor unchanged. None of these classes read it.
         */
        ExclusiveOrExpressionTail(int i) {
            super(i);
        }

        /**
         * Only byte0 decides the result. The context argument is not read. aobj must hold at least
         * one element, or the return throws ArrayIndexOutOfBoundsException before the switch
         * result is used.
         */
        protected Object action(Object[] aobj, byte byte0, Context context) {
            // The single case leaves a null or wrong-typed aobj[0] unchecked. Whatever sits there
            // is returned as it is.
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            // This Error is thrown for every byte0 value with no case above, including negative
            // bytes. Because it is an Error and not an Exception, a catch (Exception e) will not
            // stop it. For byte0 = 5 the message reads "PARSER BUG ExclusiveOrExpressionTail 5".
            throw new Error((new StringBuffer("PARSER BUG ExclusiveOrExpressionTail ")).append(byte0).toString());
        }
    }

    /**
     * This class accepts eight byte0 values, 0 through 7. All eight return the same element.
     */
    class ExplicitConstructorInvocation extends TSyntax {
        ExplicitConstructorInvocation(int i) {
            super(i);
        }

        /**
         * Each case returns aobj[0], so which of the eight values arrives changes nothing in the
         * result. It only decides whether the Error below is reached.
         */
        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            case 1: // '\001'
                return aobj[0];
            case 2: // '\002'
                return aobj[0];
            case 3: // '\003'
                return aobj[0];
            case 4: // '\004'
                return aobj[0];
            case 5: // '\005'
                return aobj[0];
            case 6: // '\006'
                return aobj[0];
            case 7: // '\007'
                return aobj[0];
            }
            // Values from 8 up, and any negative byte, end here. Java bytes are signed, so a
            // stored 0xFF is reported as "-1" in the message.
            throw new Error((new StringBuffer("PARSER BUG ExplicitConstructorInvocation ")).append(byte0).toString());
        }
    }

    class Expression extends TSyntax {
        Expression(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG Expression ")).append(byte0).toString());
        }
    }

    class ExpressionNn extends TSyntax {
        ExpressionNn(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ExpressionNn ")).append(byte0).toString());
        }
    }

    class ExpressionOpt extends TSyntax {
        ExpressionOpt(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ExpressionOpt ")).append(byte0).toString());
        }
    }

    class ExpressionStatement extends TSyntax {
        ExpressionStatement(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ExpressionStatement ")).append(byte0).toString());
        }
    }

    class ExtendsInterfaces extends TSyntax {
        ExtendsInterfaces(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ExtendsInterfaces ")).append(byte0).toString());
        }
    }

    class ExtendsInterfacesHead extends TSyntax {
        ExtendsInterfacesHead(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ExtendsInterfacesHead ")).append(byte0).toString());
        }
    }

    class ExtendsInterfacesOpt extends TSyntax {
        ExtendsInterfacesOpt(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ExtendsInterfacesOpt ")).append(byte0).toString());
        }
    }

    class ExtendsInterfacesTail extends TSyntax {
        ExtendsInterfacesTail(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ExtendsInterfacesTail ")).append(byte0).toString());
        }
    }

    /**
     * This class accepts byte0 values 0 to 2. From 3 on, the Error below is thrown.
     */
    class FieldAccess extends TSyntax {
        FieldAccess(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            case 1: // '\001'
                return aobj[0];
            case 2: // '\002'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG FieldAccess ")).append(byte0).toString());
        }
    }

    class FieldDeclaration extends TSyntax {
        FieldDeclaration(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG FieldDeclaration ")).append(byte0).toString());
        }
    }

    class Finally extends TSyntax {
        Finally(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG Finally ")).append(byte0).toString());
        }
    }

    /**
     * Only byte0 values 0 and 1 pass. The classes that accept two values (ForInit,
     * ForeachStatement, ForeachStatementNoShortIf) have the same limit.
     */
    class FloatingPointType extends TSyntax {
        FloatingPointType(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            case 1: // '\001'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG FloatingPointType ")).append(byte0).toString());
        }
    }

    class ForInit extends TSyntax {
        ForInit(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            case 1: // '\001'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ForInit ")).append(byte0).toString());
        }
    }

    class ForInitOpt extends TSyntax {
        ForInitOpt(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ForInitOpt ")).append(byte0).toString());
        }
    }

    class ForStatement extends TSyntax {
        ForStatement(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ForStatement ")).append(byte0).toString());
        }
    }

    class ForStatementNoShortIf extends TSyntax {
        ForStatementNoShortIf(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ForStatementNoShortIf ")).append(byte0).toString());
        }
    }

    class ForUpdate extends TSyntax {
        ForUpdate(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ForUpdate ")).append(byte0).toString());
        }
    }

    class ForUpdateOpt extends TSyntax {
        ForUpdateOpt(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ForUpdateOpt ")).append(byte0).toString());
        }
    }

    class ForeachStatement extends TSyntax {
        ForeachStatement(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            case 1: // '\001'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ForeachStatement ")).append(byte0).toString());
        }
    }

    class ForeachStatementNoShortIf extends TSyntax {
        ForeachStatementNoShortIf(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            case 1: // '\001'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ForeachStatementNoShortIf ")).append(byte0).toString());
        }
    }

    /**
     * This class accepts byte0 values 0 to 3, as ImportDeclaration does. A value of 4 already
     * throws.
     */
    class FormalParameter extends TSyntax {
        FormalParameter(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            case 1: // '\001'
                return aobj[0];
            case 2: // '\002'
                return aobj[0];
            case 3: // '\003'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG FormalParameter ")).append(byte0).toString());
        }
    }

    class FormalParameterList extends TSyntax {
        FormalParameterList(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG FormalParameterList ")).append(byte0).toString());
        }
    }

    class FormalParameterListHead extends TSyntax {
        FormalParameterListHead(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG FormalParameterListHead ")).append(byte0).toString());
        }
    }

    class FormalParameterListOpt extends TSyntax {
        FormalParameterListOpt(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG FormalParameterListOpt ")).append(byte0).toString());
        }
    }

    class FormalParameterListTail extends TSyntax {
        FormalParameterListTail(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG FormalParameterListTail ")).append(byte0).toString());
        }
    }

    /**
     * Like the other single-case classes, this one accepts only byte0 = 0. Any other value, even
     * 1, throws the Error and does not fall back to aobj[0].
     */
    class Goal extends TSyntax {
        Goal(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG Goal ")).append(byte0).toString());
        }
    }

    class IdentifierOpt extends TSyntax {
        IdentifierOpt(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG IdentifierOpt ")).append(byte0).toString());
        }
    }

    class IfThenElseStatement extends TSyntax {
        IfThenElseStatement(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG IfThenElseStatement ")).append(byte0).toString());
        }
    }

    class IfThenElseStatementNoShortIf extends TSyntax {
        IfThenElseStatementNoShortIf(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG IfThenElseStatementNoShortIf ")).append(byte0).toString());
        }
    }

    class IfThenStatement extends TSyntax {
        IfThenStatement(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG IfThenStatement ")).append(byte0).toString());
        }
    }

    /**
     * The four cases are identical. Merging them into one would not change the result for 0 to 3,
     * or the Error for other values.
     */
    class ImportDeclaration extends TSyntax {
        ImportDeclaration(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            case 1: // '\001'
                return aobj[0];
            case 2: // '\002'
                return aobj[0];
            case 3: // '\003'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ImportDeclaration ")).append(byte0).toString());
        }
    }

    class ImportDeclarations extends TSyntax {
        ImportDeclarations(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ImportDeclarations ")).append(byte0).toString());
        }
    }

    class ImportDeclarationsHead extends TSyntax {
        ImportDeclarationsHead(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ImportDeclarationsHead ")).append(byte0).toString());
        }
    }

    class ImportDeclarationsOpt extends TSyntax {
        ImportDeclarationsOpt(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ImportDeclarationsOpt ")).append(byte0).toString());
        }
    }

    class ImportDeclarationsTail extends TSyntax {
        ImportDeclarationsTail(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ImportDeclarationsTail ")).append(byte0).toString());
        }
    }

    class InclusiveOrExpression extends TSyntax {
        InclusiveOrExpression(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG InclusiveOrExpression ")).append(byte0).toString());
        }
    }

    class InclusiveOrExpressionHead extends TSyntax {
        InclusiveOrExpressionHead(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG InclusiveOrExpressionHead ")).append(byte0).toString());
        }
    }

    /**
     * This class follows the same single-case pattern. If a new byte0 value is sent here, it needs
     * its own case, or it reaches the Error.
     */
    class InclusiveOrExpressionNn extends TSyntax {
        InclusiveOrExpressionNn(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG InclusiveOrExpressionNn ")).append(byte0).toString());
        }
    }
}
