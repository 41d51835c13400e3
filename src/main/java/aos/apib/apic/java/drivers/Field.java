/*
 * Turns one field definition (data) into fragments of Java source, appended to the buffers of the
 * enclosing Class generator. These fragments are the declaration, optional getter and setter,
 * constructor initialiser, streamer reader and writer switch cases, one entry in each per-field
 * table, and default-check code. header() must run before source(): it binds clss and fills in
 * tname and fname, which source() and every helper rely on. source() picks a branch by the numeric
 * data.type. Each branch calls declareField before appendFieldReader and appendWriterCase, because
 * declareField may fill in javaReader and javaWriter, which those two helpers then emit.
 */
package aos.apib.apic.java.drivers;

import aos.apib.Base;
import aos.apib.apic.Generator;
import aos.apib.apic.base.Driver;
import aos.apib.apic.base.drivers.FieldDriver;
import aos.apib.apic.java.JavaDriver;
import aos.apib.apic.Apic;
import aos.apib.apic.GeneratorList;

/**
Generates the Java code for a FieldDef within a Class section.
It puts out a field of the given name and type, together with the streamer
reader, writer and default-check code for it.<p>

We output two names, the tname, which is used for the Streamer, and the fname,
which is used for the Java field name.<p>
*/

public class Field extends FieldDriver {
    public boolean transport = true;

  public GeneratorList fields;
  public GeneratorList directives;

  /**
  The tag name used in the Streamer tables.
  */
  public String tname;

  /**
  The name used as a member of the Java class.
  */
  public String fname;

  /**
  We have a reference to the Class which contains us, in order to update it with
  information.  The <b>Class </b>just holds the output.
  */
  public Class clss;

  /**
  We check if we are actually running within a Java Class.  If we are given
  a FieldDef in any other context we report an error.<p>

  If given a fieldDef, we set up the <b>tname</b> and <b>fname</b>, and definitely set up the
  <b>data</b>.  Any default naming (or other munges) are done here.<p>

  Finally, we hand off to super.
  */
  public void header(Driver p, Generator clss_in) {
    // Non-Java drivers are ignored silently. Every error path below returns before super.header,
    // leaving clss or tname and fname unset for source().
    if (!(p instanceof JavaDriver))
      return;
    JavaDriver drv = (JavaDriver) p;
    if (!(clss_in instanceof Class)) {
      drv.error("apic.java.drivers.Field can only be called with a apic.java.drivers.Class");
      return;
    }
    clss = (Class) clss_in;
    if (data == null) {
      drv.error("aos.apib.apic.java.drivers not given a FieldDef");
      return;
    }
    if ((data.name == null) && (data.fieldName == null)) {
      drv.error("Field must have a :name and/or :fieldname");
      return;
    }
    // Each missing name is copied from the other, so a definition with only :fieldname "count"
    // gets tname and fname both "count".
    if (data.fieldName == null)
      data.fieldName = data.name;
    if (data.name == null)
      data.name = data.fieldName;
    // The Java-specific implementation class replaces the generic one; the AGGREGATE branch of
    // source() then uses implemented_by.
    if (data.implemented_in_java_by != null)
      data.implemented_by = data.implemented_in_java_by;
    tname = data.name;
    fname = data.fieldName;
    super.header(p, clss_in);
  }

  /**
   * Emits one switch case into clss.fieldreader for the given element index. For fname "count",
   * runfn "Int" and element 3 this gives "case 3:", "v.count = in.getInt();" and "break;". If
   * javaWriter holds a setter template such as " setCount(%V)", the read value goes through it
   * instead: "v. setCount(in.getInt());". The cast is put before the call and arg goes inside its
   * parentheses.
   */
  private void appendFieldReader(String fname, String runfn, String cast, int element, String arg) {
    String assign_src = "v." + fname + " = %V";
    if (data.javaWriter != null)
      assign_src = "v." + data.javaWriter;
    clss.fieldreader.append("   case " + element + ":\n");
    clss.fieldreader.append("\t" + (replaceFormat(assign_src, "%V", cast + "in.get" + runfn + "(" + arg + ")")) + ";\n");
    // Reading a value from the stream clears the field's default flag in the generated object. An
    // empty flag name becomes fname + "_isDefault", the same name that declareField declares.
    if (data.defaultFlag != null) {
      if (data.defaultFlag.equals(""))
        data.defaultFlag = fname + "_isDefault";
      clss.fieldreader.append("\tv." + data.defaultFlag + " = false;\n");
    }
    clss.fieldreader.append("\tbreak;\n");
  }

