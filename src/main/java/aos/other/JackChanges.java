/*
 * Compares the chunk arrays of two SourceReaders and records, for each segment, whether it is
 * unchanged, moved, changed, added or deleted. compare builds a chain of Links for each text key,
 * then pairs identical text at identical positions, then pairs identical text by chain position.
 * It then regroups the leftovers by first text, last text and tail text, and pairs them again as
 * changed. Paired new-side links collect in result, sorted by index, followed by the unpaired
 * additions and the deletions. summarize, getOriginal and isChanged only read result and the two
 * sources, so compare has to run first.
 */
package aos.other;

import aos.apib.Base;
import aos.apib.OutStream;
import aos.jack.ed.LogWindow;
import aos.jack.ed.JackEd;
import aos.util.BaseClass;
import aos.util.StringUtils;

import java.util.Enumeration;
import java.util.Hashtable;

/*
 * Handle change information for the JACK IDE
 */
public class JackChanges {
	/**
	 * Both sources are read by compare and summarize; chunks on each must be non-null by then,
	 * since buildLinks tolerates null but summarize reads its length.
	 */
	SourceReader oldSource;
	SourceReader newSource;
	/**
	 * Maps each text key to the chain of still-unmatched links for the old array; newLinks does
	 * the same for the new array.
	 */
	Hashtable oldLinks=new Hashtable();
	Hashtable newLinks=new Hashtable();
	int unused;
	
	/**
	 * One segment's slot in a chain. index is its position in its own array, source is the
	 * position of its matched counterpart or -1, and depth counts the links from here to the end
	 * of the chain.
	 */
	class Link {
		Segment item;
		int index;
		int source;
		int depth;
		Link next;
		boolean changed;
		
		Link(Segment item, int index, Link next) {
			this.item = item;
			this.index = index;
			this.next = next;
			this.depth = (this.next == null? 1 : this.next.depth+1);
			this.source = -1;
			this.changed = true;
		}
		
		/**
		 * A deleted link has index -1 and keeps its old position in source, so it is ordered
		 * against the other link's index or source. For example, a deletion from old position 3
		 * precedes a link at index 5.
		 */
		boolean precedes(Link other) {
			if (this.index == -1)
				return this.source <= Math.max(other.index, other.source);
			else
				return (this.index < other.index);
		}
	}
	
	/**
	 * Walking backwards and prepending leaves each chain in ascending index order. For example,
	 * with texts A, B, A the key A gets the chain 0 then 2, and its head has depth 2.
	 */
	private Hashtable buildLinks(Segment[] children) {
		Hashtable table = new Hashtable();
		if (children == null) return table;
		for (int i = children.length - 1; i >= 0; i--) {
			String key = children[i].toString();
			table.put(key, new Link(children[i], i, (Link) table.get(key)));
		}
		return table;
	}
	
	/**
	 * Rebuilds chains keyed by firstText; recursion depth equals the chain length, and insertLink
	 * keeps each new chain sorted.
	 */
	private Hashtable groupByName(Link links) {
		if (links == null) return new Hashtable();
		Hashtable result = groupByName(links.next);
		links.next = null;
		String key = links.item.firstText();
		// The chains are rebuilt from the same Link objects, because each link's next is cleared
		// before it is reinserted.
		result.put(key, insertLink(links, (Link) result.get(key)));
		return result;
	}
	
	/**
	 * Same regrouping as groupByName, keyed on tailText.
	 */
	private Hashtable groupByCaption(Link links) {
		if (links == null) return new Hashtable();
		Hashtable result = groupByCaption(links.next);
		links.next = null;
		String key = links.item.tailText();
		result.put(key, insertLink(links, (Link) result.get(key)));
		return result;
	}
	
	/**
	 * Same regrouping, keyed on lastText.
	 */
	private Hashtable groupByTag(Link links) {
		if (links == null) return new Hashtable();
		Hashtable result = groupByTag(links.next);
		links.next = null;
		String key = links.item.lastText();
		result.put(key, insertLink(links, (Link) result.get(key)));
		return result;
	}
	
	/**
	 * Walks both ascending chains like a merge and pairs only links that sit at the same index in
	 * both arrays, marking the new side unchanged. For example, old indexes 0 and 2 against new
	 * indexes 2 and 4 pair only at 2.
	 */
	private void matchSame(Link e1, Link e2) {
		if (e1 == null || e2 == null)
			return;
		else if (e1.index == e2.index) {
			e1.source = e2.source = e1.index;
			e2.changed = false;
			matchSame(e1.next, e2.next);
		} else if (e1.index < e2.index)
			matchSame(e1.next, e2);
		else
			matchSame(e1, e2.next);
	}
	
