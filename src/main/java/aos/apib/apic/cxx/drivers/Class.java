/*
 * Emits, for one class definition, a C++ class declaration into the header and a companion
 * streamer class, named after the class plus "__SS", into the source. header(Driver) settles the
 * class and type names, caches the driver's two writers and registers the streamer with the
 * driver's initializer before deferring to ClassDriver. source(Driver) must run afterwards, since
 * it relies on cname, sname, tname, header and source being set there. The public StringBuffer
 * fields are printed verbatim into fixed slots of the generated code when source(Driver) writes it
 * out.
 */
package aos.apib.apic.cxx.drivers;

import aos.apib.Base;
import aos.apib.apic.base.Driver;
import aos.apib.apic.base.drivers.ClassDriver;
import aos.apib.apic.cxx.CxxDriver;
import aos.apib.apic.Apic;

import java.io.PrintWriter;

/**
 * Driver for class definitions, generating C++ classes and their
 * streamer support code.
 *
 */
public class Class extends ClassDriver {
    /**
     * Text of the C++ class declaration; it goes to the header only after the closing brace is
     * appended in source.
     */
    public StringBuffer classdef = new StringBuffer();
    /**
     * Out-of-class C++ definitions, printed to the source right after the declaration is sent to
     * the header.
     */
    public StringBuffer classcode = new StringBuffer();
    /**
     * Appended to classdef after super.source runs, so it lands inside the class body after the
     * constructor and destructor declarations.
     */
    public StringBuffer classmembers = new StringBuffer();
    /**
     * Printed inside the streamer class body, ahead of its constructor declaration.
     */
    public StringBuffer strmembers = new StringBuffer();
    /**
     * Printed after the streamer class declaration and before its static tables.
     */
    public StringBuffer strcode = new StringBuffer();
    /**
     * Entries for the al[] table; source writes the closing 0 itself, so each entry must end with
     * its own comma.
     */
    public StringBuffer allowed = new StringBuffer();
    
    /**
     * Entries for fn[] and cm[], terminated by source with 0 just like al[].
     */
    public StringBuffer fieldtags = new StringBuffer();
    public StringBuffer fieldcomments = new StringBuffer();
    /**
     * Case text spliced into the switch of the generated read(); own fields must use numbers below
     * nfields, because base classes take nfields and up.
     */
    public StringBuffer fieldreader = new StringBuffer();
    /**
     * Printed after all base classes have been written.
     */
    public StringBuffer fieldwriter = new StringBuffer();
    /**
     * Printed before the base-class checks in isDefault, so own fields are tested first.
     */
    public StringBuffer fielddefault = new StringBuffer();
    /**
     * Bodies of the generated constructor and destructor.
     */
    public StringBuffer constr = new StringBuffer();
    public StringBuffer destr = new StringBuffer();
    /**
     * Serves both as the count set in the streamer constructor and as the first case number given
     * to base classes in read().
     */
    public int nfields;
    /**
     * Counts basetype and api_extends entries only; other_extends bases are not streamed.
     */
    public int nbaseclasses;
    public String cname, sname, tname;
    public PrintWriter source, header;

    public void header(Driver d) {
	if (!(d instanceof CxxDriver)) {
	    return;
	}

	CxxDriver cd = (CxxDriver) d;
	// Without a ClassDef nothing is set up, and source would then fail on the null names and
	// writers.
	if (data == null) {
	    cd.error("aos.apib.apic.cxx.drivers not given a ClassDef");
	    return;
	}
	// Either name fills in for the other when missing, so cname and tname are both non-null unless
	// both were absent.
	if (data.className == null) 
	    data.className = data.name; 
	if (data.name == null)
	    data.name = data.className;
	cname = data.className;
	tname = data.name;
	sname = cname + "__SS";
	
	source = cd.source;
	header = cd.header;

	// Interfaces are ignored in the output; the warning is printed only when warnLang is on.
	if (data.impls != null && data.impls.length > 0 && Apic.warnLang) {
	    System.err.println("Warning: " + data.name +
			       " specifies interfaces which is " +
			       "not supported in C++");
	}
	
	// Registers the type name with this class's streamer in the driver's initializer text, relying
	// on the getClassStreamer that source(Driver) defines.
	cd.initializer.append("    d->add("+cd.quoteString(tname)+
			      ", " + cname + "::getClassStreamer());\n");
	super.header(d);
    }

