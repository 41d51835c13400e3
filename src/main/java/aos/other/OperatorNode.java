/*
 * Syntax element named Operator whose action returns its first parsed value unchanged.
 */
package aos.other;

import aos.jsdparse.Context;

class OperatorNode extends LanguageSyntax {
  OperatorNode() {
    super("Operator");
  }

  protected Object action(Object[] values,
                          byte flags, Context context) {
    return values[0];
  }
}
