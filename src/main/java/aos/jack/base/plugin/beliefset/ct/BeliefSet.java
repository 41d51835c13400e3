/*
 * Compiler plugin node for a beliefset declaration: it collects field specs, queries, descriptors
 * and index patterns, and emits Java source for the beliefset class, a companion tuple class and a
 * cursor class. pluginCompile creates the tuple and cursor class nodes and the attach method in
 * pass 1, closes attach and checks the fields in pass 3, and checks the queries and the superclass
 * in pass 4. In pass 1, compile adds the generated members: table accessors, add/remove methods,
 * the tuple's hash and toString, the cursor's match and helpers, and default constructors. Index
 * patterns have one letter per field, with 'I' marking a hashed position, and they drive both the
 * tuple hash and the index numbers written into the generated code. typeTable supplies each type's
 * class literal, accessor, default value and hash expression.
 */
package aos.jack.base.plugin.beliefset.ct;

import aos.jack.dicts.BAPI_Database;
import aos.jack.jac.compile.ClassNode;
import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.TypePluginNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.Compiler;
import aos.other.StreamableTypeWriter;

import java.util.Hashtable;

public class BeliefSet extends TypePluginNode
{
    public Hashtable            table;
    /**
     * Node for the generated <name>__Tuple class, created in plugin pass 1 and given its methods
     * by generateTupleClass.
     */
    public ClassNode            tupleClass;
    /**
     * Created in plugin pass 1 only when a superclass exists; it receives the match, hash, choice
     * point and key-ground methods.
     */
    public ClassNode            cursorClass;
    /**
     * Opened in plugin pass 1 with its first two statements and closed with return true in pass 3,
     * so statements appended in between land before that return.
     */
    public MethodNode           attachMethod;
    /**
     * Null rather than an empty array when nothing is stored; every accessor below treats null as
     * length zero, and each remove method resets it to null when its last element goes.
     */
    public FieldSpec[]     fields;
    public String[]             queries;
    public String[]             descriptors;
    /**
     * Each entry is a pattern with one letter per field position; 'I' or 'i' marks a position the
     * index hashes on, and any other letter is ignored.
     */
    public String[]             indexes;
    public BAPI_Database        bapi;
    static TypeRefNode[]        typeRefs;

    /**
     * Copies into a new array one longer and returns the new element's position, which is the old
     * length. Example: with two fields stored it returns 2.
     */
    public int addField(FieldSpec v) {
	int i;
	int l = (fields == null) ? 0 : fields.length;
	FieldSpec[] Arr = new FieldSpec[l+1];
	for (i = 0; i < l; i++) Arr[i] = fields[i];
	Arr[l] = v;
	fields = Arr;
	return l;
    }

    /**
     * idx must lie in 0..current length; elements from idx onward shift up one place. Returns the
     * old length, not idx.
     */
    public int insertField(FieldSpec v, int idx) {
	int i;
	int l = (fields == null) ? 0 : fields.length;
	FieldSpec[] Arr = new FieldSpec[l+1];
	for (i = 0; i < idx; i++) Arr[i] = fields[i];
	Arr[idx] = v;
	for (i = idx; i < l; i++) Arr[i+1] = fields[i];
	fields = Arr;
	return l;
    }

    /**
     * Returns null and leaves the array untouched when n is out of range or nothing is stored.
     */
    public FieldSpec removeField(int n) {
	int i;
	if (fields == null || n<0 || n>=fields.length) return null;
	FieldSpec ret = fields[n];
	if (fields.length == 1) fields = null;
	else {
	    FieldSpec[] Arr = new FieldSpec[fields.length-1];
	    for (i = 0; i < n; i++) Arr[i] = fields[i];
	    // At this point i equals n, so the pre-increment skips the removed slot and every later
	    // element moves down one place.
	    for (i++; i < fields.length; i++) Arr[i-1] = fields[i];
	    fields = Arr;
	}
	return ret;
    }

    /**
     * Linear search using the stored element's equals; the first match wins, and -1 means absent
     * or empty.
     */
    public int indexOfField(Object v) {
	if (fields == null) return -1;
	for (int i = 0; i < ((fields == null) ? 0 : fields.length); i++)
	    if (fields[i].equals(v)) return i;
	return -1;
    }

    public int fieldCount() {
	if (fields == null) return 0;
	return fields.length;
    }