    public void genToString(CxxDriver cd, String tstring, StringBuffer sb,
		     StringBuffer impl) {
	String tailString;
	int ix;

	if (tstring == null) {
	    tstring = "%T@%I";
	}
	sb.append("\n"+
		  "  public:\n"+
		  "     virtual char * toString(char *);\n");
	
	impl.append("\n"+
		    "char *\n"+
		    cname+"::toString(char *buf) {\n");
	impl.append(
		    "  char *e = buf;\n\n");
	while ((ix = tstring.indexOf('%')) >= 0) {
	    String toString = tstring.substring(0,ix);
	    tailString = tstring.substring(ix+1);
	    
	    impl.append("  strcat(e,"+cd.quoteString(toString)+
			");\n");
	    impl.append("  e = e + strlen(e);\n");
	    
	    switch (tailString.charAt(0)) {
	    case 'T':
		impl.append("  strcat(e, getStreamer()->type);\n");
		tstring = tailString.substring(1);
		break;
	    case 'I':
		impl.append("  sprintf(e, \"%x\", (int)this);\n");
		tstring = tailString.substring(1);
		break;
	    case '(':
		// Without a closing parenthesis after the '(' the directive is reported and only the '('
		// is skipped, so the remaining text is scanned again as literal text.
		if ((ix = tailString.indexOf(')',1)) > 0) {
		    String varname = 
			tailString.substring(1,ix);
		    tstring = tailString.substring(ix+1);
		    impl.append("  printIt(e, "+ varname + ");\n");
		} else {
		    System.err.println("Malformed tostring value "+
				       "at " + tailString);
		    tstring = tailString.substring(1);
		}
		break;
	    // Any other character after % is reported and dropped together with the %.
	    default:
		System.err.println("Malformed tostring value at "+
				   tailString);
		tstring = tailString.substring(1);
	    }
	    impl.append("  e = e + strlen(e);\n");
	}
	
	// Whatever follows the last directive is appended as literal text, even when empty.
	impl.append("  strcat(e," +cd.quoteString(tstring)+
		    ");\n");
	impl.append("  return buf;\n"+
		    "}\n");
    }

