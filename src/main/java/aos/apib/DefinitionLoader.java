package aos.apib;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import aos.apib.apic.boot.APIString;
import aos.apib.apic.boot.ClassDef;
import aos.apib.apic.boot.DefReader;
import aos.apib.apic.boot.EnumDef;
import aos.apib.apic.boot.FieldDef;
import aos.apib.apic.boot.MemberDef;
import aos.apib.apic.boot.TypeEnum;

/**
 * Loads type definitions (.api files, as the object-model compiler reads them) at run time and
 * makes streamers for their classes, so that data files of these types can be read, edited and
 * written without generated classes. The streamers are dummies (isDummy() is true); the objects
 * they make are {@link Instance}s, which hold their field values by number.
 * <p>
 * readFile(path) reads the definitions of a file, build() builds the streamers and enum infos of
 * the definitions read so far and adds the streamers to InStream.reflected, addStreamersTo(dict) adds the
 * streamers of the last build to a dictionary. A base class (:extends) or enum named by a field
 * must be defined in the same build or an earlier one of this loader.
 */
public class DefinitionLoader {
    /** Definitions read and not yet built. */
    private Vector defs = new Vector();
    /** Every streamer and enum info built so far, by type name. */
    private Hashtable streamers = new Hashtable();
    private Hashtable enums = new Hashtable();
    /** The streamers of the last build. */
    private Vector last = new Vector();

    public DefinitionLoader() {
    }

    private static void error(String msg) {
        System.err.println("Definition loader: " + msg);
    }

    /** Reads the definitions in the file at path. */
    public void readFile(String path) {
        InStream in = new DefReader().getReader(path);
        if (in == null) {
            error("cannot read " + path);
            return;
        }
        Base b;
        while ((b = in.readObject()) != null)
            defs.addElement(b);
        in.close();
    }

    /** Builds enum infos and streamers for the definitions read; adds the streamers to InStream.reflected. */
    public void build() {
        // The order matters. Enums come first so that resolve() finds them. All streamers are made
        // before any resolves, so bases and field types in the same build may appear in any order.
        // place() needs the resolved bases.
        last = new Vector();
        for (int i = 0; i < defs.size(); i++)
            if (defs.elementAt(i) instanceof EnumDef) {
                EnumDef e = (EnumDef) defs.elementAt(i);
                enums.put(e.name, enumInfo(e));
            }
        for (int i = 0; i < defs.size(); i++)
            if (defs.elementAt(i) instanceof ClassDef) {
                DefStreamer s = new DefStreamer((ClassDef) defs.elementAt(i));
                streamers.put(s.__type, s);
                last.addElement(s);
            }
        for (int i = 0; i < last.size(); i++)
            ((DefStreamer) last.elementAt(i)).resolve();
        for (int i = 0; i < last.size(); i++) {
            DefStreamer s = (DefStreamer) last.elementAt(i);
            s.place(0);
            InStream.reflected.add(s.__type, s);
        }
        // Only the read list is cleared. streamers and enums keep growing, so later builds can
        // refer to earlier ones.
        defs = new Vector();
    }

    /** Adds the streamers of the last build to dict. */
    public void addStreamersTo(TypeDict dict) {
        for (int i = 0; i < last.size(); i++) {
            StreamerSupport s = (StreamerSupport) last.elementAt(i);
            dict.add(s.__type, s);
        }
    }

    /** Members are numbered as in C: from 0, or on from a member's given value. */
    private static EnumInfo enumInfo(EnumDef e) {
        // For example, members a, b = 5, c get the values 0, 5, 6.
        MemberDef[] m = e.members == null ? new MemberDef[0] : e.members;
        String[] tags = new String[m.length], names = new String[m.length], icons = new String[m.length];
        int[] values = new int[m.length];
        int v = 0;
        for (int i = 0; i < m.length; i++, v++) {
            // A member without a given value (defaultValue true) takes the previous value plus
            // one.
            if (!m[i].defaultValue) v = m[i].value;
            tags[i] = ":" + m[i].name;
            values[i] = v;
            names[i] = m[i].label;
            icons[i] = m[i].icon;
        }
        EnumInfo info = new EnumInfo(e.name, tags, values);
        info.names = names;
        info.icons = icons;
        info.icon = e.icon;
        return info;
    }