    /**
     * Copies the references into a fresh array; an element that is not a FieldSpec throws
     * ClassCastException.
     */
    public void setFields(Object[] v) {
	int i;
	if (v == null) fields = null;
	else {
	    fields = new FieldSpec[v.length];
	    for (i = 0; i < ((v == null) ? 0 : v.length); i++)
	        fields[i] = (FieldSpec)v[i];
	}
    }

    /**
     * Same copy-on-append scheme as addField, applied to query strings.
     */
    public int addQuery(String v) {
	int i;
	int l = (queries == null) ? 0 : queries.length;
	String[] Arr = new String[l+1];
	for (i = 0; i < l; i++) Arr[i] = queries[i];
	Arr[l] = v;
	queries = Arr;
	return l;
    }

    public int insertQuery(String v, int idx) {
	int i;
	int l = (queries == null) ? 0 : queries.length;
	String[] Arr = new String[l+1];
	for (i = 0; i < idx; i++) Arr[i] = queries[i];
	Arr[idx] = v;
	for (i = idx; i < l; i++) Arr[i+1] = queries[i];
	queries = Arr;
	return l;
    }

    public String removeQuery(int n) {
	int i;
	if (queries == null || n<0 || n>=queries.length) return null;
	String ret = queries[n];
	if (queries.length == 1) queries = null;
	else {
	    String[] Arr = new String[queries.length-1];
	    for (i = 0; i < n; i++) Arr[i] = queries[i];
	    for (i++; i < queries.length; i++) Arr[i-1] = queries[i];
	    queries = Arr;
	}
	return ret;
    }

    public int indexOfQuery(Object v) {
	if (queries == null) return -1;
	for (int i = 0; i < ((queries == null) ? 0 : queries.length); i++)
	    if (queries[i].equals(v)) return i;
	return -1;
    }

    public int queryCount() {
	if (queries == null) return 0;
	return queries.length;
    }

    public void setQueries(Object[] v) {
	int i;
	if (v == null) queries = null;
	else {
	    queries = new String[v.length];
	    for (i = 0; i < ((v == null) ? 0 : v.length); i++)
	        queries[i] = (String)v[i];
	}
    }

    /**
     * Same copy-on-append scheme as addField, applied to descriptor strings.
     */
    public int addDescriptor(String v) {
	int i;
	int l = (descriptors == null) ? 0 : descriptors.length;
	String[] Arr = new String[l+1];
	for (i = 0; i < l; i++) Arr[i] = descriptors[i];
	Arr[l] = v;
	descriptors = Arr;
	return l;
    }

    public int insertDescriptor(String v, int idx) {
	int i;
	int l = (descriptors == null) ? 0 : descriptors.length;
	String[] Arr = new String[l+1];
	for (i = 0; i < idx; i++) Arr[i] = descriptors[i];
	Arr[idx] = v;
	for (i = idx; i < l; i++) Arr[i+1] = descriptors[i];
	descriptors = Arr;
	return l;
    }

    public String removeDescriptor(int n) {
	int i;
	if (descriptors == null || n<0 || n>=descriptors.length) return null;
	String ret = descriptors[n];
	if (descriptors.length == 1) descriptors = null;
	else {
	    String[] Arr = new String[descriptors.length-1];
	    for (i = 0; i < n; i++) Arr[i] = descriptors[i];
	    for (i++; i < descriptors.length; i++) Arr[i-1] = descriptors[i];
	    descriptors = Arr;
	}
	return ret;
    }

    public int indexOfDescriptor(Object v) {
	if (descriptors == null) return -1;
	for (int i = 0; i < ((descriptors == null) ? 0 : descriptors.length); i++)
	    if (descriptors[i].equals(v)) return i;
	return -1;
    }

    public int descriptorCount() {
	if (descriptors == null) return 0;
	return descriptors.length;
    }

    public void setDescriptors(Object[] v) {
	int i;
	if (v == null) descriptors = null;
	else {
	    descriptors = new String[v.length];
	    for (i = 0; i < ((v == null) ? 0 : v.length); i++)
	        descriptors[i] = (String)v[i];
	}
    }

    /**
     * Same copy-on-append scheme as addField, applied to index patterns; returns the new pattern's
     * position.
     */
    public int addIndex(String v) {
	int i;
	int l = (indexes == null) ? 0 : indexes.length;
	String[] Arr = new String[l+1];
	for (i = 0; i < l; i++) Arr[i] = indexes[i];
	Arr[l] = v;
	indexes = Arr;
	return l;
    }

    public int insertIndex(String v, int idx) {
	int i;
	int l = (indexes == null) ? 0 : indexes.length;
	String[] Arr = new String[l+1];
	for (i = 0; i < idx; i++) Arr[i] = indexes[i];
	Arr[idx] = v;
	for (i = idx; i < l; i++) Arr[i+1] = indexes[i];
	indexes = Arr;
	return l;
    }

