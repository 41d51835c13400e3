/*
 * Writes a report to a PrintStream as a stream of name/value entries, in the format chosen at
 * construction. Nested blocks are marked by passing BEGIN_NESTING or END_NESTING as the entry name
 * to writeEntry, which hands each entry to the formatter for that format. The text and XML
 * formatters keep nesting in depth and count plain entries in written, so begin and end calls must
 * be paired and this state carries over between calls. Helper methods turn editor objects such as
 * Text, FileRef, DbField and query objects into one or more entries.
 */
package aos.jack.ed;

import aos.apib.Aggregate;

import java.io.PrintStream;
import java.util.Enumeration;

public class ReportWriter {

	public static final int FORMAT_TEXT = 1;
	public static final int FORMAT_HTML = 2;	
	public static final int FORMAT_XML = 3;
	
	public static final String BEGIN_NESTING = "%BEGIN_NESTING%";
	public static final String END_NESTING = "%END_NESTING%";  
	public static final String NONE = "none"; // to denote an empty field.
	
	/** A component that can produce its content for a ReportWriter */
	public interface Component {
		public void write(ReportWriter rpt,String [][] fields);
	}
	
	/**
	 * depth is the current block nesting level and sets two-space indentation; written counts
	 * plain entries and controls blank lines in text output.
	 */
	int format;
	PrintStream out;
	int depth = 0;
	int written = 0;
	
	
	public ReportWriter(PrintStream out, int format) {
		this.out = out;
		this.format = format;
	}
	
	public void beginBlock(String tag) {
		// The block title is passed as the entry value, with the marker as its name.
		writeEntry(BEGIN_NESTING,tag);
	}
	
	public void endBlock(String tag) {
		writeEntry(END_NESTING,tag);
	}
	
	public void writeValueBlock(String name, Text text) {
		beginBlock(name);
		writeEntry("Value",text.val);
		endBlock(name);
	}
	
	public void writeGraphicalCode(String tag, GraphicalPlanTextLine gc) {
		writeEntry(tag,gc.val);
	}
	
	public void writeLabel(String tag, Text text) {
		writeEntry(tag,text.lab);
	}
	
	public void writeLabelAndValue(String tag, Text text) {
		beginBlock(tag);
		writeEntry("Label",text.lab);
		writeEntry("Value",text.val);
		endBlock(tag);
	}
	
	public void writeFileRef(String tag,FileRef ref) {
		// The full name is followed by a space and the reference name only when hasName is set.
		writeEntry(tag,ref.getFullName()+(ref.hasName ? (" "+ref.getRefName()) : ""));		
	}

	public void writeRef(FileRef ref) {
		// The ref type, or whatever refTypeOrEmpty returns, then a space, the full name and the
		// optional reference name.
		writeEntry("Ref",ref.refTypeOrEmpty()
			+ " " + ref.getFullName()
			+(ref.hasName ? (" "+ref.getRefName()) : ""));
	}
	
	public void writeRefWithDefault(FileRef ref, String def) {
		String name = ref.getFullName();
		// A null or empty full name is replaced by def, keeping the type and the optional
		// reference name around it.
		if (name != null && name.length() != 0)
			writeEntry("Ref",ref.refTypeOrEmpty()
				+ " " + ref.getFullName()
				+(ref.hasName ? (" "+ref.getRefName()) : ""));		
		else
			writeEntry("Ref",ref.refTypeOrEmpty()
				+ " " + def
				+(ref.hasName ? (" "+ref.getRefName()) : ""));		
	}

	
	public void writeRoleMember(RoleMember w) {
		writeEntry("RoleMember",w.type + " " + w.name);
	}
	
	public void writeBSField(DbField w) {
		// Prefixes key or value according to isKey, e.g. a key field int id gives "key int id".
		writeEntry("BSField",(w.isKey?"key":"value")+" "+w.type+" " + w.name);		
	}
	
	public void writeQuery(oibNmmCp query,aos.apib.Aggregate agg) {
		Enumeration e = agg.elements();
		StringBuffer buff = new StringBuffer();
		buff.append(query.name);
		buff.append("(");
		while(e.hasMoreElements()) {
			DbField w = (DbField)e.nextElement();
			// Each field is written as type and name, marked logical when Database says so, and
			// followed by ", ". The trailing ", " is cut when the buffer ends in a space, so
			// fields int a and int b of query q give q(int a, int b), and no fields give q().
			if (Database.isLogicalFieldOf(w,query))
				buff.append("logical ");
			buff.append(w.type + " " + w.name);
			buff.append(", ");
		}
		if (buff.charAt(buff.length()-1) == ' ')
			buff.setLength(buff.length()-2);
		buff.append(")");
		writeEntry("BSQuery",buff.toString());
	}

