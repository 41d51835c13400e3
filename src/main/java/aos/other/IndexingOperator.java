/*
 * Turns a parsed sequence stored in groups of three into an array holding only each group's middle
 * element.
 */
package aos.other;

import aos.jsdparse.Context;

class IndexingOperator extends LanguageSyntax {

	IndexingOperator() {
		super("Indexing");
	}

	protected Object action(Object[] n, byte bytype, Context ctx) {

		Object[] programOrder = (Object[]) n[0];

		Object[] pairsOrder = new Object[programOrder.length / 3];	// Elements come in groups of three

		for (int i = 0; i < pairsOrder.length; i++) {

			// Example: [a,b,c,d,e,f] gives [b,e]; a leftover partial group is dropped.
			pairsOrder[i] = programOrder[3 * i + 1];
		}

		return pairsOrder;
	}
}