    /** A streamer known to this loader, a reflected one, or a registered one; null if none. */
    private StreamerSupport find(String type) {
        if (type == null) return null;
        // Lookup order is this loader, then the reflected streamers, then the registered ones.
        StreamerSupport s = (StreamerSupport) streamers.get(type);
        if (s == null) s = InStream.reflected.find(type);
        return s != null ? s : StreamerSupport.getStreamer(type);
    }

    /** An object of a type defined in a definition file: its streamer and its field values. */
    public static class Instance implements Base {
        private final DefStreamer streamer;
        /** Values of all fields, the base classes' first; primitives boxed, arrays as Base[]. */
        final Object[] values;

        Instance(DefStreamer s) {
            streamer = s;
            values = new Object[s.size];
            // Each part of the base chain fills its own slots, starting at its first.
            for (DefStreamer d = s; d != null; d = d.base)
                for (int i = 0; i < d.fieldCount(); i++)
                    values[d.first + i] = d.initial(i);
        }

        public StreamerSupport getStreamer() {
            return streamer;
        }

        public int hashCode() {
            // setup() makes the default instance before hashing.
            streamer.setup();
            return Util.hashCode(this);
        }

        public boolean equals(Object o) {
            return o instanceof Base && Util.equals(this, (Base) o);
        }

        /**
         * The :tostring format of the class (or of its nearest base that has one) applied as the
         * object-model compiler's generated toString() applies it (java.drivers.Class.genToString):
         * %T the type, %I the identity, %(field) the value as the streamer's stringify_value gives it.
         */
        public String toString() {
            String patt = null;
            for (DefStreamer d = streamer; patt == null && d != null; d = d.base)
                patt = d.def.tostring;
            if (patt == null) patt = "%T@%I";
            StringBuilder s = new StringBuilder();
            int p;
            while ((p = patt.indexOf('%')) >= 0) {
                s.append(patt, 0, p);
                patt = patt.substring(p + 1);
                char c = patt.isEmpty() ? 0 : patt.charAt(0);
                int p2 = patt.indexOf(')', 1);
                // The streamer that declares the field (this one or a base) tells where its value
                // sits in values.
                DefStreamer d = c == '(' && p2 > 0 ? (DefStreamer) streamer.findStreamerForField(patt.substring(1, p2)) : null;
                if (c == 'T' || c == 'I') {
                    s.append(c == 'T' ? streamer.__type : Integer.toHexString(System.identityHashCode(this)));
                    patt = patt.substring(1);
                } else if (d != null) {
                    String tag = ":" + patt.substring(1, p2);
                    Object v = values[d.first + d.findFieldIndex(tag)];
                    // Integer values, such as enums, go through the int form of stringify_value.
                    s.append(v instanceof Integer ? streamer.stringify_value(((Integer) v).intValue(), this, tag)
                        : streamer.stringify_value(v, this, tag));
                    patt = patt.substring(p2 + 1);
                } else
                    s.append('X');
            }
            return s.append(patt).toString();
        }
    }

    /** The streamer of a class definition. */
    class DefStreamer extends StreamerSupport {
        private final ClassDef def;
        private final FieldDef[] fields;
        DefStreamer base;
        /** Position of the first own field in Instance.values, and the number of all fields. */
        int first, size = -1;
        private Instance __def;
        /** Element streamers of aggregates held in arrays (null for Aggregate fields). */
        private StreamerSupport[] elems;

        DefStreamer(ClassDef d) {
            def = d;
            fields = d.fields == null ? new FieldDef[0] : d.fields;
            int n = fields.length;
            __type = d.name;
            __icon = d.icon;
            __comment = d.comment;
            __field_names = new String[n];
            __display_names = new String[n];
            __field_subtypes = new String[n];
            __field_comments = new String[n];
            __field_types = new int[n];
            __field_static = new boolean[n];
            __field_hidden = new boolean[n];
            __field_transient = new boolean[n];
            __enuminfos = new EnumInfo[n];
            __allowed = new StreamerSupport[n][];
            elems = new StreamerSupport[n];
            for (int i = 0; i < n; i++) {
                FieldDef f = fields[i];
                // Field names are tags with a leading ':'. The display name falls back to the tag
                // when there is no label.
                __field_names[i] = ":" + f.name;
                __display_names[i] = f.label == null ? ":" + f.name : f.label;
                __field_subtypes[i] = f.subtype;
                __field_comments[i] = f.comment;
                __field_types[i] = f.type;
                __field_static[i] = f.isStatic;
                __field_hidden[i] = f.isHidden;
                __field_transient[i] = f.isTransient;
            }
        }

