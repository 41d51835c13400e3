package aos.other;

import aos.apib.apic.Generator;
import aos.apib.apic.boot.APIString;
import aos.apib.apic.boot.ClassDef;
import aos.apib.apic.boot.FieldDef;
import aos.apib.apic.boot.TypeEnum;
import aos.apib.apic.java.JavaDriver;
import aos.jack.jac.compile.ArrayExpressionNode;
import aos.jack.jac.compile.ExpressionNode;
import aos.jack.jac.compile.MemberNode;
import aos.jack.jac.compile.TypeCallback;
import aos.jack.jac.compile.TypeNode;
import aos.jack.jac.compile.TypeRefNode;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

/**
 * Writes a generated type (a beliefset tuple, a message event) as an object-model class: the
 * type's own members and methods, plus the static streamer class, the Base methods and the
 * constructor that the object-model compiler gives its classes. The type's fields are described
 * as field definitions and run through that compiler's Java class and field drivers, so the
 * output has the same shape as theirs; the compiler nodes print the members and methods.
 */
public class StreamableTypeWriter implements TypeCallback {

    static final String DRIVERS = "aos.apib.apic.java.drivers";

    /**
     * SCALARS and SCALAR_TYPES are parallel: entry i of one names the type at entry i of the
     * other.
     */
    static final String[] SCALARS = {"char", "byte", "short", "int", "long", "boolean", "float", "double"};

    static final int[] SCALAR_TYPES = {TypeEnum.CHAR, TypeEnum.BYTE, TypeEnum.SHORT, TypeEnum.INT,
                                       TypeEnum.LONG, TypeEnum.BOOL, TypeEnum.FLOAT, TypeEnum.DOUBLE};

    public void visitType(TypeNode type) {
        ClassDef def = new ClassDef();
        def.name = type.name;
        def.className = type.name;
        def.useDeepEquals = true;
        if (type.superClass != null)
            def.basetype = type.superClass.asString();

        // Base and Serializable are always implemented by the driver, so they are not repeated.
        Vector impls = new Vector();
        // A type with no interfaces array is treated as having none.
        for (int i = 0; i < (type.interfaces == null ? 0 : type.interfaces.length); i++) {
            String n = type.interfaces[i].asString();
            if (!n.equals("Base") && !n.equals("aos.apib.Base")
                && !n.equals("Serializable") && !n.equals("java.io.Serializable"))
                impls.addElement(new APIString(n));
        }
        def.impls = new APIString[impls.size()];
        impls.copyInto(def.impls);

        // Members are declared by the compiler nodes, so each field definition is marked as
        // inherited and the driver writes only its streamer entries. A plug-in type declares its
        // own members through wrappers in extras and statics, which leave them omitted. An
        // instance initializer moves into __init__, where the driver puts field values, so the
        // members print without it.
        int n = type.members == null ? 0 : type.members.length;
        FieldDef[] fields = new FieldDef[n];
        ExpressionNode[] inits = new ExpressionNode[n];
        for (int i = 0; i < n; i++) {
            MemberNode m = type.members[i];
            fields[i] = fieldDef(m);
            // Only instance fields that are not final and whose initializer is not an array
            // expression move to __init__; the others keep their initializer in the printed
            // member.
            if (!fields[i].isStatic && !fields[i].isFinal && m.init != null
                && !(m.init instanceof ArrayExpressionNode)) {
                fields[i].javaInit = m.init.compileToString().trim();
                inits[i] = m.init;
                // The initializer is cleared only while members and code print, and is put back
                // below.
                m.init = null;
            }
        }
        def.fields = fields;

        StringBuffer members = new StringBuffer();
        for (int i = 0; i < n; i++)
            if (!type.members[i].omitted)
                members.append(type.members[i].compileToString().trim()).append(";\n");
        StringBuffer code = new StringBuffer();
        for (int i = 0; i < (type.extras == null ? 0 : type.extras.length); i++)
            code.append(type.extras[i].compileToString());
        for (int i = 0; i < (type.statics == null ? 0 : type.statics.length); i++)
            code.append(type.statics[i].compileToString());
        for (int i = 0; i < (type.methods == null ? 0 : type.methods.length); i++)
            code.append(type.methods[i].compileToString());
        for (int i = 0; i < (type.inners == null ? 0 : type.inners.length); i++)
            code.append(type.inners[i].compileToString());
        // Restores the initializers, so the type node is as it was before this call.
        for (int i = 0; i < n; i++)
            if (inits[i] != null)
                type.members[i].init = inits[i];

        JavaDriver jd = new JavaDriver();
        jd.driver_package = DRIVERS;
        // Without a source file the type's name stands as the file name.
        jd.filename = type.sourceFile == null ? type.name : type.sourceFile.sourceName();

        StringWriter text = new StringWriter();
        aos.apib.apic.java.drivers.Class cls = new aos.apib.apic.java.drivers.Class();
        cls.setData(def, jd);
        cls.cname = def.className;
        cls.tname = def.name;
        cls.file = new PrintWriter(text);
        cls.classmembers.append(members);
        cls.classcode.append(code);

        // The class driver's header step without its file and initializer entry: make a field
        // driver for each definition and number the fields.
        cls.fields = jd.findGenerators(def.fields, DRIVERS, "In class " + def.name);
        cls.directives = jd.findGenerators(null, DRIVERS, "In class " + def.name);
        // The fields are counted before any field driver's header step runs.
        cls.nfields = 0;
        for (Generator g = cls.fields.first; g != null; g = g.next)
            cls.nfields++;
        for (Generator g = cls.fields.first; g != null; g = g.next)
            g.header(jd, cls);
        // Writes the class into text through cls.file.
        cls.source(jd);

        type.preamble();
        // The generated class is printed after the type's preamble.
        type.printLine(text.toString());
    }

    /** The field definition of a member: its object-model type and Java modifiers. */
    static FieldDef fieldDef(MemberNode m) {
        FieldDef f = new FieldDef();
        f.name = m.name;
        f.fieldName = m.name;
        f.inherited = true;
        f.isPublic = m.indexOfModifier("public") >= 0;
        f.isStatic = m.indexOfModifier("static") >= 0;
        f.isFinal = m.indexOfModifier("final") >= 0;
        f.isTransient = m.indexOfModifier("transient") >= 0;
        TypeRefNode t = m.type;
        f.type = TypeEnum.OTHER;
        // Only a non-logical type with no array arity can become a scalar, text or class; anything
        // else stays OTHER.
        if (!t.logical && t.arity == 0) {
            for (int i = 0; i < SCALARS.length; i++)
                if (t.scalar && t.name.name.equals(SCALARS[i]))
                    f.type = SCALAR_TYPES[i];
            if (f.type != TypeEnum.OTHER)
                return f;
            if (t.isString())
                f.type = TypeEnum.TEXT;
            else if (t.derivedFrom("aos.apib.Base"))
                f.type = TypeEnum.CLASS;
        }
        // Text fields carry no subtype; class and other fields carry the type's generated string.
        if (f.type != TypeEnum.TEXT)
            f.subtype = t.genString();
        return f;
    }
}