    public String removeIndex(int n) {
	int i;
	if (indexes == null || n<0 || n>=indexes.length) return null;
	String ret = indexes[n];
	if (indexes.length == 1) indexes = null;
	else {
	    String[] Arr = new String[indexes.length-1];
	    for (i = 0; i < n; i++) Arr[i] = indexes[i];
	    for (i++; i < indexes.length; i++) Arr[i-1] = indexes[i];
	    indexes = Arr;
	}
	return ret;
    }

    public int indexOfIndex(Object v) {
	if (indexes == null) return -1;
	for (int i = 0; i < ((indexes == null) ? 0 : indexes.length); i++)
	    if (indexes[i].equals(v)) return i;
	return -1;
    }

    public int indexCount() {
	if (indexes == null) return 0;
	return indexes.length;
    }

    public void setIndexes(Object[] v) {
	int i;
	if (v == null) indexes = null;
	else {
	    indexes = new String[v.length];
	    for (i = 0; i < ((v == null) ? 0 : v.length); i++)
	        indexes[i] = (String)v[i];
	}
    }

    /**
     * Only a case-insensitive "true" in the system property jack.compiler.emit.assert enables it,
     * and an unset property reads as false. When it is on, generateUpdate also emits
     * assert/retract aliases.
     */
    protected boolean isCompatMode() {
        return (System.getProperty("jack.compiler.emit.assert", "").equalsIgnoreCase("true"));
    }

    /**
     * Matches existing patterns case-insensitively, so "IO" and "io" share one slot; otherwise it
     * appends the pattern and returns the new last position.
     */
    public int indexOrAddIndex(String pat) {
        for (int i = 0; i < ((indexes == null) ? 0 : indexes.length); i++)
	    if (indexes[i].equalsIgnoreCase(pat)) return i;
	addIndex(pat);
	return indexCount()-1;
    }

    /* Picks the index with the most input positions, all of which are inputs in pat. */
    public int findFullIndex(String pat) {
        // Best candidate so far; it stays -1 when no index has at least one qualifying input
        // position.
        int found = -1;
        int foundCount = 0;
        for (int i = 0; i < ((indexes == null) ? 0 : indexes.length); i++) {
           String pat2 = indexes[i];
           int count = 0;
           int j = pat2.length()-1;
           // Scans the index pattern from its end, so pat must be at least as long as every index
           // pattern or charAt throws.
           for (; j >= 0; j--)
               if (pat2.charAt(j) == 'I' || pat2.charAt(j) == 'i') {
                   // A position the index hashes on but pat does not mark as input disqualifies
                   // the whole index.
                   if (pat.charAt(j) != 'I' &&
                       pat.charAt(j) != 'i')
                       {count = -1;  break;}
                   count++;
  	       }
           // The comparison is strictly greater, so ties keep the earliest index. Example: indexes
           // {"IOO","IIO"} checked against "III" count 1 and 2, and the result is 1.
           if (count > foundCount) {
               found = i;
               foundCount = count;
           }
        }
        return found;
    }

    /**
     * Case-insensitive match on the whole pattern, returning -1 if none; mkStdMethods writes this
     * result into the generated keyIndex() as a literal.
     */
    public int findKeyIndex(String pat) {
        for (int i = 0; i < ((indexes == null) ? 0 : indexes.length); i++)
	    if (indexes[i].equalsIgnoreCase(pat)) return i;
	return -1;
    }

    public BeliefSet() {
	super(new String[]
	    {"aos.jack.jak.beliefset.ClosedWorld",
	     "aos.jack.jak.beliefset.OpenWorld"});
    }

    public String keyPattern() {
	int i;
	StringBuffer pat = new StringBuffer("");
	for (i = 0; i < ((fields == null) ? 0 : fields.length); i++) {
	    // One letter per field, in field order: 'I' where index is 0, otherwise 'O'. Example:
	    // three fields with only the first at 0 give "IOO".
	    if (fields[i].index == 0)
		pat.append("I");
	    else pat.append("O");
	}
	return pat.toString();
    }

    /**
     * One 'I' per field, e.g. "III" for three fields; passing it to findFullIndex selects the
     * index that hashes the most positions.
     */
    private String fullPattern() {
	int i;
	StringBuffer pat = new StringBuffer("");
	for (i = 0; i < ((fields == null) ? 0 : fields.length); i++)
	    pat.append("I");
	return pat.toString();
    }