  /**
  Replaces each occurrence of fmt in format by val; an occurrence preceded by
  '%' is left in place.
  */
  private String replaceFormat(String format, String fmt, String val) {
    // Example: format "v.x = %V", fmt "%V", val "in.getInt()" gives "v.x = in.getInt()".
    int s = 0;
    String so_far = "";
    String rest = format;
    while ((s = rest.indexOf(fmt)) >= 0) {
      // An escaped "%%V" is kept as "%V" after dropping one '%'. The check looks at the character
      // before the match in rest.
      if ((s > 0) && (rest.charAt(s - 1) == '%')) {
	so_far = so_far + rest.substring(0, s);
	rest = rest.substring(s + 1);
	continue;
      }
      so_far = so_far + rest.substring(0, s) + val;
      // rest moves past the whole match, so text inserted from val is never scanned again for fmt.
      rest = rest.substring(s + fmt.length());
    }
    return so_far + rest;
  }

  /**
   * Emits the writer case for one element. For fname "count" and runfn "Int" it produces
   * "out.putInt(v.count, i, __def.count, this);". arg is appended straight after "this", so
   * callers that pass something supply their own leading ", ", as the ENUM branch does.
   */
  private void appendWriterCase(String fname, String runfn, int element, String arg) {
    clss.fieldwriter.append("   case " + element + ":\n");
    String default_expr = "__def." + fname;

    // When javaReader is set (for example the getter " getCount()" from declareField), both the
    // object's value and the default come from that getter rather than the field.
    if (data.javaReader == null)
      clss.fieldwriter.append("\tout.put" + runfn + "(v." + fname + ", i, " + default_expr + ", this" + arg + ");\n");
    else {
      default_expr = "__def." + data.javaReader;
      clss.fieldwriter.append("\tout.put" + runfn + "(v." + data.javaReader + ", i," + default_expr + ", this" + arg + ");\n");
    }
    clss.fieldwriter.append("\tbreak;\n");
  }

  /**
   * An inherited field gets no declaration here. It still gets accessors, a constructor
   * initialiser and a default flag.
   */
  private void declareField(String fname, String type, String value, String javaInit) {
    if (!data.inherited) {
      clss.classdef.append("  ");
      if (data.isPublic)
	clss.classdef.append("public ");
      if (data.isFinal)
	clss.classdef.append("final ");
      // Only static fields take their value or javaInit inline; instance fields get it in the
      // constructor below, so an init is never written twice.
      if (data.isStatic) {
	clss.classdef.append("static ");
	clss.classdef.append(type + "\t" + fname);
	if (value != null)
	  clss.classdef.append(" = " + value);
	else if (javaInit != null)
	  clss.classdef.append(" = " + javaInit);
	clss.classdef.append(";\n");
      } else {
	if (data.isTransient)
	  clss.classdef.append("transient ");
	clss.classdef.append(type + "\t" + fname + ";\n");
      }
    }

    // The method name keeps a leading space, so fname "count" yields "int getCount() { return
    // count; }". javaReader is set only if none was given, which changes the writer case for this
    // field.
    if (data.genReader) {
      String mth = " get" + fname.substring(0, 1).toUpperCase() + fname.substring(1);
      clss.classdef.append("  " + type + mth + "() { return " + fname + "; }\n");
      if (data.javaReader == null)
	data.javaReader = mth + "()";
    }

    // The generated setter's template " setCount(%V)" becomes javaWriter when none was given.
    // appendFieldReader then replaces %V with the stream read.
    if (data.genWriter) {
      String mth = " set" + fname.substring(0, 1).toUpperCase() + fname.substring(1);
      clss.classdef.append("  void" + mth + "(" + type + " _val) {" + fname + " = _val; }\n");
      if (data.javaWriter == null)
	data.javaWriter = mth + "(%V)";
    }

    // Instance fields get their initialiser in the constructor, and value takes precedence over
    // javaInit when both are present.
    if ((value != null) && (!data.isStatic))
      clss.classconstr.append("\t" + fname + " = " + value + ";\n");
    else {
      if ((javaInit != null) && (!data.isStatic))
	clss.classconstr.append("\t" + fname + " = " + javaInit + ";\n");
    }

    // The flag starts true in every new object and is set false by the reader case once the field
    // is read.
    if (data.defaultFlag != null) {
      if (data.defaultFlag.equals(""))
	data.defaultFlag = fname + "_isDefault";
      clss.classdef.append("  public boolean " + data.defaultFlag + " = true;\n");
    }
  }

