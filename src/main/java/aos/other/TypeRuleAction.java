/*
 * Builds the result of the "Type" rule from its parsed parts, chosen by production label. Labels 0
 * to 3 give a type reference node, an integer count, the first part unchanged, or a logical node;
 * any other label gives null.
 */
package aos.other;

import aos.jack.jac.compile.LogicalNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jsdparse.Context;

class TypeRuleAction extends LanguageSyntax {

	TypeRuleAction () {super ("Type");}

	protected Object action (Object[] d, byte label, Context vm) {

		Object r = null;

		Object[] arraydummy;
	
		int intdummy=0;

		switch (label) {

			case 0:
			{
				r = new TypeRefNode(d[0], ((Integer)(d[1]))); 
			}
			break;

			case 1:
			{
				intdummy = 0; 
					arraydummy = ((Object[])(d[0])); 
					if (arraydummy.length != 0){ 
						// The count is half the first inner array's length: 6 entries give 3, and
						// an empty outer array gives 0.
						intdummy = ((Object[])(arraydummy[0])).length / 2;
					} 
				r = new Integer(intdummy); 
			}
			break;

			case 2:
			{
				r = d[0]; 
			}
			break;

			case 3:
			{
				r = new LogicalNode(d[1]); 
			}
			break;

		}

		return r;
	}
}
