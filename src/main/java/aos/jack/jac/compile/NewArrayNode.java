/*
 * Represents an array creation expression made of an element type reference, sized dimension
 * expressions and an optional initializer. Construction adds the count of sized and empty bracket
 * pairs to the type reference's arity, resolution makes that type reference the expression's type,
 * and pass 5 writes it back as source text. Cloning and root propagation walk all three children,
 * while type visiting covers only the dims and the initializer.
 */
package aos.jack.jac.compile;

/**
 * Array creation expression; arrayType.arity counts all dimensions, both sized and empty.
 */
public class NewArrayNode extends ExpressionNode
{
   /**
    * Resolution makes this same object the expression's type, so arity changes here show through
    * type as well.
    */
   TypeRefNode arrayType;
   /**
    * Sized dimensions in source order; null when there are none, which the helpers below treat as
    * an empty list.
    */
   public ExpressionNode[] dims;

   /**
    * Grows by copying into an array one longer and returns the old count, the new element's index;
    * the insert, remove and lookup helpers that follow use the same null-means-empty rule.
    */
   public int addDim(ExpressionNode val) {
      int __size = (dims == null) ? 0 : dims.length;
      ExpressionNode[] __tmp = new ExpressionNode[__size + 1];
      for (int i=0; i < __size; i++) __tmp[i] = dims[i];
      __tmp[__size] = val;
      dims = __tmp;
      return __size;
   }

   public int insertDim(ExpressionNode val, int index) {
      int __size = (dims == null) ? 0 : dims.length;
      ExpressionNode[] __tmp = new ExpressionNode[__size + 1];
      for (int i=0; i < index; i++) __tmp[i] = dims[i];
      __tmp[index] = val;
      for (int i=index; i < __size; i++) __tmp[i+1] = dims[i];
      dims = __tmp;
      return __size;
   }

   /**
    * Removing the only remaining dim sets dims to null rather than to an empty array.
    */
   public ExpressionNode removeDim(int index) {
      if (dims == null || index < 0 || index >= dims.length)
         return null;
      ExpressionNode save = dims[index];
      if (dims.length == 1) {
         dims = null;
         return save;
      }
      ExpressionNode[] __tmp = new ExpressionNode[dims.length - 1];
      for (int i=0; i < index; i++) __tmp[i] = dims[i];
      for (int i=index+1; i < dims.length; i++)
         __tmp[i-1] = dims[i];
      dims = __tmp;
      return save;
   }

   public int indexOfDim(Object val) {
      if (dims == null) return -1;
      for (int i=0; i < ((dims == null) ? 0 : dims.length); i++)
         if (dims[i].equals(val))
            return i;
      return -1;
   }

   public int dimCount() {
      if (dims == null) return 0;
      return dims.length;
   }

   public void setDims(Object[] val) {
      if (val == null) {
         dims = null;
         return;
      }
      dims = new ExpressionNode[val.length];
      for (int i=0; i < ((val == null) ? 0 : val.length); i++)
         dims[i] = (ExpressionNode)val[i];
   }

   /**
    * Optional initializer, written straight after the brackets; null when absent.
    */
   public ExpressionNode init;

   NewArrayNode() {}

   /**
    * A deep clone first copies the field references and a fresh dims array, then arrayType, init
    * and each dim go through mapping.cloneNode. With deep false the clone is this node, so its own
    * children are replaced in place.
    */
   public ParseTreeNode defCloneNode(NodeCloner mapping, boolean deep) {
      NewArrayNode __clone = this;
      if (deep) {
         ParseTreeNode.cloneOrigin = this;
         __clone = new NewArrayNode();
         __clone.arrayType = arrayType;
         __clone.init = init;
         __clone.setDims(dims);
         ParseTreeNode.cloneOrigin = null;
      }
      __clone.arrayType = (aos.jack.jac.compile.TypeRefNode)mapping.cloneNode(__clone.arrayType, deep);
      __clone.init = (ExpressionNode)mapping.cloneNode(__clone.init, deep);
      for (int i=0; i < ((dims == null) ? 0 : dims.length); i++)
         __clone.dims[i] = (ExpressionNode)mapping.cloneNode(dims[i], deep);
      __clone.copyExpression(this);
      __clone.doDefCloneNode(mapping, deep);
      return __clone;
   }