    /**
     * Parses str into a method node, appends it to this class and returns it, so callers can add
     * body statements afterwards.
     */
    public MethodNode addMethod(String str) {
	MethodNode node = mkMethod(str);
	appendMethod(node);
	return node;
    }

    public void addMember(String str) {
	appendMember(mkMember(str));
    }

    /**
     * keyIndex, fullIndex and nIndexes are written into the generated code as integer literals
     * computed at this point, so every index pattern must be registered before this runs.
     */
    protected void mkStdMethods() {
	// Every generated type name derives from this one: a class named Foo gets Foo__Tuple.
	String tuple = name + "__Tuple";

	/* Generate a static version of the tuple. */
	newTypeRef(tuple, false);

	// __hole is built with isFree set to true through the boolean constructor that
	// generateTupleClass adds; match skips any slot that holds it.
	addMember("static public " + tuple + " __hole = new " + tuple + "(true);");

	/* Generate an array of tables. */
	addMember("public " + tuple + "[][] __tables;");

	/* Generate a query for the index of key field index. */
	addMethod("public int keyIndex() { return " +
	          findKeyIndex(keyPattern()) + ";" + "}");

	/* Generate a query for the index of the full field index. */
	addMethod("public int fullIndex() { return " +
	          findFullIndex(fullPattern()) + ";" + "}");

	/* Generate a method to return the number of indexes. */
	addMethod("public int nIndexes() { return " +
	          indexCount() + "; }");

	/* Generate a method to create a new tuple. */
	addMethod("public Tuple newTuple() { return new " + tuple + "(); }");

	/* Generate a method to return the l'th tuple in the t'th table. */
	addMethod("public Tuple getTuple(int t, int l)" +
		  " { return __tables[t][l]; }");

	/* Generate a method to create a new table for some index. */
	addMethod("public Tuple[] newTable(int t)" +
	          " { return new " + tuple + "[t]; }");

	/* Generate a method to create new tables for all the indexes. */
	addMethod("public Tuple[][] newTables(int t)" +
	          " { return new " + tuple + "[t][]; }");

	/* Generate a method to query table for some index. */
	addMethod("public Tuple[] getTable(int t)" +
	          " { return __tables[t]; }");

	/* Generate a method to query tables for all the indexes. */
	addMethod("public Tuple[][] getTables()" +
		  " { return __tables; }");

	/* Generate a method to set tables for all the indexes. */
	addMethod("public void setTables(Tuple[][] t)" +
		  " { __tables = (" + tuple + "[][])t; }");


	/* Generate a method that constructs a new cursor for this set. */
	addMethod("public aos.jack.jak.beliefset.BeliefSetCursor newCursor(Tuple __t) {\n" +
		  "  if (__t instanceof " + tuple + ")\n" +
		  "    return new __Cursor((" + tuple + ")__t);\n" +
		  "  return null;\n"
+ "}\n");

	return;
    }

    // c is either "add" or "remove"
    private void generateUpdate(String c) {
	int i;
	StringBuffer paramStr = new StringBuffer("");
	StringBuffer pStr = new StringBuffer("");
	String comma = "";
	String tuple = name + "__Tuple";
	// Any c starting with 'a' maps to assertTuple and assert, and anything else maps to
	// retractTuple and retract.
	String recName = c.startsWith("a") ? "assert" : "retract";

	/* Generate an assert and retract function that takes all the values. */
	for (i = 0; i < ((fields == null) ? 0 : fields.length); i++) {
	    // comma is empty before the first field and ", " after it, so after the loop it is ", "
	    // only when at least one field exists; that decides whether Cursor.TRUE or __d needs a
	    // separator.
	    paramStr.append(comma); pStr.append(comma); comma = ", ";
	    pStr.append(fields[i].type + " __v" + i);
	    paramStr.append(" __v" + i);
	}
	// Example with two int fields and c = "add": add(int __v0, int __v1) forwards to add( __v0,
	// __v1, Cursor.TRUE). With no fields the result is add() calling add(Cursor.TRUE).
	addMethod("public void " + c + "(" + pStr + ") throws BeliefSetException { " +
		        c + "(" + paramStr + comma + "Cursor.TRUE); }");

	/* Generate an assert and retract function that takes all the values. */
	if (isCompatMode()) {
	    addMethod("/* Deprecated JACK 3.x compatability method. Use " + c + "(...) instead! */\n" +
		"public void " + recName + "(" + pStr + ") throws BeliefSetException { " +
		        c + "(" + paramStr + comma + "Cursor.TRUE); }");
	}

	/* Generate an assert and retract function that takes all the values. */
	MethodNode mnode = addMethod("public void " + c + "(" + pStr + comma + "BeliefState __d)\n" +
		  "throws BeliefSetException {\n" +
		  "  " + tuple + " __t = new " + tuple + "();\n" +
		  "}");

	for (i = 0; i < ((fields == null) ? 0 : fields.length); i++) {
	    // Each argument is copied into the tuple field at the same position, so argument order
	    // follows field order.
	    mnode.appendBody(mkStatement("__t." + fields[i].name + " = __v" + i + ";"));
	}

        // This is appended after the field copies so the superclass receives a filled tuple.
        mnode.appendBody(mkStatement("super." + recName + "Tuple(__t, __d);"));

	if (isCompatMode()) {
	    addMethod("/* Deprecated JACK 3.x compatability method. Use " + c + "(...) instead! */\n" +
		"public void " + recName + "(" + pStr + comma + "BeliefState __d)\n" +
		  "throws BeliefSetException {\n" + c + "(" + paramStr + comma + "__d); }");
	}
    }

