package aos.jsdparse;

/** An entry on the queue of sync tokens.
*/
class SyncItem {
	int level;        // repeater/parser level.
	int index;		  // index of item in production.
	RuleItem token;   // sync token following repeaters.
	SyncItem next;	  // next on the queue.
	
	/**
	 * Pushes onto the front of the queue: the new item links to the previous head.
	 */
	SyncItem (int lev, int inx, RuleItem tk, SyncItem item) {
		level = lev;
		index = inx;	// index of item in current production.
		token = tk;		// sync token.
		next = item;	// next on the queue.
	}
}