    public void source(Driver d) {
	CxxDriver cd;

	if (!(d instanceof CxxDriver)) {
	    return;
	}
	cd = (CxxDriver) d;

	// APIB_Base is used as the first base only when no basetype is given; api_extends and
	// other_extends entries are appended as further public bases.
	classdef.append("class " + cname);
	if (data.basetype != null) {
	    classdef.append(" :public " + data.basetype);
	} else {
	    classdef.append(" :public APIB_Base");
	}
	if (data.api_extends != null) {
	    for (int i = 0; i < data.api_extends.length; i++) {
		classdef.append(", public "+ data.api_extends[i].val);
	    }
	}
	
	if (data.other_extends != null) {
	    for (int i = 0; i < data.other_extends.length; i++) {
		classdef.append(", public "+ data.other_extends[i].val);
	    }
	}
	
	classdef.append(" {\n" +
			"  public:\n" +
			"    static APIB_StreamerSupport *streamer;\n"+
			"    APIB_StreamerSupport *getStreamer();\n\n" +
			"    static APIB_StreamerSupport *getClassStreamer();\n\n" +
			"    "+cname+"();\n\n" +
			"    ~"+cname+"();\n\n");
		// ClassDriver's own source step runs here, between the constructor/destructor declarations
		// and classmembers.
		super.source(d);
	classdef.append(classmembers);

	// A toString method is generated only when the definition gives a format string.
	if (data.tostring != null) {
	    genToString(cd, data.tostring, classdef, classcode);
	}
	classdef.append("};\n\n");

	header.print(classdef.toString());
	source.print(classcode);

	source.println("class "+sname+" :public APIB_StreamerSupport {");
	source.println(" public:"); 
	source.println("  static " + cname + " \t\t*def;");
	source.println("  static char\t\t\t*fn[];");
	source.println("  static char\t\t\t*cm[];");
	source.println("  static APIB_StreamerSupport\t*bs[];\n");
	source.println("  static APIB_StreamerSupport\t**al[];\n");
	source.print(strmembers);
	source.println("  "+sname+"();");
	source.println("  APIB_Base *new_instance();");
	source.println("  APIB_Base *getDefaultInstance();");
	source.println("  int read(APIB_InStream *, APIB_Base *);");
	source.println("  int write(APIB_OutStream *, APIB_Base *);");
	source.println("  int isDefault(APIB_Base *);");
	source.println("  int isDummy();");
	source.println("};\n");
	
	source.println(strcode);
	
	// fn, al and cm are 0-terminated C arrays built from the field buffers.
	source.println("char\t*" + sname + "::fn[] = {");
	source.print(fieldtags);
	source.println("    0");
	source.println("};\n");

	source.println("APIB_StreamerSupport\t**" + sname + "::al[] = {");
	source.print(allowed);
	source.println("    0");
	source.println("};\n");

	source.println("char\t*" + sname + "::cm[] = {");
	source.print(fieldcomments);
	source.println("    0");
	source.println("};\n");
	
	// bs lists basetype's streamer first, then one per api_extends entry. After the loop k equals
	// api_extends.length, so a basetype plus two extends gives nbaseclasses = 1 + 2 = 3; with
	// neither it is 0.
	source.println("APIB_StreamerSupport "+"\t*" + sname + "::bs[] = {");
	int j = 0;
	int k = 0;
	if (data.basetype != null) {
	    source.println("  " + data.basetype + "::streamer,");
	    j++;
	}
	if (data.api_extends != null) {
	    for (k = 0; k < data.api_extends.length; k++) {
		source.println("  " + data.api_extends[k].val+"::streamer,");
	    }
	}
	nbaseclasses = j + k;
	source.println("    0");
	source.println("};\n");
	    
	// The default instance is built during static initialization, while the class's streamer
	// pointer starts at 0 so getClassStreamer can create it lazily.
	source.println("" + cname + "\t*" + sname
			+ "::def = new " + cname + "();\n");
	source.println("APIB_StreamerSupport\t*" + cname
			+ "::streamer = 0;\n");

	source.println(cname + "::"+cname+"() {");
	source.print(constr);
	source.println("}\n");
	source.println(cname + "::~"+cname+"() {");
	source.print(destr);
	source.println("}\n");
	
	source.println("APIB_StreamerSupport *");
	source.println(cname + "::getStreamer() { return " + cname + "::getClassStreamer(); }\n");

	source.println("");
	source.println("APIB_StreamerSupport *");
	source.println(cname + "::getClassStreamer() {");
	source.println("  if (" + cname + "::streamer == 0)");
	source.println("    " + cname + "::streamer = new " + sname + "();");
	source.println("  return " + cname + "::streamer;");
	source.println("}\n");

	source.println(sname+"::"+sname+"() {");
	source.println("    type = \"" + tname + "\";");
	source.println("    comment = " + cd.quoteString(data.comment) + ";");
	source.println("    field_names = fn;");
	source.println("    field_comments = cm;");
	source.println("    allowed = al;");
	// The static bs initializer copies each base's streamer pointer as it stands during static
	// initialization, which may still be 0; the constructor refills the same slots through
	// getClassStreamer, which creates them on demand. Slots follow bs order: basetype at 0, then
	// the extends from l onward.
	int l = 0;
	if (data.basetype != null) {
	    source.println("  bs["+l+"] = " + data.basetype
			    + "::getClassStreamer();");
	    l++;
	}
	if (data.api_extends != null) {
	    for (int m = 0; m < data.api_extends.length; m++) {
		source.println("  bs["+(l + m)+"] = " 
				+ data.api_extends[m].val
				+ "::getClassStreamer();");
	    }
	}
	source.println("    baseclasses = bs;");
	source.println("    nfields = " + nfields + ";");
	source.println("    nbaseclasses = " + nbaseclasses + ";");
	source.println("}\n");

	source.println("APIB_Base *");
	// Casting def to one named base first fixes which base subobject the returned APIB_Base
	// pointer refers to; with no bases def is returned as is.
	if (data.basetype != null) {
	    source.println(sname + "::getDefaultInstance() { return (" + data.basetype
			    + "*) def; }");
	} else if (data.api_extends != null && data.api_extends.length > 0) {
	    source.println(sname + "::getDefaultInstance() { return (" + data.api_extends[0].val
			    + "*) def; }");
	} else {
	    source.println(sname + "::getDefaultInstance() { return def; }");
	}

	source.println("APIB_Base *");
	source.println(sname + "::new_instance() {");
	// A target name, when given, is the class actually instantiated; otherwise the class itself
	// is.
	String iname = data.target;
	if (iname == null)
	    iname = cname;
	source.println("  return (APIB_Base *)((void *)(new " + iname + "()));");
	source.println("}\n");

	source.println("int");
	source.println(sname + "::read(APIB_InStream *in, APIB_Base *o) {");
	// && binds tighter than ||, so v is declared when there are own fields or at least one
	// api_extends entry; the basetype case passes o directly and needs no v.
	if (nfields > 0 || data.api_extends != null
	    && data.api_extends.length > 0) {
	    source.println("  " + cname + " *v = (" + cname
			    + "*)((void *)o);");
	}
	// Each returned number is fed back into nextField, starting at -1, and the loop stops on a
	// negative one.
	source.println("  int i = -1;\n");
	source.println("  while ((i = in->nextField(i, this)) >= 0) {");
	source.println("    switch (i) {");
	
	source.print(fieldreader);
	
	int q = 0;
	
	// Base classes take the case numbers after the own fields: with nfields 3, a basetype and two
	// extends, cases 3, 4 and 5 read through baseclasses[0], [1] and [2].
	if (data.basetype != null) {
	    source.println("    case " + nfields + ":");
	    source.println("      baseclasses[0]->read(in, o);");
	    source.println("      break;");
	    q++;
	}
	
	if (data.api_extends != null) {
	    for (int p = 0; p < data.api_extends.length; p++) {
		String basename = data.api_extends[p].val;
		source.println("    case " + (nfields + q + p) + ":");
		// Casting v to the named base before going through void* picks that base's subobject
		// address.
		source.println("      baseclasses["+(p + q)+"]->read(in, " 
				+ "(APIB_Base *)((void *)((" + basename
				+ "*)v)));");
		source.println("      break;");
	    }
	}

	// An unknown field number reports an error and returns 0; reaching the end of the stream
	// returns 1.
	source.println("    default:");
	source.println("\tin->error(\"Reader for " + cname
			+ ": illegal field number:%d\",i);");
	source.println("\treturn 0;");
	source.println("    }");
	source.println("  }");
	source.println("  return 1;");
	source.println("}");

	source.println("int");
	source.println(sname
			+ "::write(APIB_OutStream *out, APIB_Base *o) {");
	if (nfields > 0 || data.api_extends != null
	    && data.api_extends.length > 0) {
	    source.println("  " + cname + " *v = (" + cname
			    + "*)((void *)o);");
	}
	// The counter is declared only when there are own fields.
	if (nfields > 0)
	    source.println("  int i = 0;\n");
	
	// Base classes are written before own fields, in bs order, using the same indices as read.
	int r = 0;
	if (data.basetype != null) {
	    source.println("  out->writeBaseClass(o, baseclasses[0]);");
	    r++;
	}
	
	if (data.api_extends != null) {
	    for (int u = 0; u < data.api_extends.length; u++) {
		String xname = data.api_extends[u].val;
		source.println("  out->writeBaseClass((APIB_Base *)((void *)((" + xname
				+ "*)v)), baseclasses["+(u + r)+"]);");
	    }
	}
	source.print(fieldwriter);
	source.println("  return 1;");
	source.println("}");
	// Generated streamers always report that they are not dummies.
	source.println("int\n" + sname + "::isDummy() { " + "return 0; }\n");

	// Own-field checks run first, then each base's in bs order; the first non-default part makes
	// the result 0, otherwise it is 1.
	source.println("int\n" +sname + "::isDefault(APIB_Base *o) {");
	if (nfields > 0 || data.api_extends != null
	    && data.api_extends.length > 0) {
	    source.println("  " + cname + " *v = (" + cname
			    + "*)((void *)o);\n");
	}
	source.print(fielddefault);
	int s = 0;
	if (data.basetype != null) {
	    source.println("  if (!baseclasses[0]->isDefault(o)) return 0;");
	    s++;
	}

	if (data.api_extends != null) {
	    for (int t = 0; t < data.api_extends.length; t++) {
		String ext_name = data.api_extends[t].val;
		source.println("  if (!baseclasses["+(t + s)+"]->isDefault("
				+ "(APIB_Base *)((void *)((" + ext_name
				+ "*)v)))) return 0;");
	    }
	}
	source.println("  return 1;");
	source.println("}");
    } /* end of method source */


    /**
     * Refuses any driver other than CxxDriver, reporting an error and returning false before
     * ClassDriver sees the data.
     */
    public boolean setData(Base b, Driver d) {
	if (!(d instanceof CxxDriver)) {
	    d.error("aos.apib.apic.cxx.drivers.class only works " +
		    "with CxxDriver");
	    return false;
	}
	
	return super.setData(b, d);
    }
}