    /**
     * Builds the cursor's match(__ti, __st, __c, __k, __ind). It probes up to __c slots of table
     * __ti starting at __st, wrapping around, and returns the slot of the first tuple that unifies
     * with the cursor, or -1.
     */
    private void generateMatch() {
	int i;
	String tupleName = "__tuple";
	int p;
        String tuple = name + "__Tuple";

	MethodNode mnode = mkMethod("public int match(int __ti, int __st, int " +
					"__c, boolean __k, int __ind) { }");
        
	mnode.appendBody
	    (mkStatement(tuple + "[] __tab = __tables[__ti];"));
	mnode.appendBody(mkStatement(tuple + " __t;"));
	mnode.appendBody(mkStatement("int __sz = __tab.length;"));
	mnode.appendBody(mkStatement("int __i;"));

	/* Debugging code. */
	String cd = "if ((Jak.debugging & Jak.LOG_DB) != 0) {\n" +
		    "  Jak.log.log(\n\"" + tuple + 
		    ":match:\"+__ti+\":\"+__st+\":\"+__c+\":\"+__k+\":\"+__ind);\n" +
		    "  Jak.log.log(\"Tuple=\"+" + tupleName + ");\n" +
		    "  Jak.log.log(\"Outputs are\")\n;";

	// Adds one log line per field name; the whole block becomes a single statement guarded at run
	// time by the LOG_DB flag.
	for (i = 0; i < ((fields == null) ? 0 : fields.length); i++) {
	String n = fields[i].name;
	    cd += "Jak.log.log(\"  " + n + ":\"+" + n + ");\n";
	}

	mnode.appendBody(mkStatement(cd + "}\n"));

	cd = "if ((Jak.debugging & Jak.LOG_DB) != 0)\n" +
	     "  Jak.log.log(\"t\"+__i+\":\"+__t);\n";

	StringBuffer code =
	  new StringBuffer("for (__i = __st; __c > 0; __i=(__i+1)%__sz, __c--) {\n");
	code.append("__t = __tab[__i];\n");
	/* An empty slot ends an indexed scan. */
	code.append("if (__t == null) { if (__ind < 0) continue; return -1; }\n");
	// A vacated slot holds the shared __hole and is skipped rather than ending the scan, so
	// probing continues past removed tuples.
	code.append("if (__t == __hole) continue;\n");
	// A tuple flagged free is overwritten with __hole in place, so later scans pass over it
	// directly.
	code.append("if (__t.isFree) { __tab[__i] = __hole; continue; }\n");
	code.append(cd);
	code.append("try {\n");
	code.append("  if (cp != null) cp.backtrack();\n");

        /* Unify all the inputs first.  If some of them fail, they might
           bind some outputs and we don't want that.  But if all the
           inputs unify we can unify the outputs (and not have to worry
           about them failing to unify).
         */

	for (p = 0; p < 2; p++) {
	    for (i = 0; i < ((fields == null) ? 0 : fields.length); i++) {
		String n = fields[i].name;
		if (p == 0 && fields[i].index != 0)
		    continue;
		if (p != 0 && fields[i].index == 0)
		    continue;
		// When the cursor's member for this field is null, the candidate is compared with the
		// cursor's __tuple value, using != for scalar types and equals otherwise; a non-null
		// member is unified with the candidate's value instead.
		if (TypeRefNode.isScalar(fields[i].type)) {
		    code.append("if (" + n + " == null) {\n" +
			   "  if (" + tupleName + "." + n + " != __t." + n + ") continue; }\n");
		} else {
		    code.append("if (" + n + " == null) {\n" +
			   "  if (!" + tupleName + "." + n + ".equals(__t." + n + ")) continue; }\n");
		}
		code.append("else { if (!" + n + ".unify(__t." + n + ")) continue; }\n");
	    }
	    // With __k set, matching stops after the inputs and returns the slot without binding any
	    // outputs.
	    if (p == 0) code.append("if (__k) return __i;\n");
	}

	// An exception while trying a candidate moves the scan on to the next slot.
	code.append("} catch (Exception e) { continue; }\n");
	code.append("return __i;\n");
	code.append("}\n");

	mnode.appendBody(mkStatement(code.toString()));
	// Reached after __c slots are tried without a match.
	mnode.appendBody(mkStatement("return -1;"));

	// Attached to the cursor class, so cursorClass must already exist when this runs.
	cursorClass.appendMethod(mnode);
    }