	/**
	 * Pairs links by how many remain in each chain. When the chains differ in length, the longer
	 * side skips its head only if that head lies before the other's head. For example, old 1 and 5
	 * against new 3 skips old 1 and then pairs 5 with 3. A strict pass leaves the pair unchanged;
	 * otherwise it is marked changed.
	 */
	private void matchFlagged(Link e1, Link e2, boolean flag) {
		if (e1 == null || e2 == null)
			return;
		else if (e2.depth == e1.depth) {
			e2.source = e1.index;
			e1.source = e2.index;
			e2.changed = !flag;
			matchFlagged(e1.next, e2.next, flag);
		} else if (e1.depth > e2.depth) {
			if (e2.index > e1.index)
				matchFlagged(e1.next, e2, flag);
			else {
				e2.source = e1.index;
				e1.source = e2.index;
				e2.changed = !flag;
				matchFlagged(e1.next, e2.next, flag);
			}
		} else { // e1.depth < e2.depth
			if (e1.index > e2.index)
				matchFlagged(e1, e2.next, flag);
			else {
				e2.source = e1.index;
				e1.source = e2.index;
				e2.changed = !flag;
				matchFlagged(e1.next, e2.next, flag);
			}
		}
	}
	
	/**
	 * Returns fresh copies of the unmatched links, with source reset to -1. This leaves the
	 * original chain intact for the keepMatched call that follows it.
	 */
	private Link dropMatched(Link links) {
		if (links == null)
			return null;
		else if (links.source != -1)
			return dropMatched(links.next);
		else
			return new Link(
					links.item,
					links.index,
					dropMatched(links.next));
	}
	
	/**
	 * Filters the chain in place down to matched links and recomputes depth on the way back up.
	 */
	private Link keepMatched(Link links) {
		if (links == null)
			return null;
		else if (links.source == -1)
			return keepMatched(links.next);
		else {
			links.next = keepMatched(links.next);
			links.depth = (links.next == null? 1 : links.next.depth+1);
			return links;
		}
	}
	
	/**
	 * Appends list2 after the tail of list1 by relinking list1 and recomputing its depths; it
	 * returns list2 when list1 is empty.
	 */
	private Link joinLists(Link list1, Link list2) {
		if (list2 == null)
			return list1;
		else if (list1 == null)
			return list2;
		else {
			list1.next = joinLists(list1.next, list2);
			list1.depth = (list1.next == null? 1 : list1.next.depth+1);
			return list1;
		}
	}
	
	/**
	 * The slot's old next is discarded, so only that single link is inserted, in precedes order.
	 * Depths are recomputed along the path that was walked.
	 */
	private Link insertLink(Link slot, Link list) {
		slot.next = null;
		slot.depth = 1;
		if (list == null)
			return slot;
		else if (slot.precedes(list)) {
			slot.next = list;
			slot.depth = list.depth + 1;
			return slot;
		} else {
			list.next = insertLink(slot, list.next);
			list.depth = list.next.depth + 1;
			return list;
		}
	}
	
	/**
	 * Inserts the links of list1 one at a time into list2.
	 */
	private Link mergeLists(Link list1, Link list2) {
		if (list1 == null)
			return list2;
		else
			return insertLink(list1, mergeLists(list1.next, list2));
	}
	
	/**
	 * Recursive insertion sort that reuses the same links.
	 */
	private Link sortLinks(Link links) {
		if (links == null)
			return null;
		else
			return insertLink(links, sortLinks(links.next));
	}
	
	/**
	 * An emptied chain removes its key, so later passes skip it.
	 */
	private void replaceEntry(Hashtable table, String key, Link links) {
		table.remove(key);
		if (links != null)
			table.put(key, links);
	}
	
