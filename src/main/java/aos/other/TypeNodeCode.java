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
	// These two calls run before the source is read so that it is complete.
	comp.oiOPssuc();
	comp.preamble();
	StringBuffer source = new StringBuffer();
	// The source begins with a newline.
	source.append("\n").append(comp.compileToString());
	this.code = source.toString();
    }
}
