/*
 * Wraps either a field from a loaded class file or an already-known type as a symbol whose type is
 * a TypeRefNode. For a field, the type is built on first request from the field's ClassFile type
 * and cached in typeRef.
 */
package aos.jack.jac.compile;

import aos.other.ClassFile;
import aos.other.Field;


public class FieldRefNode extends ParseTreeNode implements SymbolScope {
    Field field;
    TypeRefNode typeRef;

    /**
     * Shares field and typeRef with the source; defCloneNode then clones typeRef when deep.
     */
    FieldRefNode(FieldRefNode source){
        super();
        field = source.field;
        typeRef = source.typeRef;
    }

    public ParseTreeNode defCloneNode(NodeCloner cloner, boolean deep){
        FieldRefNode retVal = this;
        if(deep){
          ParseTreeNode.cloneOrigin = this;
          retVal = new FieldRefNode(this);
          ParseTreeNode.cloneOrigin = null;
        }
        retVal.typeRef = (TypeRefNode)cloner.cloneNode(retVal.typeRef, deep);
        return retVal;
    }


    public FieldRefNode(ImportNode importNode, Field field) {
        this.field = field;
    }

    public FieldRefNode(TypeRefNode tre) {
        typeRef = tre;
    }

    public TypeRefNode getType(ParseTreeNode trn) {
        if (typeRef == null) {
            // If the field has no type, typeRef stays null and null is returned; the next call
            // tries again.
            ClassFile type = field.getType();
            if (type != null) {
                typeRef = newTypeRef(type);
                typeRef.propagateRoot(sourceFile, trn);
            }
        }
        return typeRef;
    }

    // A variable naming this field has the field's type.
    public TypeRefNode resolveSymbol(VariableNode var) {
        return getType(var);
    }

    TypeRefNode getTypeRef(ParseTreeNode trn) {
        getType(trn);
        return typeRef;
    }

    public String toString() {
        return field.toString();
    }
}