	public void writeNamedQuery(ViewQuery rs) {
		StringBuffer buff = new StringBuffer();
		// Type 0 gives the entry name "function query" and any other type gives "complex query";
		// the query name is the value.
		if (rs.type == 0)
			buff.append("function");
		else 
			buff.append("complex");
		buff.append(" query");
		writeEntry(buff.toString(),rs.name);
	}

	public void writeCodes(String tag,aos.apib.Aggregate agg) {
		Enumeration e = agg.elements();
		beginBlock(tag);
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			// GraphicalPlanTextLine is tested before Text, so an object matching both is written
			// as graphical code; elements matching neither are skipped.
			if (o instanceof GraphicalPlanTextLine)
				writeGraphicalCode("Graphical Code",(GraphicalPlanTextLine)o);
			else if (o instanceof Text)		
				writeLabel("Code",(Text)o);
		}
		endBlock(tag);
	}	

	public void writeRefs(String tag,Aggregate agg) {
		Enumeration e = agg.elements();
		beginBlock(tag);
		while (e.hasMoreElements()) 
			writeRef((FileRef)e.nextElement());
		endBlock(tag);
	}
	
	public void writeEntry(String name, String value) {
		StringBuffer buff = new StringBuffer();
		// A null value is written as "none"; any other format code leaves the buffer empty, so
		// nothing visible is printed.
		if (value == null) value = NONE;
		if (format == FORMAT_TEXT)
			writeTextEntry(buff,name,value);
		else if (format == FORMAT_HTML)
			writeHtmlEntry(buff,name,value);
		else if (format == FORMAT_XML)
			writeXmlEntry(buff,name,value);
		out.print(buff.toString());
		
	}
	
	public void writeTextEntry(StringBuffer buff, String name, String value) {
		// Markers are matched by reference, so only the BEGIN_NESTING and END_NESTING constants
		// themselves, not equal strings built elsewhere, open or close blocks.
		if (name == BEGIN_NESTING) {
			// A block title becomes an indented "Title:" line and an entry becomes an indented
			// "Name: value" line, each preceded by a blank line once an entry has been written;
			// closing the outermost block adds a newline. E.g. at depth 1 an entry gives "  Name:
			// value".
			if (written > 0) buff.append('\n');
			for(int i = 0; i < depth; i++)
				buff.append("  ");
			buff.append(value);
			buff.append(":");
			buff.append('\n');
			depth++;
 		} else if (name == END_NESTING) { 
 			depth--;
 			if (depth == 0) buff.append('\n');
 		} else {
 			if (written > 0) buff.append('\n');
			for(int i = 0; i < depth; i++)
				buff.append("  ");
			buff.append(name);
			buff.append(": ");
			buff.append(value);
			buff.append('\n');
			written++;
 		}
	}	 
	
	private static String xmlEscape(String s) {
		// & is replaced first so the ampersands in the later entities are not escaped again.
		return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
	}
	
	public void writeHtmlEntry(StringBuffer buff, String name, String value) {
		out.println("HTML OUTPUT NOT IMPLEMENTED YET");		
	}
	
	public void writeXmlEntry(StringBuffer buff, String name, String value) {
		if (name == BEGIN_NESTING) {
		 	// Spaces become underscores so block titles form a single XML tag name, e.g. "Event
		 	// Plans" becomes <Event_Plans>; values are escaped for XML.
		 	name = value.replace(' ','_');
			for(int i = 0; i < depth; i++)
				buff.append("  ");
			buff.append('<');buff.append(name);buff.append('>');
			buff.append('\n');
			depth++;
 		} else if (name == END_NESTING) { 
 			// depth is lowered before indenting so the closing tag lines up with its opening tag.
 			depth--;
 			name = value.replace(' ','_');
			for(int i = 0; i < depth; i++)
				buff.append("  ");
			buff.append("</");buff.append(name);buff.append('>');
			buff.append('\n');
  		} else {
 			// A plain entry becomes one indented element, e.g. name "Label" with value "a<b" gives
 			// <Label>a&lt;b</Label>.
 			name = name.replace(' ','_');
 			for(int i = 0; i < depth; i++)
				buff.append("  ");
			buff.append('<');buff.append(name);buff.append('>');
			buff.append(xmlEscape(value));
			buff.append("</");buff.append(name);buff.append('>');
			buff.append('\n');
			written++;
 		}
	}

}
