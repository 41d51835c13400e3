/*
 * Builds results for a "ParameterList" grammar rule: production 0 takes the list in the second
 * value and keeps its items without separators, and production 1 wraps all values in a
 * ParameterNode.
 */
package aos.other;

import aos.jack.jac.compile.ParameterNode;
import aos.jsdparse.Context;

class ParameterListAction extends LanguageSyntax {
	ParameterListAction() {
		super("ParameterList");
	}

	protected Object action(Object values[], byte productionIndex,
			Context c) {
		switch (productionIndex) {
		case 0 :
			Object kids[] = (Object[])values[1];
			// first kid is list
			if (kids.length > 0) {
				Object query[] = (Object[])kids[0];
				// Rounding up fits lists of odd length; a query of 5 elements (item, separator,
				// item, separator, item) gives 3 names, read from indexes 0, 2 and 4.
				Object names[] = new Object[(query.length + 1) / 2];
				// take every second element, skipping the separators
				for (int i = 0; i < names.length; i++) {
					Object value2 = query[2 * i];
					names[i] = value2; 
				}
				return names;
			} else return null;
		case 1 :
			return new ParameterNode(values);
		}
		return null;
	}
}