   void report(int level) {
      printTree(level, "NewArrayNode");
      printTree(level, "type:");
      if (arrayType != null) arrayType.report(level + 2);
      printTree(level, "init:");
      if (init != null) init.report(level + 2);
      printTree(level, "index:");
      for (int __i=0; __i < ((dims == null) ? 0 : dims.length); __i++)
         dims[__i].report(level + 2);
      printTree(level, "type:");
      if (type != null) type.report(level + 2);
      printTree(level, "----");
   }

   /**
    * index must be an Object[] of expressions and brackets an Integer. For "new int[3][]": one dim
    * plus one bracket adds 2 to arity.
    */
   public NewArrayNode(Object type, Object index, Object brackets) {
      arrayType = (TypeRefNode) type;
      setDims((Object[]) index);
      arrayType.arity += dimCount();
      arrayType.arity += ((Integer) brackets).intValue();
   }

   /**
    * Same arity rule as the three-argument form, with init stored as well: "new int[]{1,2}" has no
    * dims and one bracket pair, so arity rises by 1.
    */
   public NewArrayNode(Object type, Object index, Object brackets, Object init) {
      arrayType = (TypeRefNode) type;
      this.init = (ExpressionNode) init;
      setDims((Object[]) index);
      arrayType.arity += dimCount();
      arrayType.arity += ((Integer) brackets).intValue();
   }

   /**
    * type must already be resolved, since it is compared with equals; dims are compared pairwise
    * only after the counts match, so the loop never reads past newArray.dims.
    */
   public boolean equals(Object rh) {
      if (!(rh instanceof NewArrayNode)) return false;
      NewArrayNode newArray = (NewArrayNode) rh;
      if (!arrayType.equals(newArray.arrayType)
         || (init != null && !init.equals(newArray.init))
         || !type.equals(newArray.type)
         || dimCount() != newArray.dimCount())
             return false;
       for (int i = 0; i < ((dims == null) ? 0 : dims.length); i++)
            if (!dims[i].equals(newArray.dims[i]))
               return false;
      return true;
   }

   protected void propagateRoot(SourceFileWrapper newRoot, ParseTreeNode newParent) {
      sourceFile = newRoot;
      parent = newParent;
      // arrayType must be non-null here, while init and dims may be absent.
      arrayType.propagateRoot(newRoot, this);
      if (init != null) init.propagateRoot(newRoot, this);
      for (int i = 0; i < ((dims == null) ? 0 : dims.length); i++)
         dims[i].propagateRoot(newRoot, this);
   }

   /**
    * The result type is arrayType itself, with its full dimension count.
    */
   void resolveType(ParseTreeNode context) {
     NewArrayNode array = this;
     // Children resolve against this node rather than the given context.
     arrayType.resolve(array);
     if (init != null) init.resolveType(array);
     for (int i = 0; i < ((dims == null) ? 0 : dims.length); i++)
       dims[i].resolveType(array);
     type = arrayType;
   }

   /**
    * Pass 3 compiles children, pass 4 resolves and checks the type, pass 5 writes source; any
    * other pass goes to missingMethod.
    */
   protected void compile(int pass) {
      switch(pass) {
      case 3:
	 if (init != null) init.compile(pass);
	 for (int i = 0; i < ((dims == null) ? 0 : dims.length); i++)
	    dims[i].compile(pass);
	 break;
      case 4:
	 resolveType(this);
	 verifyType();
	 break;
      case 5:
	print("new ");
	// arity is zero only while the type name is written and is restored after, so the brackets
	// below come from dims and the remaining count alone.
	int tmp = arrayType.arity;
	arrayType.arity = 0;
	print(arrayType.typeName());
	arrayType.arity = tmp;
        for (int i = 0; i < ((dims == null) ? 0 : dims.length); i++) {
           print("[");
	   dims[i].compile(pass);
	   print("]");
        }
	// Unsized dimensions: arity 3 with one dim writes "new T[e][][]".
	for (int i = dimCount(); i < arrayType.arity;
          i++) print("[]");
	// The initializer is written immediately after the last bracket pair, with no separator.
	if (init != null) init.compile(pass);
	break;
      default:
	missingMethod("compile(" + pass + ")");
      }
   }

   /**
    * arrayType is not visited here; only the dimension expressions and the initializer are, each
    * skipped when null.
    */
   public void visitType(TypeNode fatNode, int dcFlags, boolean retVal) {
     for (int i = 0; i < ((dims == null) ? 0 : dims.length); i++) {
        if (dims[i] != null) dims[i].visitType(fatNode, dcFlags, retVal);
     }
     if (init != null) init.visitType(fatNode, dcFlags, retVal);

   }


}
