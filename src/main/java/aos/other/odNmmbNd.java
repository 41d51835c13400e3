package aos.other;

/**
 * A node of a PrefixTable bucket: one symbol, its index in the grammar's symbol list, and the
 * next node of the bucket.
 */
class odNmmbNd
{
	String opmmCprd;	// the symbol's spelling
	int kind;		// index in the symbol list
	odNmmbNd opzWOCpr;	// next in bucket, no longer than this one

	odNmmbNd(String word, int kind) {
		opmmCprd = word;
		this.kind = kind;
	}
}