        /** Finds the base streamer, enum infos, element and allowed streamers by name. */
        void resolve() {
            if (def.basetype != null) {
                StreamerSupport b = find(def.basetype);
                // Only a base from a definition file can be used. A generated streamer as base is
                // reported as not defined and the class has no base.
                if (b instanceof DefStreamer) {
                    base = (DefStreamer) b;
                    baseclasses = new StreamerSupport[] { b };
                } else error("base class " + def.basetype + " of " + __type + " is not defined");
            }
            for (int i = 0; i < fields.length; i++) {
                FieldDef f = fields[i];
                if (f.type == TypeEnum.ENUM) {
                    __enuminfos[i] = (EnumInfo) enums.get(String.valueOf(f.subtype));
                    if (__enuminfos[i] == null) error("enum " + f.subtype + " of " + __type + __field_names[i] + " is not defined");
                }
                // Only aggregates held in arrays get an element streamer. Without a subtype, the
                // general streamer is used.
                if (f.type == TypeEnum.AGGREGATION && aggregateImpl(f) == null)
                    elems[i] = f.subtype == null ? StreamerSupport.streamer : find(f.subtype);
                if (f.allowed != null) {
                    Vector a = new Vector();
                    for (int k = 0; k < f.allowed.length; k++) {
                        APIString t = f.allowed[k];
                        StreamerSupport s = t == null ? null : find(t.val);
                        // Allowed types that cannot be found are reported and left out of the
                        // list.
                        if (s != null) a.addElement(s);
                        else error("allowed type " + (t == null ? null : t.val) + " of " + __type + __field_names[i] + " is not defined");
                    }
                    __allowed[i] = new StreamerSupport[a.size()];
                    a.copyInto(__allowed[i]);
                }
            }
        }

        /** Sets first and size from the base classes; depth guards against a cycle of bases. */
        void place(int depth) {
            // A streamer already placed returns at once, so place() may be called for each
            // streamer in any order.
            if (size >= 0) return;
            // In a cycle the recursion stops at depth 100. That streamer sees an unplaced base,
            // drops it, and the others are then placed on top of it.
            if (base != null && depth < 100) base.place(depth + 1);
            first = base == null || base.size < 0 ? 0 : base.size;
            if (base != null && base.size < 0) {
                error("base classes of " + __type + " form a cycle");
                base = null;
                baseclasses = null;
            }
            size = first + fieldCount();
        }

        private String aggregateImpl(FieldDef f) {
            return f.implemented_by != null ? f.implemented_by : f.implemented_in_java_by;
        }