    /**
     * Needs cursorClass, so compile calls it only when a superclass exists.
     */
    public void mkCursorMethods() {
	int i;
	String tuple = name + "__Tuple";

	/* The cursor constructors. */
	cursorClass.appendMethod(mkConstructor("public __Cursor() { __tuple = __hole; }"));
	// The no-argument cursor starts on the shared __hole tuple, while this one wraps the tuple it
	// is given.
	cursorClass.appendMethod(mkConstructor("public __Cursor(" + tuple +
					" __t) { super(); __tuple = __t; }"));

	/* matching and scanning methods for cursors. */
	generateMatch();

	/* Generate a belief set hash function */
	MethodNode hnode = mkMethod("public int hash(int __i) { return(__tuple==null ? 0: __tuple.hash(__i)); }");


	// hash delegates to the wrapped tuple's hash for index __i and yields 0 when no tuple is
	// wrapped.
	cursorClass.appendMethod(hnode);

	/* Generate a method to get a choice point from the first non-null field. */
	MethodNode tnode = mkMethod("public ChoicePoint getChoicePoint() {}");

	// Fields are tested in declaration order; the first non-null one supplies the environment for
	// the new choice point, and the method returns null when all are null.
	for (i = 0; i < ((fields == null) ? 0 : fields.length); i++) {
	    String n = fields[i].name;
	    tnode.appendBody(mkStatement("if (" + n + " != null) return " + n +
					 ".getEnv().newChoicePoint();"));
	}

	tnode.appendBody(mkStatement("return null;"));
	cursorClass.appendMethod(tnode);

	/* Generate a method to see if the key is completely ground. */
	MethodNode gnode = mkMethod("public boolean isKeyGround() {}");

	for (i = 0; i < ((fields == null) ? 0 : fields.length); i++) {
	    if (fields[i].index != 0) continue;
	    String n = fields[i].name;
	    // Returns true only when every input field (index == 0) is null. Output fields are
	    // ignored.
	    gnode.appendBody(mkStatement("if (" + n + " != null) return false;"));
	}

	gnode.appendBody(mkStatement("return true;"));
	cursorClass.appendMethod(gnode);
    }

    /**
     * Adds to the tuple class a boolean constructor, name(), toString() and a hash(int) switch
     * with one case per index.
     */
    private void generateTupleClass() {
	int i;
	String tuple = name + "__Tuple";
	StringBuffer buffer;
	MethodNode mnode;

	buffer = new StringBuffer("try { \n");

	/* Constructor */
	tupleClass.appendMethod(mkConstructor("public " + tuple +
						"(boolean v) { super(); isFree = v; }"));

	/* name method. Used by choicepoints for debugging. */
	tupleClass.appendMethod(mkMethod("public String name() { return \"" +
		tuple + "\"; }"));

	/* toString method */
	mnode = mkMethod("public String toString() { StringBuffer __s = new StringBuffer(); }");
	tupleClass.appendMethod(mnode);

	// toString joins field values with ':'; e.g. values 3, "a" and true give "3:a:true".
	for (i = 0; i < ((fields == null) ? 0 : fields.length); i++) {
	    if (i > 0) mnode.appendBody(mkStatement("__s.append(\":\");"));
		mnode.appendBody(mkStatement("__s.append(" + fields[i].name + ");"));
	}

	mnode.appendBody(mkStatement("return __s.toString();"));

	/* hash function */
	int l;
	buffer.setLength(0);

	buffer.append("public int hash(int __i) { int __r = 0; switch (__i) {\n");

	// The index number passed to hash selects which case runs and therefore which fields are
	// mixed.
	for (i = 0; i < ((indexes == null) ? 0 : indexes.length); i++) {
	    String pat = indexes[i];
	    buffer.append("case " + i + ":\n");

	    // Example: pattern "IOI" yields __r ^= term(2) followed by __r ^= term(0). Letters select
	    // fields by position, so each pattern must be no longer than the field list.
	    for (l = pat.length()-1; l >= 0; l--) 
	      if (pat.charAt(l) == 'i' || pat.charAt(l) == 'I') {
		buffer.append("__r ^= ");
		buffer.append(hashTerm(l));
		buffer.append(";\n");
	    }
	    buffer.append("return __r;\n");
	}

	// An index number with no case falls out of the switch and hashes to 0.
	buffer.append("}\nreturn 0;\n}\n");
	mnode = mkMethod(buffer.toString());
	tupleClass.appendMethod(mnode);
    }

