/*
 * Represents a Java cast expression. Phase 3 resolves the target type and compiles the operand.
 * Phase 4 types the node and folds a constant operand into constantValue, and phase 5 prints the
 * cast back as text. getValue exposes that folded constant, so an enclosing expression can treat a
 * cast of a literal as constant.
 */
package aos.jack.jac.compile;

public class CastNode extends ExpressionNode {
    TypeRefNode castType;
    ExpressionNode operand;
    /**
     * Folded result of casting a constant operand; stays null when the operand is not constant or
     * the conversion is not handled.
     */
    Object constantValue;

    /**
     * Deep cloning builds a new node from the same child references, then clones the cast type and
     * operand through the cloner, so children pass through the cloner in both modes.
     */
    public ParseTreeNode defCloneNode(NodeCloner cloner, boolean deep){
        CastNode retVal = this;
        if(deep){
          ParseTreeNode.cloneOrigin = this;
          retVal = new CastNode(this.castType, this.operand);
          ParseTreeNode.cloneOrigin = null;
        }
        retVal.castType = (TypeRefNode)cloner.cloneNode(retVal.castType, deep);
        retVal.operand = (ExpressionNode)cloner.cloneNode(retVal.operand, deep);
        retVal.copyExpression(this);
        retVal.doDefCloneNode(cloner, deep);
        return retVal;
    }


    public CastNode(Object castType, Object operand) {
        this.castType = (TypeRefNode) castType;
        this.operand = (ExpressionNode) operand;
    }

    void report(int indent) {
        printTree(indent, "CastNode");
        printTree(indent, "name = " + name);
        printTree(indent, "type:");
        if (castType != null) castType.report(indent + 2);
        printTree(indent, "expression:");
        if (operand != null) operand.report(indent + 2);
        // This second type section is the resolved expression type, as opposed to the written cast
        // type above.
        printTree(indent, "type:");
        if (type != null) type.report(indent + 2);
        printTree(indent, "----");
    }

    protected void propagateRoot(SourceFileWrapper sfw, ParseTreeNode parent) {
        sourceFile = sfw;
        this.parent = parent;
        castType.propagateRoot(sfw, this);
        operand.propagateRoot(sfw, this);
    }

    void resolveType(ParseTreeNode trn) {
        // The operand is typed first; only when it has a type does this node take the cast type as
        // its own, otherwise an error is reported unless the cast type is quiet.
        operand.resolveType(this);
        if (operand.type != null) {
            type = castType;
            type.resolve(this);
        } else if (!castType.quiet) {
            castType.error("Unresolved Type Cast");
        }
        // Note, this only will work with simple types
        Object val = operand.getValue();
        if (val == null) return; //value is not constant
        // Numeric constants are converted with the matching Number method, so Java narrowing
        // applies: 3.7 cast to int folds to 3, and 300 cast to byte folds to 44.
        if (val instanceof Number) {
            Number number = (Number) val;
            if (castType.typeName().equals("int")) {
                constantValue = new Integer(number.intValue());
                return;
            }
            if (castType.typeName().equals("float")) {
                constantValue = new Float(number.floatValue());
                return;
            }
            if (castType.typeName().equals("double")) {
                constantValue = new Double(number.doubleValue());
                return;
            }
            if (castType.typeName().equals("long")) {
                constantValue = new Long(number.longValue());
                return;
            }
            if (castType.typeName().equals("byte")) {
                constantValue = new Byte(number.byteValue());
                return;
            }
            if (castType.typeName().equals("char")) {
                // char goes through intValue, so 65.9 becomes the character with code 65.
                constantValue = new Character((char) number.intValue());
                return;
            }
            if (castType.typeName().equals("short")) {
                constantValue = new Short(number.shortValue());
                return;
            }
            return; //Unknown type -- value not constant
        }
        // A boolean constant folds only for a cast to boolean; other targets leave it
        // non-constant.
        if (val instanceof Boolean) {
            Boolean number = (Boolean) val;
            if (castType.typeName().equals("boolean")) {
                constantValue = number;
                return;
            }
            //ignore others for now
            return; //Casts to another type
        }
        // A string constant folds only for a cast to java.lang.String or java.lang.Object, keeping
        // the same string.
        if (val instanceof String) {
            String string = (String) val;
            if (castType.typeName().equals("java.lang.String")) {
                constantValue = string;
                return;
            }
            if (castType.typeName().equals("java.lang.Object")) {
                constantValue = string;
                return;
            }
            return; // Casting to something kinda surprising
        }
        //Whatever it was appears not to be a constant
        return;
    }

    protected void compile(int phase) {
        switch (phase) {
            case 3:
                castType.resolve(this);
                operand.compile(phase);
                return;
            case 4:
                resolveType(this);
                verifyType();
                return;
            case 5:
                print("(");
                print(castType.asString());
                print(") ");
                operand.compile(phase);
                return;
            default:
                missingMethod("compile(" + phase + ")");
        }
    }

    int genIndex(GeneratorContainer gc, boolean branchOnly) {
        return gc.addGenCursor(this, branchOnly);
    }

    public Object getValue() {
        return constantValue;
    }

    /**
     * Two casts are equal when both their cast types and operands are equal; the folded value
     * plays no part.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof CastNode)) return false;
        CastNode alt = (CastNode) obj;
        if (!castType.equals(alt.castType)) return false;
        if (!operand.equals(alt.operand)) return false;
        return true;
    }

    /**
     * Only the operand is visited; the cast type is not passed on.
     */
    public void visitType(TypeNode tn, int mode, boolean final_flag) {
        if (operand != null) operand.visitType(tn, mode, final_flag);
    }
}
