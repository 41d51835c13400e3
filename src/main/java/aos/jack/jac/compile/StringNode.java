package aos.jack.jac.compile;

/**
 * StringNode objects wrap string literals.
 */

public
class StringNode extends ExpressionNode {
   public ParseTreeNode defCloneNode(Cloner cloner, boolean real) {
      StringNode result;

      // Deep clone...
      if (real) {
         cloneRoot = this;
         result = new StringNode(name);
         cloneRoot = null;
      } else {
         result = this;
      }
      // The expression fields are copied and the children cloned even when real is false.
      result.copyExpression(this);
      result.doDefCloneNode(cloner, real);
      return result;
   }

   // The argument must be the literal's String value.
   public StringNode(Object val) {
      // Throws ClassCastException for a non-String value.
      name = (String) val;
   }

   protected void propagateRoot(SourceFileWrapper f, ParseTreeNode p) {
      sourceFile = f;
      parent = p;
   }

   /**
    * Return the string value of the literal.
    */

   public Object getValue() {
      return name;
   }

   public boolean equals(Object other) {
      if (! (other instanceof StringNode)) {
         return false;
      }
      // Throws NullPointerException when this literal's value is null.
      return name.equals(((StringNode) other).name);
   }

   private void emitOctal(int c) {
      String oct;

      // Pads to three octal digits; example: 7 gives "0007", written as \007.
      oct = "000" + Integer.toOctalString(c);
      emit("\\" + oct.substring(oct.length() - 3));
   }

   private void emitUnicode(int c) {
      String oct;

      oct = "000" + Integer.toHexString(c);
      emit("\\u" + oct.substring(oct.length() - 4));
   }

   private void emitChars() {
      if (name == null || name.length() == 0) {
         return;
      }
      for (int i = 0; i < name.length(); ++i) {
         char c = name.charAt(i);
         switch (c) {
         case '\\':
            emit("\\\\");
            break;
         case '\n':
            emit("\\n");
            break;
         case '\r':
            emit("\\r");
            break;
         case '\"':
            emit("\\\"");
            break;
         case '\'':
            emit("\\'");
            break;
         case '\t':
            emit("\\t");
            break;
         case '\b':
            emit("\\b");
            break;
         case '\f':
            emit("\\f");
            break;
         default:

            // Other control characters get octal escapes and non-ASCII
            // characters get Unicode escapes.

            if (c <= 0177) {
               if (Character.isISOControl(c)) {
                  emitOctal(c);
               } else {
                  emitChar(c);
               }
            } else {
               emitUnicode(c);
            }
            break;
         }
      }
   }

   void resolveStringType(ParseTreeNode expr) {
      // The String type is looked up once and kept in stringType for later literals; the expr
      // argument is not used.
      if (stringType == null) {
         stringType = lookupType("String", false);
         stringType.resolve(this);
      }
   }

   protected void compile(int phase) {
      switch (phase) {
      // Phases 3 and 4 only resolve and check the type; other phases except 5 are reported as
      // illegal.
      case 3:
      case 4:
         resolveStringType(this);
         verifyType();
         return;

      case 5:

         emit("\"");
         emitChars();
         emit("\"");
         break;
      default:
         reportIllegal("compile(" + phase + ")");
      }
   }
}
