/*
 * CyclicFieldNode represents a field of a CyclicClassNode. It works out the field's type lazily
 * from the parse tree node that declares it, using the enclosing type node, and caches the
 * resolved class.
 */
package aos.jack.jac.compile;

import aos.other.Field;
import aos.other.ClassFile;

public class CyclicFieldNode extends Field {
    CyclicClassNode cyclicClass;
    ParseTreeNode node;
    TypeRefNode typeRef;
    ClassFile resolvedType;

    CyclicFieldNode(CyclicClassNode cnode, ParseTreeNode n) {
        super();
        cyclicClass = cnode;
        node = n;
        typeRef = null;
    }

    public ClassFile getType() {
        // A null typeRef means the type is unknown. If getType returns null, the lookup is retried
        // on every call and null is returned.
        if (typeRef == null) {
            typeRef = node.getType(cyclicClass.typeNode);
            if (typeRef != null)
                resolvedType = ClassFile.resolveClass(cyclicClass,typeRef.typeName());
        }
        return resolvedType;
    }
}