    /**
     * A method with no return type that is named after the class counts as a user-written
     * constructor, and if one exists nothing is added. Otherwise it adds a no-argument constructor
     * and a String constructor that calls read(n).
     */
    public void mkConstructors() {
	int i;
	for (i = 0; i < ((methods == null) ? 0 : methods.length); i++)
	    if (methods[i].returnType == null &&
		methods[i].name.equals(name)) return;
	appendMethod(mkConstructor("public " + name + "()" + " { }"));
	appendMethod(mkConstructor("public " + name + "(String n)" +
				    " { super(); read(n); }"));
    }

    /**
     * Fills a database descriptor with version 35, the class and superclass names, the Java part
     * and the docs, then runs each hash plugin's own gcodeGen before adding the standard Java part
     * and writing the result with "gdb".
     */
    public void gcodeGen() {
	int i;
	bapi = new BAPI_Database();
	bapi.version = 35;
	bapi.name = name;
	bapi.superclass = superClass.name.name;
	gcodeSetJava(bapi.java);
	fillDoc(bapi.doc);
        for (i = 0; i < hashPluginSize(); i++) hashPlugin[i].gcodeGen();
	gcodeStdJava(bapi.java);
	writeGcode(bapi, "gdb");
    }

    /**
     * super.compile runs first on every pass; generation happens only in pass 1 and only when
     * Compiler.suppressed is false.
     */
    protected void compile(int pass) {
    	super.compile(pass);
	if (pass == 1 && !Compiler.suppressed) {
	/* Generate all the methods and members needed by this class. */
            mkStdMethods();
            generateUpdate("add");
	    generateUpdate("remove");
	    // Without a superclass there is no cursor class, so tuple bodies, cursor methods and
	    // constructors are skipped; the standard methods and updates are already added by this
	    // point.
	    if (superClass == null) return;
	    generateTupleClass();
	    mkCursorMethods();
            mkConstructors();
	}
    }

    protected void pluginCompile(int pass) {
    	switch(pass) {

	    /* Generate the cursor and tuple classes */
	    case 1:
		// Parsed from source text as a TypeDeclarator extending Tuple; its body stays empty until
		// generateTupleClass fills it.
		tupleClass = (ClassNode)translate
                        ("class " + name + "__Tuple" + 
                          " extends Tuple implements " +
                          "aos.apib.Base {\n}\n",
                          "TypeDeclarator");
		addClass(tupleClass, false);
    		tupleClass.delegate = new StreamableTypeWriter();

		/* Without a superclass no cursor class is generated. */
    		if (superClass == null) return;
		// The cursor extends the superclass name plus "Cursor"; e.g. a superclass ClosedWorld
		// gives ClosedWorldCursor.
		cursorClass = (ClassNode)translate
			("class __Cursor extends " + superClass.name.name + "Cursor {\n}\n",
                         "TypeDeclarator");
		addClass(cursorClass, true);
    		cursorClass.appendMember(mkMember("public " + name + 
		                "__Tuple __tuple = null;"));
		attachMethod = mkMethod("public boolean attach(EventRecipient __h) {}");
		attachMethod.appendBody(mkStatement("Object __o = __h;"));
                attachMethod.appendBody(mkStatement("if (!super.attach(__h)) return false;"));
		appendMethod(attachMethod);

		break;

	    /* Gather up a beliefset class */
	    case 3:
                // At least one field is required, and it is checked in this pass rather than as
                // fields are added.
                if (fieldCount() == 0) 
                    error("A beliefset must have at least one field");
		propagateRoot();
		// The closing return is appended last, so it follows every statement added to attach in
		// earlier passes.
		attachMethod.appendBody(
                        mkStatement("return true;"));
		break;

	    /* Type resolution and verification */
    	    case 4:
                // Checks for null, the state the query list is in when no query has been added.
                if (queries == null) 
                    error("At least one query is required.");
		// The unqualified BeliefSet name is resolved in this class's scope, and the declared
		// superclass must derive from it.
		TypeRefNode tr = newTypeRef
                        ("BeliefSet", false);
		tr.resolve(this);
    		if (!superClass.derivedFrom(tr))
                    error("BeliefSets must be derived from " +
				               "aos.jack.jak.beliefset.BeliefSet");
		break;
        }
    }