	/**
	 * Only keys present in oldLinks are visited. Text that appears only in the new array stays in
	 * newLinks and ends up as an addition.
	 */
	private void matchUnchanged() {
		Enumeration keys = oldLinks.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			Link e1 = (Link) oldLinks.get(key);
			Link e2 = (Link) newLinks.get(key);
			matchSame(e1, e2);
			replaceEntry(oldLinks, key, dropMatched(e1));
			replaceEntry(newLinks, key, dropMatched(e2));
			result = sortLinks(joinLists(result, keepMatched(e2)));
		}
	}
	
	/**
	 * Same flow as matchUnchanged, but uses matchFlagged with the given strictness.
	 */
	private void matchMoved(boolean strict) {
		Enumeration keys = oldLinks.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			Link e1 = (Link) oldLinks.get(key);
			Link e2 = (Link) newLinks.get(key);
			matchFlagged(e1, e2, strict);
			replaceEntry(oldLinks, key, dropMatched(e1));
			replaceEntry(newLinks, key, dropMatched(e2));
			result = sortLinks(joinLists(result, keepMatched(e2)));
		}
	}
	
	/**
	 * Concatenates every chain in whatever order the table enumerates it, so the result is
	 * unsorted until it is regrouped or merged.
	 */
	private Link flatten(Hashtable table) {
		Link result = null;
		Enumeration keys = table.keys();
		while (keys.hasMoreElements()) {
			result = joinLists((Link) table.get((String) keys.nextElement()),
					result);
		}
		return result;
	}
	
	/**
	 * Moves each old index into source and sets index to -1, which summarize and precedes treat as
	 * a deletion ordered by its old position.
	 */
	private Link markDeleted(Link list) {
		Link p = list;
		while (p != null) {
			p.source = p.index;
			p.index = -1;
			p = p.next;
		}
		return list;
	}
	
	/**
	 * After compare, holds the new-side links sorted by index, with deletions placed by their old
	 * position.
	 */
	Link result = null;
	
	void debugDump(String msg, Base item) {
		if (item == null)
			System.err.println(msg + "null");
		else {
			System.err.println(msg + " object ");
			OutStream.writeObject(System.err, item);
		}
	}
	
	/**
	 * Linear search by identity of the owning object; the cast throws if item is not a BaseClass.
	 */
	Link findLink(Base item) {
		BaseClass tgt = (BaseClass)item;
		
		for (Link p = result; p != null; p = p.next) {
			if ( p.item.owner == tgt)
				return p;
		}
		
		return null;
	}
	
	public Base getOriginal(Base item) {
		Link l = findLink(item);
		// A source of -1 means the item was added, so it has no original.
		if (l != null && l.source != -1)
			return (Base) oldSource.chunks[l.source].owner;
		return null;
	}
	
	public boolean isChanged(Base item) {
		Link l = findLink(item);
		if (l==null) {
			if (JackEd.debugMode) {
				System.err.println("** originChange null (Jack.debug is on)");
				debugDump("** ", item);
			}
		} else {
			if (JackEd.debugMode) {
				System.err.println("** originChange "+l.changed+" (Jack.debug is on)");
				debugDump("** ", item);
			}
		}
		// An item not found in result is reported as changed.
		return (l == null) ? true : l.changed;
	}
	
	public void compare(SourceReader old, SourceReader nu) {
		oldSource = old;
		newSource = nu;
		// Link index and source values are positions in these chunk arrays, which getOriginal and
		// summarize read back.
		oldLinks = buildLinks(old.chunks);
		newLinks = buildLinks(nu.chunks);
		matchUnchanged();
		// Matches in this pass count as unchanged; the later passes,
		// regrouped by name, tag and caption, mark their matches as changed.
		matchMoved(true);
		oldLinks = groupByName(flatten(oldLinks));
		newLinks = groupByName(flatten(newLinks));
		matchMoved(false);
		oldLinks = groupByTag(flatten(oldLinks));
		newLinks = groupByTag(flatten(newLinks));
		matchMoved(false);
		oldLinks = groupByCaption(flatten(oldLinks));
		newLinks = groupByCaption(flatten(newLinks));
		matchMoved(false);
		// Whatever is still unmatched on the new side is added, with source -1.
		result = mergeLists(flatten(newLinks), result); // New declarations
		result = mergeLists(markDeleted(flatten(oldLinks)), result); // Deletions
		calculate();
	}
	
	double coefficient = 0.0;
	int movedCount = 0;
	int addedCount = 0;
	int changedCount = 0;
	int offset = 0;
	int deletedCount = 0;
	
	/**
	 * Recomputes the counters and the coefficient without building a report.
	 */
	public void calculate() {
		summarize(null);
	}
	
	private String escapeLine(String s) {
		boolean cut = false;
		// Truncates to 67 characters before escaping, so the escapes can still lengthen the line.
		// For example, a 70-character line becomes its first 67 characters followed by "...".
		if (s.length() > 67) {
			s = s.substring(0, 67);
			cut = true;
		}
		s = StringUtils.replace("\t", "\\t",
				StringUtils.replace("\r", "\\r",
				StringUtils.replace("\n", "\\n", s)));
		return cut ? s + "..." : s;
	}
	
	public void dumpResult() {
		if (!JackEd.debugMode)
			return;
		Thread.dumpStack();
		System.err.println("*** JackChanges.result ***");
		for (Link p = result; p != null; p = p.next) {
			System.err.println("Element: "+  escapeLine(p.item.segmentsText(0)));
			System.err.print("    p.changed = "+p.changed);
			System.err.print(", p.index = "+p.index);
			System.err.println(", p.source = "+p.source);
			System.err.println("---------------");
		}
		System.err.println("~~~~~~~~~~~~~~~~~~~~~~~~~~");
	}
	
	
	/**
	 * Requires JackEd.instance to be set; when it has no log window, only a console message is
	 * printed.
	 */
	public void showReport() {
		LogWindow logWindow= JackEd.instance.errorLog;
		if (logWindow==null) {
			System.err.println("No log window");
			return;
		}
		
		StringBuffer msg = new StringBuffer("** Edited JACK File Analysis **\n");
		summarize(msg);
		logWindow.info(msg.toString());
	}
	
	void summarize(StringBuffer msg) {
		Link p;
		String s=null;
		
		coefficient = 0.0;
		movedCount = 0;
		addedCount = 0;
		changedCount = 0;
		deletedCount = 0;
		// offset is the running count of additions minus deletions seen so far. It shifts an
		// item's expected position, so an insertion above an item is not reported as a move.
		offset = 0;
		
		for (p = result; p != null; p = p.next) {
			if (p.item.toString().indexOf("@@>GR)Plan)<@@") >=0)
				continue;
			if ( p.item.owner!=null && p.changed )
				p.item.owner.setModifiedQuietly(true);
			
			if (msg != null) {
				s = p.item.segmentsText(0);
				if (s.trim().length()==0)
					s = "[item "+p.index+"]";
			}
			if (p.index == -1) { // deletion
				if (msg != null) {
					msg.append(s);
					msg.append(" ... deleted.\n");
				}
				deletedCount++;
				offset--;
			} else if (p.source == -1) { // addition
				if (msg != null) {
					msg.append(s);
					msg.append(" ... added \n");
				}
				addedCount++;
				offset++;
			} else if (p.index > p.source+offset) {
				if (msg != null) {
					msg.append(s);
					if (p.changed)
						msg.append(" ... moved down and changed.\n");
					else
						msg.append(" ... moved down.\n");
				}
				if (p.changed)
					changedCount++;
				movedCount++;
				
			} else if (p.index < p.source+offset) {
				if (msg != null) {
					msg.append(s);
					if (p.changed)
						msg.append(" ... moved up and changed.\n");
					else
						msg.append(" ... moved up.\n");
				}
				if (p.changed)
					changedCount++;
				movedCount++;
				
			} else if (p.changed) {
				if (msg != null) {
					msg.append(s);
					msg.append(" ... changed.\n");
				}
				changedCount++;
			}
		}
		
		
		// Moved, added and changed counts are divided by the old length, and deletions by the new
		// length, each at least 2. For example, with 10 chunks on each side, 1 moved and 1 changed
		// item give 0.2. An item that was moved and changed adds to both counters.
		double len1 = Math.max(oldSource.chunks.length, 2);
		coefficient += (double) movedCount / len1;
		coefficient += (double) addedCount / len1;
		coefficient += (double) changedCount / len1;
		double len2 = Math.max(newSource.chunks.length, 2);
		coefficient += (double) deletedCount / len2;
		
		if (msg != null) {
			msg.append("Totals: ");
			msg.append(movedCount);
			msg.append(" moved, ");
			msg.append(addedCount);
			msg.append(" added, ");
			msg.append(deletedCount);
			msg.append(" deleted and ");
			msg.append(changedCount);
			msg.append(" changed.\n");
			msg.append("Change coefficient: ");
			msg.append(coefficient);
			msg.append(".\n");
		}
	}
}
