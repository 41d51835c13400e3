/*
 * Wraps a parse tree node as Java code: its compiled text preceded by a newline.
 */
package aos.other;

import aos.apib.apic.boot.Code;
import aos.jack.jac.compile.ParseTreeNode;

public class NodeCode extends Code {
  public NodeCode(ParseTreeNode node) {
    super();
    lang = "java";
    code =
      new StringBuffer("\n").append(
        node.compileToString()
      ).toString();
  }
}