    /**
     * Columns: type name, class literal expression, value accessor suffix and default literal. The
     * switch in hashTerm uses the row position, so reordering the rows changes which hash each
     * type gets.
     */
    private String[][] typeTable = {
  	/* type   klass  accessor default */
	{"boolean",  "Boolean.TYPE", ".as_boolean()", "false"},
	{"byte",     "Byte.TYPE",    ".as_byte()", "(byte)0"},
	{"char",     "Character.TYPE", ".as_char()", "' '"},
	{"short",    "Short.TYPE",   ".as_short()", "(short)0"},
	{"int",	     "Integer.TYPE", ".as_int()", "0"},
	{"long",     "Long.TYPE",    ".as_long()", "(long)0"},
	{"float",    "Float.TYPE",   ".as_float()", "(float)0"},
	{"double",   "Double.TYPE",  ".as_double()", "(double)0"},
	{"String",   "StringType",   ".as_string()", "null"}
    };

    /**
     * Returns a Java expression that hashes field i. Each variant clears bit 31 or is a positive
     * constant, so the XOR chain in the tuple hash stays non-negative; a type not in the table
     * contributes "0".
     */
    public String hashTerm(int i) {
	int k;
	String type = fields[i].type;
	String n = fields[i].name;
	for (k = 0; k < typeTable.length; k++) {
	    if (type.equals(typeTable[k][0])) {
		switch(k) {
		case 0: /* boolean */
		    return "(" + n + " ? 104717 : 7949)";
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:	/* Handle the integral types */
		    // Example: n = 1 gives 1 ^ (1<<13) = 1 ^ 8192 = 8193; for a long, the int cast keeps
		    // only the low 32 bits.
		    return "(((int)(" + n + "^(" + n + "<<13)))&(~(1<<31)))";
		case 6: /* Handle floats and reals */
		case 7:
		    // The int cast truncates toward zero, so values such as 2.1 and 2.9 hash the same.
		    return "(((int)" + n + ")&(~(1<<31)))";
		case 8: /* Handle String */
		    return "(" + n + ".hashCode()&(~(1<<31)))";
		}
	    }
	}
	return "0";
    }

    /**
     * Default literal for field i taken from the table; any other type gets "null".
     */
    public String defaultValue(int i) {
	int k;
	String type = fields[i].type;
	for (k = 0; k < typeTable.length; k++)
	    if (type.equals(typeTable[k][0])) return typeTable[k][3];
	return "null";
    }

    /**
     * Example: an int field 0 gives "__v0.as_int()", and field 2 of a type Foo gives
     * "(Foo)__v2.as_object()".
     */
    public String valueAccessor(int i) {
	int k;
	String type = fields[i].type;
	for (k = 0; k < typeTable.length; k++)
	    if (type.equals(typeTable[k][0]))
	        return "__v" + i + typeTable[k][2];
	return "(" + type + ")__v" + i + ".as_object()";
    }

    /**
     * Table types return their class expression directly; any other type gets a private static
     * Class member named __type plus the field position, and that name is returned.
     */
    public String classLiteral(int i) {
	int k;
	String type = fields[i].type;
	for (k = 0; k < typeTable.length; k++)
	    if (type.equals(typeTable[k][0])) return typeTable[k][1];

	/* Not one of the intrinsics, so make one. */
	String nm = "__type" + i;
	// The findMember check stops the __type member from being added twice when this is called
	// again for the same field.
	if (findMember(nm) == -1) {
		TypeRefNode tr = newTypeRef(type, false);
		tr.resolve(this);
		// The resolved name replaces the raw type text, so the emitted class literal uses the name
		// that resolution produced.
		type = tr.typeName();
		appendMember(mkMember("private final static Class " +
			nm + " = " + type + ".class;"));
	}

	return nm;
    }
}
