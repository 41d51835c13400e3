/*
 * Buckets words by the low byte of their first character, with each word's array position as its
 * kind. Each bucket is a linked list kept longest first.
 */
package aos.other;

class PrefixTable
{
	PrefixTable(String[] ws) {
		for (int i=0; i<ws.length; i++)
			add(ws[i], i);
	}
	
	NamedIndex[] buckets = new NamedIndex[256];
	void add(String word, int kind) {
		int i = word.charAt(0) & 0xFF;
		buckets[i] = insert(new NamedIndex(word, kind), buckets[i]);
	}
	
	NamedIndex insert(NamedIndex n1, NamedIndex n2) {
		if (n2 == null)
			return n1;
		// Equal lengths go after existing entries, so earlier words stay ahead.
		if (n1.name.length() > n2.name.length()) {
			n1.next = n2;
			return n1;
		}
		else {
			n2.next = insert(n1, n2.next);
			return n2;
		}
	}
}
