/*
 * Represents a string literal whose value is held in name. In phases 3 and 4 it takes the shared
 * String type; in phase 5 it prints the value back as a double-quoted Java literal, escaping
 * characters through emitChars and its octal and Unicode helpers. Any other phase goes to
 * missingMethod.
 */
package aos.jack.jac.compile;

/**
 * StringNode objects wrap string literals.
 */

public
class StringNode extends ExpressionNode {
   public ParseTreeNode defCloneNode(NodeCloner cloner, boolean real) {
      StringNode result;

      // Deep clone...
      if (real) {
         cloneOrigin = this;
         result = new StringNode(name);
         cloneOrigin = null;
      } else {
         result = this;
      }
      result.copyExpression(this);
      result.doDefCloneNode(cloner, real);
      return result;
   }

   // The argument must be the literal's String value.
   public StringNode(Object val) {
      // A value that is not a String fails here with ClassCastException.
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
      return name.equals(((StringNode) other).name);
   }

   private void emitOctal(int c) {
      String oct;

      // Padding and keeping the last three digits gives a fixed three-digit escape: c = 7 gives
      // "0007", then "007", printed as \007.
      oct = "000" + Integer.toOctalString(c);
      print("\\" + oct.substring(oct.length() - 3));
   }

   private void emitUnicode(int c) {
      String oct;

      oct = "000" + Integer.toHexString(c);
      print("\\u" + oct.substring(oct.length() - 4));
   }

   private void emitChars() {
      if (name == null || name.length() == 0) {
         return;
      }
      for (int i = 0; i < name.length(); ++i) {
         char c = name.charAt(i);
         switch (c) {
         case '\\':
            print("\\\\");
            break;
         case '\n':
            print("\\n");
            break;
         case '\r':
            print("\\r");
            break;
         case '\"':
            print("\\\"");
            break;
         case '\'':
            print("\\'");
            break;
         case '\t':
            print("\\t");
            break;
         case '\b':
            print("\\b");
            break;
         case '\f':
            print("\\f");
            break;
         default:

            // Other control characters get octal escapes and non-ASCII
            // characters get Unicode escapes.

            if (c <= 0177) {
               if (Character.isISOControl(c)) {
                  emitOctal(c);
               } else {
                  print(c);
               }
            } else {
               emitUnicode(c);
            }
            break;
         }
      }
   }

   // The String type, shared by all string literals.
   static TypeRefNode stringType;

   void resolveType(ParseTreeNode expr) {
      // Resolved once by the first literal compiled and then reused, so every StringNode shares
      // one TypeRefNode.
      if (stringType == null) {
         stringType = newTypeRef("String", false);
         stringType.resolve(this);
      }
      type = stringType;
   }

   protected void compile(int phase) {
      switch (phase) {
      case 3:
      case 4:
         resolveType(this);
         verifyType();
         return;

      case 5:

         // Example: the value a"b followed by a newline prints as "a\"b\n".
         print("\"");
         emitChars();
         print("\"");
         break;
      default:
         missingMethod("compile(" + phase + ")");
      }
   }
}