        /** The value field i of a new object starts with: its :value, or the type's zero. */
        Object initial(int i) {
            FieldDef f = fields[i];
            String v = f.value;
            try {
                switch (f.type) {
                    // Long.decode takes decimal, 0x hex and 0 octal, and the result is then
                    // narrowed. For example, "0x1FF" as a BYTE gives -1.
                    case TypeEnum.CHAR: return Character.valueOf(v == null || v.length() == 0 ? 0 : v.charAt(0));
                    case TypeEnum.BYTE: return Byte.valueOf(v == null ? 0 : Long.decode(v).byteValue());
                    case TypeEnum.SHORT: return Short.valueOf(v == null ? 0 : Long.decode(v).shortValue());
                    case TypeEnum.INT: return Integer.valueOf(v == null ? 0 : Long.decode(v).intValue());
                    case TypeEnum.LONG: return Long.valueOf(v == null ? 0 : Long.decode(v).longValue());
                    // Only "true", spaces aside, gives true; any other text gives false.
                    case TypeEnum.BOOL: return Boolean.valueOf(v != null && v.trim().equals("true"));
                    case TypeEnum.FLOAT: return Float.valueOf(v == null ? 0 : Float.parseFloat(v));
                    case TypeEnum.DOUBLE: return Double.valueOf(v == null ? 0 : Double.parseDouble(v));
                    case TypeEnum.STRING:
                    case TypeEnum.TEXT:
                    case TypeEnum.FILENAME: return v;
                    case TypeEnum.ENUM: {
                        if (v == null) return Integer.valueOf(0);
                        EnumInfo e = __enuminfos[i];
                        // An enum :value may be a member tag or a number. A tag of an enum that is
                        // not defined falls to decode, fails, and gives 0.
                        int k = e == null ? -1 : e.findTag(v);
                        return Integer.valueOf(k >= 0 ? e.values[k] : Long.decode(v).intValue());
                    }
                    // Aggregates held in arrays start as null. Those with an implementation start
                    // as a new empty aggregate.
                    case TypeEnum.AGGREGATION: return aggregateImpl(f) == null ? null : newAggregate();
                    default: return null;
                }
            } catch (NumberFormatException e) {
                error("bad :value " + v + " of " + __type + __field_names[i]);
                // The zero of the field's type. INT, ENUM and every other type get Integer 0.
                return initialZero(f.type);
            }
        }

        private Object initialZero(int type) {
            switch (type) {
                case TypeEnum.CHAR: return Character.valueOf((char) 0);
                case TypeEnum.BYTE: return Byte.valueOf((byte) 0);
                case TypeEnum.SHORT: return Short.valueOf((short) 0);
                case TypeEnum.FLOAT: return Float.valueOf(0);
                case TypeEnum.DOUBLE: return Double.valueOf(0);
                case TypeEnum.LONG: return Long.valueOf(0);
                default: return Integer.valueOf(0);
            }
        }

        /**
         * Made once and shared. Its values are the defaults that write() and isDefault() compare
         * with.
         */
        public Base getDefaultInstance() {
            setup();
            return __def;
        }

        protected void setup() {
            if (__def == null) __def = new Instance(this);
        }

        public Base new_instance() {
            return new Instance(this);
        }

        private boolean isFinal(int i) {
            return fields[i].isFinal;
        }

        public boolean readField(InStream in, Base o, int i) {
            // Numbers outside the own fields go to the base-class handling.
            if (i < 0 || i >= fieldCount()) return super.readField(in, o, i);
            // Final fields are neither written nor read, so they keep the value from initial().
            if (isFinal(i)) return true;
            Object v;
            switch (__field_types[i]) {
                case TypeEnum.CHAR: v = Character.valueOf(in.getChar()); break;
                case TypeEnum.BYTE: v = Byte.valueOf(in.getByte()); break;
                case TypeEnum.SHORT: v = Short.valueOf(in.getShort()); break;
                case TypeEnum.INT: v = Integer.valueOf(in.getInt()); break;
                case TypeEnum.LONG: v = Long.valueOf(in.getLong()); break;
                case TypeEnum.BOOL: v = Boolean.valueOf(in.getBool()); break;
                case TypeEnum.FLOAT: v = Float.valueOf(in.getFloat()); break;
                case TypeEnum.DOUBLE: v = Double.valueOf(in.getDouble()); break;
                case TypeEnum.STRING: v = in.getString(false); break;
                case TypeEnum.TEXT: v = in.getString(true); break;
                case TypeEnum.FILENAME: v = in.getFilename(); break;
                case TypeEnum.ENUM: v = Integer.valueOf(in.getEnum(__enuminfos[i])); break;
                case TypeEnum.DATA: v = in.getData(); break;
                case TypeEnum.CLASS: v = in.getObject(__allowed[i]); break;
                case TypeEnum.OTHER: v = in.getOther(__allowed[i]); break;
                case TypeEnum.AGGREGATION:
                    if (elems[i] != null) v = in.getAggregate(elems[i], __allowed[i]);
                    else v = in.getAggregate((Aggregate) ((Instance) o).values[first + i], __allowed[i]);
                    break;
                default:
                    in.error("Reader for " + __type + ": unknown type of field " + __field_names[i]);
                    return false;
            }
            ((Instance) o).values[first + i] = v;
            return true;
        }

