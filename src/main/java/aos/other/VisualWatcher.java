package aos.other;

import aos.gui.NodeWatcher;

import java.util.Arrays;
import java.util.StringTokenizer;

//
// NodeWatcher implementation for jacob.  It handles elements named
// "visual" which have an "id" property specifying a colon
// delimited list of long hex numbers.  The watcher maintains
// reference counts of view dicts which support the jack.ed.VisualRef
// interface.  The following is a list of the use patterns this
// deal with, along with the actions the Watcher must take.
//
// [1] (element "visual" ^id "id_list")
//
//  On "add": if visuals exist, increment the reference count.  If
//  this is the first instance of a view, set visible=true
//
//  On "remove": if visuals exist, decrement the reference count.  If
//  the count is now 0, then set visible=false
//
// [2] (element "visual" ^id "id_list" ... contents ...)
//
//  The contents must be done with a Recognizer.  The "id_list" should
//  be orders by increasing id number.  The processing for this case
//  must track the new "id_list" versus the currently the cached
//  "id_list".  It must generate a "add" list and a "remove" list.
//
//  On "add" of a view: if visuals exist, increment the reference
//  count.  If this is the first instance of a view, set visible=true
//
//  On "remove" of a view: if visuals exist, decrement the reference
//  count.  If the count is now 0, then set visible=false
//

public
class VisualWatcher implements NodeWatcher {
	
	/**
	 * Only CachedVisualObject instances are acted on; any other object, including null, is silently ignored.
	 */
	public
		void addReference (Object re) {
		if (re instanceof CachedVisualObject)
		{
			CachedVisualObject vRef = (CachedVisualObject)re;
			CachedVisualObject.retain (vRef);
		}
	}
	
	public
		void removeReference (Object base, Object re) {
		// Nothing happens unless base is a CachedVisualObject. A re of any other type, or null, is still
		// passed on, but as null rather than skipped.
		if (base instanceof CachedVisualObject)
		{
			if (re instanceof CachedVisualObject)
				((CachedVisualObject)base).release ((CachedVisualObject)re);
			else
				((CachedVisualObject)base).release (null);
		}
	}
	
	public void openNode (Object re) {
		// Non-CachedVisualObject nodes are ignored, as in addReference.
		if (re instanceof CachedVisualObject)
		{
			CachedVisualObject vRef = (CachedVisualObject)re;
			vRef.watch ();
		}
	}
	
	public
		void closeNode (Object re) {
		if (re instanceof CachedVisualObject)
		{
			CachedVisualObject vRef = (CachedVisualObject)re;
			vRef.unwatch ();
		}
	}
	
	// Parse the visual ids in the "id" property of the "visual" instance.
	// The format for this string is
	// <id_list> ::= <long_hex> { ':' <long_hex> }
	//
	// Return value is an array of long hex values in input order;
	// ids that fail to parse become -1.
	//
	public static
		long[] parseVisualIDs (String ids) {
		// StringTokenizer drops empty tokens, so "1::2" yields two ids and "" yields an empty
		// array. A null string throws, so getAddRemoveList checks for null before calling this.
		StringTokenizer st = new StringTokenizer (ids, ":");
		// countTokens is taken before any token is consumed, so the array has exactly one slot per
		// token.
		long[] result = new long[st.countTokens ()];
		for (int i=0; st.hasMoreTokens(); i++)
		{
			String idStr = st.nextToken ();
			try {
				// Radix 16: "ff" becomes 255 and "a" becomes 10. Values above 7fffffffffffffff do
				// not fit a long and fall into the -1 branch, as does any non-hex text.
				result [i] = Long.parseLong (idStr, 16);
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace ();
				result[i] = -1;
			}
		}
		return result;
	}
	
	// Compare 2 lists (sorted here first) and see what has been added and
	// removed.
	//
	public static
		long[][] getAddRemoveList (String nIds, String oIds) {
		long[] nList;
		if (nIds==null)
			nList = new long[0];
		else
			nList = parseVisualIDs(nIds);
		
		long[] oList;
		if (oIds==null)
			oList = new long[0];
		else
			oList = parseVisualIDs(oIds);
		
		int nLen = nList.length;
		int oLen = oList.length;
		// The merge walk below depends on ascending order, so the callers' order does not matter.
		// Both arrays are freshly parsed, so sorting them in place affects no one else.
		Arrays.sort (nList);
		Arrays.sort (oList);
		
		// Sized for the worst case, where every new id is an addition. The array is trimmed
		// afterwards.
		long[] addList = new long[nLen];
		long[] removeList = new long[oLen];
		int aIndex = 0;
		int rIndex = 0;
		
		// Sort through each list until one runs out.
		int n = 0;
		int o = 0;
		// Duplicates are matched one for one. With new "9:8:3:1:9" and old "8:5:1:a:9", the sorted
		// lists are 1,3,8,9,9 and 1,5,8,9,10. This gives add [3,9] and remove [5,10], so the
		// second 9 counts as an addition.
		while ((n<nLen)&&(o<oLen))
		{
			long oldID = oList[o];
			long newID = nList[n];
			if (oldID==newID)
			{
				o++;
				n++;
			} else if (newID>oldID) {
				removeList[rIndex++] = oldID;
				o++;
			} else {
				addList[aIndex++] = newID;
				n++;
			}
		}
		
		// Knock out the rest of the list
		while (n<nLen)
			addList[aIndex++] = nList[n++];
		
		while (o<oLen)
			removeList[rIndex++] = oList[o++];
		
		// Compact the result
		long[] add = new long[aIndex];
		// Result is {add, remove}, each exactly sized and ascending. A -1 parse marker is diffed
		// like any other id.
		for (int i=0; i<aIndex; ++i)
			add[i]=addList[i];
		long[] remove = new long[rIndex];
		for (int i=0; i<rIndex; ++i)
			remove[i] = removeList[i];
		
		
		return new long[][] {add, remove};
	}
	
	// Test cases
	//
	public static void main (String arg[]) {
		printParseTest ("1:3:a:ff");
		printParseTest ("2");
		printParseTest ("");
		printAddRemoveTest ("1:2:3", "1:5:2");
		printAddRemoveTest ("1:2:3:4", "1:2:5");
		printAddRemoveTest ("1", "1:2:5");
		printAddRemoveTest (null, "1:2:5");
		printAddRemoveTest ("1:2:3:4", "1:2:4:7");
		printAddRemoveTest ("1:2:3:8", "1:2:4:7");
		printAddRemoveTest ("1:2:3:8:9", "1:2:4:7");
		printAddRemoveTest ("9:8:3:1:9", "8:5:1:a:9");
		printAddRemoveTest ("9:8", null);
		printAddRemoveTest ("9", "9");
		printAddRemoveTest ("9", "1");
		printAddRemoveTest ("9:1", "1");
	}
	
	static private void printParseTest (String test) {
		System.out.println ("\nTest Parse : '"+test+"'");
		long[] result = parseVisualIDs(test);
		for (int i=0; i<result.length; ++i)
			System.out.println ("  result["+i+"] = "+result[i]);
	}
	
	static private void printAddRemoveTest (String newList, String oldList) {
		System.out.println ("\nTest AddRemove : new = '"+newList+"',  old = '"+oldList+"'");
		long [][] result = getAddRemoveList (newList, oldList);
		for (int i=0; i<result[0].length; ++i)
			System.out.println ("  add["+i+"] = "+result[0][i]);
		for (int i=0; i<result[1].length; ++i)
			System.out.println ("  remove["+i+"] = "+result[1][i]);
	}
}
