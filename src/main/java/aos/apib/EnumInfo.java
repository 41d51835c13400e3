package aos.apib;

/**
 * Describes an enumerated type: its tags (":TAG", in fields), their values, and optional labels
 * (names) and icons per member.
 */
public class EnumInfo {
    /**
     * type is the enum's own name; fields, values, names and icons are parallel arrays indexed by
     * member.
     */
    public String type;
    public String[] fields;
    public int[] values;
    public String[] names;
    public String[] icons;
    public String icon;

    public EnumInfo(String type, String[] fields, int[] values) {
        this.type = type;
        this.fields = fields;
        this.values = values;
    }

    /** Index of the member with this value, or -1. */
    public int findIndex(int value) {
        // A null values array gives -1. With duplicate values the first member wins.
        for (int i = 0; values != null && i < values.length; i++)
            if (values[i] == value) return i;
        return -1;
    }

    /** Index of the member with this tag (with or without the leading ':'), or -1. */
    public int findTag(String tag) {
        if (tag == null) return -1;
        // Tags are stored with a leading ':', so "RED" and ":RED" both match ":RED".
        if (!tag.startsWith(":")) tag = ":" + tag;
        for (int i = 0; fields != null && i < fields.length; i++)
            if (tag.equals(fields[i])) return i;
        return -1;
    }

    /** The label of the member with this value: its name if it has one, else its tag. */
    public String findLabel(int value) {
        int i = findIndex(value);
        return i < 0 ? null : findLabelForIndex(i);
    }

    /**
     * An index out of range or a missing fields array gives null. A null name falls back to the
     * tag without its ':'.
     */
    public String findLabelForIndex(int i) {
        if (i < 0 || fields == null || i >= fields.length) return null;
        if (names != null && i < names.length && names[i] != null) return names[i];
        String f = fields[i];
        return f.startsWith(":") ? f.substring(1) : f;
    }
}