        public boolean write(OutStream out, Base o) {
            setup();
            Object[] x = ((Instance) o).values, d = __def.values;
            int n = fieldCount();
            for (int i = -1; (i = out.nextField(i, this)) >= 0;) {
                // nextField() returns n for the base-class part; no own field has that number.
                if (i == n) out.writeBaseClasses(o, this);
                if (i >= n || __field_static[i] || __field_transient[i] || isFinal(i)) continue;
                Object v = x[first + i], dv = d[first + i];
                switch (__field_types[i]) {
                    case TypeEnum.CHAR: out.putChar(((Character) v).charValue(), i, ((Character) dv).charValue(), this); break;
                    case TypeEnum.BYTE: out.putByte(((Byte) v).byteValue(), i, ((Byte) dv).byteValue(), this); break;
                    case TypeEnum.SHORT: out.putShort(((Short) v).shortValue(), i, ((Short) dv).shortValue(), this); break;
                    case TypeEnum.INT: out.putInt(((Integer) v).intValue(), i, ((Integer) dv).intValue(), this); break;
                    case TypeEnum.LONG: out.putLong(((Long) v).longValue(), i, ((Long) dv).longValue(), this); break;
                    case TypeEnum.BOOL: out.putBool(((Boolean) v).booleanValue(), i, ((Boolean) dv).booleanValue(), this); break;
                    case TypeEnum.FLOAT: out.putFloat(((Float) v).floatValue(), i, ((Float) dv).floatValue(), this); break;
                    case TypeEnum.DOUBLE: out.putDouble(((Double) v).doubleValue(), i, ((Double) dv).doubleValue(), this); break;
                    case TypeEnum.STRING:
                    case TypeEnum.TEXT: out.putString((String) v, i, (String) dv, this); break;
                    case TypeEnum.FILENAME: out.putFilename((String) v, i, (String) dv, this); break;
                    case TypeEnum.ENUM: out.putEnum(((Integer) v).intValue(), i, ((Integer) dv).intValue(), this, __enuminfos[i]); break;
                    case TypeEnum.DATA: out.putData((byte[]) v, i, (byte[]) dv, this); break;
                    case TypeEnum.CLASS: out.putObject((Base) v, i, (Base) dv, this); break;
                    case TypeEnum.OTHER: out.putOther(v, i, dv, this); break;
                    case TypeEnum.AGGREGATION:
                        if (elems[i] != null) out.putAggregate((Base[]) v, i, (Base[]) dv, this);
                        else out.putAggregate((Aggregate) v, i, (Aggregate) dv, this);
                        break;
                    default:
                        break;
                }
            }
            return true;
        }

        public boolean isDefault(Base o) {
            setup();
            Object[] x = ((Instance) o).values, d = __def.values;
            for (int i = 0; i < fieldCount(); i++) {
                if (__field_static[i] || __field_transient[i]) continue;
                Object v = x[first + i], dv = d[first + i];
                // Same reference, two empty arrays, an empty aggregate, equal bytes, or equal
                // non-Base values count as default. A null against a non-null value does not.
                if (v == dv) continue;
                if (v instanceof Base[] && dv instanceof Base[]) {
                    if (((Base[]) v).length == 0 && ((Base[]) dv).length == 0) continue;
                } else if (v instanceof Aggregate) {
                    if (((Aggregate) v).getSize() == 0) continue;
                } else if (v instanceof byte[] && dv instanceof byte[]) {
                    if (Arrays.equals((byte[]) v, (byte[]) dv)) continue;
                } else if (!(v instanceof Base) && v != null && v.equals(dv)) continue;
                return false;
            }
            return super.isDefault(o);
        }

        public void findNonApib(OutStream out, Base o) {
            Object[] x = ((Instance) o).values;
            for (int i = 0; i < fieldCount(); i++) {
                Object v = x[first + i];
                if (v instanceof Base[]) checkNonApibAgg(out, (Base[]) v);
                else if (v instanceof Aggregate) checkNonApibAgg(out, (Aggregate) v);
                else if (__field_types[i] == TypeEnum.CLASS || __field_types[i] == TypeEnum.OTHER) checkNonApibObj(out, v);
            }
            super.findNonApib(out, o);
        }
    }
}
