package aos.other;

class PrefixTable
{
	PrefixTable(String[] ws) {
		for (int i=0; i<ws.length; i++)
			add(ws[i], i);
	}
	
	odNmmbNd[] buckets = new odNmmbNd[256];
	void add(String word, int kind) {
		int i = word.charAt(0) & 0xFF;
		buckets[i] = insert(new odNmmbNd(word, kind), buckets[i]);
	}
	
	/**
	 * Keeps each bucket ordered longest word first; a word of equal length goes after those
	 * already present.
	 */
	odNmmbNd insert(odNmmbNd n1, odNmmbNd n2) {
		if (n2 == null)
			return n1;
		if (n1.opmmCprd.length() > n2.opmmCprd.length()) {
			n1.opzWOCpr = n2;
			return n1;
		}
		else {
			n2.opzWOCpr = insert(n1, n2.opzWOCpr);
			return n2;
		}
	}
}