  /**
  This is where the output definition comes out from once the fields have been
  defined in the header().
  */
  public void source(Driver p, Generator clss_in) {
    if (!(p instanceof JavaDriver))
      return;
    // The literal "null" is written into the allowed and enuminfo tables for fields that have no
    // allowed list or enum subtype.
    String allowed = "null", enuminfo = "null";
    JavaDriver drv = (JavaDriver) p;
    // Each call appends exactly one entry to each of these tables, keeping them parallel across
    // fields.
    clss.fieldtags.append("    \":" + tname + "\",\n");
    // Without a label, the display name falls back to the tag, so tname "count" shows as ":count".
    if ((data.label == null) || (data.label.length() == 0))
      clss.fielddisplay.append("    \":" + tname + "\",\n");
    else
      clss.fielddisplay.append("    \"" + data.label + "\",\n");
    clss.fieldtypes.append("    " + data.type + ",\n");
    clss.fieldhidden.append("    " + (data.isHidden ? "true" : "false") + ",\n");
    clss.fieldstatic.append("    " + (data.isStatic ? "true" : "false") + ",\n");
    clss.fieldtransient.append("    " + (data.isTransient ? "true" : "false") + ",\n");
    clss.fieldcomments.append("    " + drv.quoteString(data.comment) + ",\n");
    // Setting both is reported but generation continues. declareField then uses value and drops
    // javaInit.
    if ((data.value != null) && (data.javaInit != null))
      drv.error("Class:" + clss.cname + " Field:" + tname + "\nonly one of :value and :javaInit can be used to initialize a field");
    // Only fields that are not static, transient or final get a writer case. Final fields also get
    // no reader case, since the generated code could not assign them.
    boolean fielddefault = (!(data.isStatic | data.isTransient | data.isFinal));
    switch (data.type) {
      // CHAR.
    case 0:
      declareField(fname, "char", data.value, data.javaInit);
      if (!data.isFinal)
	appendFieldReader(fname, "Char", "", clss.curr_element, "");
      if (fielddefault)
	appendWriterCase(fname, "Char", clss.curr_element, "");
      break;
      // BYTE.
    case 1:
      declareField(fname, "byte", data.value, data.javaInit);
      if (!data.isFinal)
	appendFieldReader(fname, "Byte", "", clss.curr_element, "");
      if (fielddefault)
	appendWriterCase(fname, "Byte", clss.curr_element, "");
      break;
      // SHORT.
    case 2:
      declareField(fname, "short", data.value, data.javaInit);
      if (!data.isFinal)
	appendFieldReader(fname, "Short", "", clss.curr_element, "");
      if (fielddefault)
	appendWriterCase(fname, "Short", clss.curr_element, "");
      break;
      // INTEGER.
    case 3:
      declareField(fname, "int", data.value, data.javaInit);
      if (!data.isFinal)
	appendFieldReader(fname, "Int", "", clss.curr_element, "");
      if (fielddefault)
	appendWriterCase(fname, "Int", clss.curr_element, "");
      break;
      // LONG.
    case 4:
      declareField(fname, "long", data.value, data.javaInit);
      if (!data.isFinal)
	appendFieldReader(fname, "Long", "", clss.curr_element, "");
      if (fielddefault)
	appendWriterCase(fname, "Long", clss.curr_element, "");
      break;
      // BOOL.
    case 5:
      declareField(fname, "boolean", data.value, data.javaInit);
      if (!data.isFinal)
	appendFieldReader(fname, "Bool", "", clss.curr_element, "");
      if (fielddefault)
	appendWriterCase(fname, "Bool", clss.curr_element, "");
      break;
      // FLOAT.
    case 6:
      declareField(fname, "float", data.value, data.javaInit);
      if (!data.isFinal)
	appendFieldReader(fname, "Float", "", clss.curr_element, "");
      if (fielddefault)
	appendWriterCase(fname, "Float", clss.curr_element, "");
      break;
      // DOUBLE.
    case 7:
      declareField(fname, "double", data.value, data.javaInit);
      if (!data.isFinal)
	appendFieldReader(fname, "Double", "", clss.curr_element, "");
      if (fielddefault)
	appendWriterCase(fname, "Double", clss.curr_element, "");
      break;
      // STRING.
    case 8:
    case 11: // DATE.
      // A literal value is quoted into a Java string literal. The reader's argument is "true" for
      // DATE and "false" for STRING, which is the only difference between the two.
      String quote_init = data.value;
      if (quote_init != null)
	quote_init = drv.quoteString(quote_init);
      declareField(fname, "String", quote_init, data.javaInit);
      if (!data.isFinal)
	appendFieldReader(fname, "String", "", clss.curr_element, ((data.type == 11) ? "true" : "false"));
      if (fielddefault)
	appendWriterCase(fname, "String", clss.curr_element, "");
      break;
      // OBJECT.
    case 9:
      // OBJREF.
    case 14:
      // The default declared type is the package's Base for OBJECT and Object for OBJREF. The
      // reader casts to that type and passes this element's entry of __allowed.
      if (data.subtype == null)
	data.subtype = (((data.type == 9) ? (Apic.packageName + ".Base") : "Object"));
      declareField(fname, data.subtype, data.value, data.javaInit);
      if (!data.isFinal)
	appendFieldReader(fname,
	    (((data.type == 9) ? "Object" : "Other")),
	    "(" + data.subtype + ")", clss.curr_element, (("__allowed[" + clss.curr_element + "]")));
      if (fielddefault) {
	if (data.type == 9)
	  appendWriterCase(fname, "Object", clss.curr_element, "");
	else
	  appendWriterCase(fname, "Other", clss.curr_element, "");
      }
      // Now we need to put out an allowed var describing legal types.
      if ((data.allowed != null) && (data.allowed.length > 0)) {
	// The array is emitted full of nulls, one per allowed type. The matching allowed_reinit
	// statements assign each entry the type's streamer later.
	allowed = "_Allowed_" + data.name;
	clss.strmembers.append(" private static " + Apic.packageName + ".StreamerSupport " + allowed + "[] = {\n");
	for (int i = 0; i < data.allowed.length; i++) {
	  clss.strmembers.append("  null,\n");
	  clss.allowed_reinit.append("\n    " + allowed + "[" + i + "] = " + data.allowed[i].val + ".streamer;");
	}
	clss.strmembers.append(" };\n");
      }
      break;
      // AGGREGATE.
    case 10:
      // A default construction is used only when neither value nor javaInit is given. "Aggregate"
      // maps to streamer.newAggregate(), and any other class name X maps to "new X()".
      if ((data.implemented_by != null) && (data.value == null) && (data.javaInit == null)) {
	if (data.implemented_by.equals("Aggregate"))
	  data.value = "(Aggregate) streamer.newAggregate()";
	else
	  data.value = "new " + data.implemented_by + "()";
      }
      // Without implemented_by the field is an array of the subtype (the package Base if none is
      // given), and the reader receives that type's streamer. With implemented_by, the reader
      // instead receives the current v.fname to fill.
      if (data.implemented_by == null) {
	String type = data.subtype;
	String agg_streamer = "";
	if (data.subtype == null)
	  type = Apic.packageName + ".Base";
	// Now figure out the right streamer.
	if (data.subtype == null)
	  agg_streamer = Apic.packageName + ".StreamerSupport.streamer";
	else
	  agg_streamer = data.subtype + ".streamer";
	declareField(fname, type + "[]", data.value, data.javaInit);
	if (!data.isFinal)
	  appendFieldReader(fname, "Aggregate", "(" + type + "[])",
	      clss.curr_element,
	      ((agg_streamer + ", __allowed[" + clss.curr_element + "]")));
      } else {
	declareField(fname, data.implemented_by, data.value, data.javaInit);
	if (!data.isFinal)
	  appendFieldReader(fname, "Aggregate", "(" + data.implemented_by + ")",
	      clss.curr_element,
	      (("v." + fname + ", __allowed[" + clss.curr_element + "]")));
      }
      if (fielddefault)
	appendWriterCase(fname, "Aggregate", clss.curr_element, "");
      // Now we need to put out an allowed var describing legal types.
      if ((data.allowed != null) && (data.allowed.length > 0)) {
	allowed = "_Allowed_" + data.name;
	clss.strmembers.append(" private static " + Apic.packageName + ".StreamerSupport " + allowed + "[] = {\n");
	for (int i = 0; i < data.allowed.length; i++) {
	  // Unlike the OBJECT branch, this array is emitted already holding the streamers, and
	  // allowed_reinit repeats the same assignments.
	  clss.strmembers.append("   " + data.allowed[i].val + ".streamer,\n");
	  clss.allowed_reinit.append("\n    " + allowed + "[" + i + "] = " + data.allowed[i].val + ".streamer;\n");
	}
	clss.strmembers.append(" };\n");
      }
      break;
      // ENUM.
    case 12:
      // Without a subtype no declaration or cases are emitted, but the table entries below are
      // still appended for this field.
      if (data.subtype == null)
	drv.error("Class:" + clss.cname + " Field:" + tname + "\nFields of type :enum must specify a subtype");
      else {
	enuminfo = data.subtype + ".info";
	// Enums are stored as int. A value names a constant of the subtype, so subtype Color with
	// value RED initialises to Color.RED.
	declareField(fname, "int", (((data.value == null) ? null :
	      (data.subtype + "." + data.value))), data.javaInit);
	if (!data.isFinal)
	  appendFieldReader(fname, "Enum", "", clss.curr_element, enuminfo);
	if (fielddefault)
	  appendWriterCase(fname, "Enum", clss.curr_element, ", " + enuminfo);
      }
      break;
      // DATA.
    case 13:
      declareField(fname, "byte[]", data.value, data.javaInit);
      if (!data.isFinal)
	appendFieldReader(fname, "Data", "", clss.curr_element, "");
      if (fielddefault)
	appendWriterCase(fname, "Data", clss.curr_element, "");
      break;
      // FILENAME.
    case 15:
      String init_expr = data.value;
      // A literal filename is quoted and wrapped in the internalFilename conversion call.
      if (init_expr != null)
	init_expr = ("aos.util.FileUtils.internalFilename(" + drv.quoteString(init_expr) + ")");
      declareField(fname, "String", init_expr, data.javaInit);
      if (!data.isFinal)
	appendFieldReader(fname, "Filename", "", clss.curr_element, "");
      if (fielddefault)
	appendWriterCase(fname, "Filename", clss.curr_element, "");
      break;
    // Unknown type codes emit no declaration or cases, but the field still gets its table entries.
    default:
      break;
    }

    // SUBTYPE and ALLOWED
    clss.subtypes.append((((data.subtype == null) ? "    null, \n" : ("    \"" + data.subtype + "\",\n"))));
    clss.enuminfos.append("\t");
    clss.enuminfos.append(enuminfo);
    clss.enuminfos.append(",\n");
    clss.allowed.append("\t");
    clss.allowed.append(allowed);
    clss.allowed.append(",\n");

    // FIELDDEFAULT
    if ((!data.isTransient) && (!data.isStatic) && (!data.isFinal)) {
      switch (data.type) {
	// CHAR.
      case 0:
	// BYTE.
      case 1:
	// SHORT.
      case 2:
	// INTEGER.
      case 3:
	// LONG.
      case 4:
	// BOOL.
      case 5:
	// FLOAT.
      case 6:
	// DOUBLE.
      case 7:
      case 12: // ENUM.
	clss.fielddefault.append("\tif (v." + fname + " != __def." + fname + ") return false;\n");
	break;
	// STRING.
      case 8:
      case 11: // DATE.
	// Two strings count as default if they are the same reference, or if both are non-null and
	// equal().
	clss.fielddefault.append("\tif (v." + fname + " != __def." + fname + ") {\n");
	clss.fielddefault.append("\t   if (v." + fname + " == null) return false;\n");
	clss.fielddefault.append("\t   if (__def." + fname + " == null) return false;\n");
	clss.fielddefault.append("\t   if (!v." + fname + ".equals(__def." + fname + ")) return false;\n");
	clss.fielddefault.append("\t}\n");
	break;
	// OBJECT.
      case 9:
	// OBJREF.
      case 14:
	// Objects are compared by reference only. Each such field also gets a checkNonApibObj call in
	// the nonApib code.
	clss.fielddefault.append("\tif (v." + fname + " != __def." + fname + ") return false;\n");
	clss.nonApib.append("\tcheckNonApibObj(out, v." + fname + ");\n");
	break;
	// AGGREGATE.
      case 10:
	clss.nonApib.append("\tcheckNonApibAgg(out, v." + fname + ");\n");
	// An aggregate counts as default if it is the same reference as the default, or if both are
	// non-null and empty. Emptiness is measured by length for arrays and by getSize() for
	// implemented_by classes.
	if (data.implemented_by == null) {
	  clss.fielddefault.append("\tif (v." + fname + " != __def." + fname + ") {\n");
	  clss.fielddefault.append("\t   if (v." + fname + " == null) return false;\n");
	  clss.fielddefault.append("\t   if (__def." + fname + " == null) return false;\n");
	  clss.fielddefault.append("\t   if (v." + fname + ".length != 0) return false;\n");
	  clss.fielddefault.append("\t   if (__def." + fname + ".length != 0) return false;\n");
	  clss.fielddefault.append("\t}\n");
	} else {
	  clss.fielddefault.append("\tif (v." + fname + " != __def." + fname + ") {\n");
	  clss.fielddefault.append("\t   if (v." + fname + " == null) return false;\n");
	  clss.fielddefault.append("\t   if (__def." + fname + " == null) return false;\n");
	  clss.fielddefault.append("\t   if (v." + fname + ".getSize() != 0) return false;\n");
	  clss.fielddefault.append("\t   if (__def." + fname + ".getSize() != 0) return false;\n");
	  clss.fielddefault.append("\t}\n");
	}
	break;
      default:
	break;
      }
    }
    // The base class's output comes after everything this field appended.
    super.source(p, clss_in);
  }

  /**
  Set up the data for this FieldDef.
  */
  public boolean setData(Base what, Driver drv) {
    // Non-Java drivers are rejected before the base class stores the definition.
    if (!(drv instanceof JavaDriver)) {
      drv.error("apic.java.drivers.field only works with JavaDriver");
      return false;
    }
    return super.setData(what, drv);
  }
}
