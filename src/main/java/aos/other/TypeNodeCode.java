package aos.other;

import aos.apib.apic.boot.Code;
import aos.jack.jac.compile.TypeNode;

/** Holds the Java source code generated for a TypeNode.
 */

public class TypeNodeCode extends Code {

    /** The constructor.
     * */
    public TypeNodeCode (TypeNode comp) {
	this.lang = "java";
	// The preamble (header comment, package and imports) is captured as the generated file's header.
	comp.pushOutput();
	comp.preamble();
	StringBuffer source = new StringBuffer();
	// The source begins with a newline.
	source.append("\n").append(comp.popOutput());
	this.code = source.toString();
    }
}
