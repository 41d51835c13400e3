package aos.other;
import aos.jsdparse.Context;

/**
 * Parser whose syntax nodes pass the first symbol of the reduced rule on as their value.
 */
public class JavaSyntaxParser extends Parser {

    /**
     * Inner classes are non-static, so each instance belongs to an enclosing JavaSyntaxParser and
     * can only be created through one. The same shape repeats in every class below.
     */
    class InclusiveOrExpressionNnHead extends TSyntax {

        /**
         * The id is handed to TSyntax unchanged; no range check happens here.
         */
        InclusiveOrExpressionNnHead(int p_nId) { super(p_nId); }

        /**
         * b picks the case. Only 0 and 1 are accepted here, and both return element 0, so the
         * result does not show which case was taken. The other elements and p_context are never
         * read.
         */
        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                // Reading element 0 assumes a non-empty array. An empty one throws
                // ArrayIndexOutOfBoundsException instead of the parser error, and a null element 0
                // is passed on as null.
                case 0x0: return p_arrayObject[0];
                case 0x1: return p_arrayObject[0];
                // This throws Error rather than Exception, so a catch (Exception) block around the
                // parse will not stop it. b is a signed byte printed in decimal: 0xB shows as 11,
                // and (byte) 0x80 shows as -128.
                default: throw new Error("PARSER BUG InclusiveOrExpressionNnHead " + b);
            }
        }
    }

    class InclusiveOrExpressionNnTail extends TSyntax {

        InclusiveOrExpressionNnTail(int p_nId) { super(p_nId); }

        /**
         * Only b == 0 is accepted. Every other value reaches the default branch, including
         * negative ones.
         */
        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InclusiveOrExpressionNnTail " + b);
            }
        }
    }

    class InclusiveOrExpressionTail extends TSyntax {

        InclusiveOrExpressionTail(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InclusiveOrExpressionTail " + b);
            }
        }
    }

    class InstanceofExpression extends TSyntax {

        InstanceofExpression(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InstanceofExpression " + b);
            }
        }
    }

    class InstanceofExpressionHead extends TSyntax {

        InstanceofExpressionHead(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InstanceofExpressionHead " + b);
            }
        }
    }

    class InstanceofExpressionNn extends TSyntax {

        InstanceofExpressionNn(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InstanceofExpressionNn " + b);
            }
        }
    }

    class InstanceofExpressionNnHead extends TSyntax {

        InstanceofExpressionNnHead(int p_nId) { super(p_nId); }

        /**
         * Two accepted cases, 0 and 1, with the same result, as in InclusiveOrExpressionNnHead.
         */
        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                case 0x1: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InstanceofExpressionNnHead " + b);
            }
        }
    }

    class InstanceofExpressionNnTail extends TSyntax {

        InstanceofExpressionNnTail(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InstanceofExpressionNnTail " + b);
            }
        }
    }

    class InstanceofExpressionTail extends TSyntax {

        InstanceofExpressionTail(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InstanceofExpressionTail " + b);
            }
        }
    }

    class IntegralType extends TSyntax {

        IntegralType(int p_nId) { super(p_nId); }

        /**
         * Five cases, 0x0 to 0x4, all yield element 0, and a b of 5 throws. A new case has to be
         * added here as well, or reducing with it fails.
         */
        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                case 0x1: return p_arrayObject[0];
                case 0x2: return p_arrayObject[0];
                case 0x3: return p_arrayObject[0];
                case 0x4: return p_arrayObject[0];
                // The message names the class, so a failure shows which switch lacked the case.
                default: throw new Error("PARSER BUG IntegralType " + b);
            }
        }
    }

    class InterfaceBody extends TSyntax {

        InterfaceBody(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InterfaceBody " + b);
            }
        }
    }

    class InterfaceDeclaration extends TSyntax {

        InterfaceDeclaration(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InterfaceDeclaration " + b);
            }
        }
    }

    class InterfaceMemberDeclaration extends TSyntax {

        InterfaceMemberDeclaration(int p_nId) { super(p_nId); }

        /**
         * Six accepted values, 0x0 to 0x5. They differ only in number, not in result.
         */
        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                case 0x1: return p_arrayObject[0];
                case 0x2: return p_arrayObject[0];
                case 0x3: return p_arrayObject[0];
                case 0x4: return p_arrayObject[0];
                case 0x5: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InterfaceMemberDeclaration " + b);
            }
        }
    }

    class InterfaceMemberDeclarations extends TSyntax {

        InterfaceMemberDeclarations(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InterfaceMemberDeclarations " + b);
            }
        }
    }

    class InterfaceMemberDeclarationsHead extends TSyntax {

        InterfaceMemberDeclarationsHead(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InterfaceMemberDeclarationsHead " + b);
            }
        }
    }

    class InterfaceMemberDeclarationsOpt extends TSyntax {

        InterfaceMemberDeclarationsOpt(int p_nId) { super(p_nId); }

        /**
         * Only case 0 exists here as well. Whatever element 0 holds is returned as is, null
         * included.
         */
        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InterfaceMemberDeclarationsOpt " + b);
            }
        }
    }

    class InterfaceMemberDeclarationsTail extends TSyntax {

        InterfaceMemberDeclarationsTail(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InterfaceMemberDeclarationsTail " + b);
            }
        }
    }

    class InterfaceType extends TSyntax {

        InterfaceType(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InterfaceType " + b);
            }
        }
    }

    class InterfaceTypeList extends TSyntax {

        InterfaceTypeList(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InterfaceTypeList " + b);
            }
        }
    }

    class InterfaceTypeListHead extends TSyntax {

        InterfaceTypeListHead(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InterfaceTypeListHead " + b);
            }
        }
    }

    class InterfaceTypeListTail extends TSyntax {

        InterfaceTypeListTail(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InterfaceTypeListTail " + b);
            }
        }
    }

    class Interfaces extends TSyntax {

        Interfaces(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG Interfaces " + b);
            }
        }
    }

    class InterfacesOpt extends TSyntax {

        InterfacesOpt(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InterfacesOpt " + b);
            }
        }
    }

    class LabeledStatement extends TSyntax {

        LabeledStatement(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG LabeledStatement " + b);
            }
        }
    }

    class LabeledStatementNoShortIf extends TSyntax {

        LabeledStatementNoShortIf(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG LabeledStatementNoShortIf " + b);
            }
        }
    }

    class Literal extends TSyntax {

        Literal(int p_nId) { super(p_nId); }

        /**
         * Accepts 0x0 through 0x5, six values, each passing element 0 through untouched; 6 throws.
         */
        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                case 0x1: return p_arrayObject[0];
                case 0x2: return p_arrayObject[0];
                case 0x3: return p_arrayObject[0];
                case 0x4: return p_arrayObject[0];
                case 0x5: return p_arrayObject[0];
                default: throw new Error("PARSER BUG Literal " + b);
            }
        }
    }

    class LocalVariableDeclaration extends TSyntax {

        LocalVariableDeclaration(int p_nId) { super(p_nId); }

        /**
         * Cases 0 and 1 return the same value, so callers cannot tell them apart by the result.
         */
        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                case 0x1: return p_arrayObject[0];
                default: throw new Error("PARSER BUG LocalVariableDeclaration " + b);
            }
        }
    }

    class LocalVariableDeclarationStatement extends TSyntax {

        LocalVariableDeclarationStatement(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG LocalVariableDeclarationStatement " + b);
            }
        }
    }

    class MethodBody extends TSyntax {

        MethodBody(int p_nId) { super(p_nId); }

        /**
         * Two accepted cases, 0 and 1, both returning element 0; any other b throws.
         */
        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                case 0x1: return p_arrayObject[0];
                default: throw new Error("PARSER BUG MethodBody " + b);
            }
        }
    }

    class MethodDeclaration extends TSyntax {

        MethodDeclaration(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG MethodDeclaration " + b);
            }
        }
    }

    class MethodDeclarator extends TSyntax {

        MethodDeclarator(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG MethodDeclarator " + b);
            }
        }
    }

    class MethodDeclaratorHead extends TSyntax {

        MethodDeclaratorHead(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG MethodDeclaratorHead " + b);
            }
        }
    }

    class MethodDeclaratorTail extends TSyntax {

        MethodDeclaratorTail(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG MethodDeclaratorTail " + b);
            }
        }
    }

    class MethodHeader extends TSyntax {

        MethodHeader(int p_nId) { super(p_nId); }

        /**
         * Four cases, 0x0 to 0x3; a b of 4 reaches the default.
         */
        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                case 0x1: return p_arrayObject[0];
                case 0x2: return p_arrayObject[0];
                case 0x3: return p_arrayObject[0];
                default: throw new Error("PARSER BUG MethodHeader " + b);
            }
        }
    }

    class MethodInvocation extends TSyntax {

        MethodInvocation(int p_nId) { super(p_nId); }

        /**
         * Eight cases, 0x0 to 0x7, all returning element 0; a b of 8 throws.
         */
        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                case 0x1: return p_arrayObject[0];
                case 0x2: return p_arrayObject[0];
                case 0x3: return p_arrayObject[0];
                case 0x4: return p_arrayObject[0];
                case 0x5: return p_arrayObject[0];
                case 0x6: return p_arrayObject[0];
                case 0x7: return p_arrayObject[0];
                default: throw new Error("PARSER BUG MethodInvocation " + b);
            }
        }
    }



    class Modifier extends TSyntax {

        Modifier(int p_nId) { super(p_nId); }

        /**
         * Eleven accepted values, 0x0 to 0xA, which is 0 to 10 in decimal. 0xB, printed as 11 in
         * the message, is the first one rejected.
         */
        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                case 0x1: return p_arrayObject[0];
                case 0x2: return p_arrayObject[0];
                case 0x3: return p_arrayObject[0];
                case 0x4: return p_arrayObject[0];
                case 0x5: return p_arrayObject[0];
                case 0x6: return p_arrayObject[0];
                case 0x7: return p_arrayObject[0];
                case 0x8: return p_arrayObject[0];
                case 0x9: return p_arrayObject[0];
                case 0xA: return p_arrayObject[0];
                // Values from 0xB up to 0x7F, and all negative bytes, end here.
                default: throw new Error("PARSER BUG Modifier " + b);
            }
        }
    }

    class Modifiers extends TSyntax {

        Modifiers(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG Modifiers " + b);
            }
        }
    }

    class ModifiersHead extends TSyntax {

        ModifiersHead(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG ModifiersHead " + b);
            }
        }
    }
}
