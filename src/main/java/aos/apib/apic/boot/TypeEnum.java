/*
 * Lists the sixteen field type codes, such as STRING, TEXT and INT, passing parallel name and
 * value arrays to EnumInfo and exposing each code as an int constant, as MemberDef's field types
 * 8, 11 and 3 use.
 */
package aos.apib.apic.boot;

import aos.apib.EnumInfo;

public final class TypeEnum extends EnumInfo {
    /**
     * Position i pairs with values[i], and each constant below equals its position (STRING is 8 at
     * index 8); a new type needs both arrays and a constant extended together.
     */
    private static String[] enumNames = { ":CHAR", ":BYTE", ":SHORT", ":INT", 
            ":LONG", ":BOOL", ":FLOAT", ":DOUBLE", ":STRING", ":CLASS", 
            ":AGGREGATION", ":TEXT", ":ENUM", ":DATA", 
            ":OTHER", ":FILENAME" };

    private static int[] values = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
            13, 14, 15 };
    /**
     * No labels or icons are given; every entry is null.
     */
    private static String[] memberNames = { null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null };
    private static String[] memberIcons = { null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null };

    /**
     * Shared instance, built after the static arrays above, which it reads.
     */
    public static final TypeEnum info = new TypeEnum();

    public static final int CHAR = 0;
    public static final int BYTE = 1;
    public static final int SHORT = 2;
    public static final int INT = 3;
    public static final int LONG = 4;
    public static final int BOOL = 5;
    public static final int FLOAT = 6;
    public static final int DOUBLE = 7;
    public static final int STRING = 8;
    public static final int CLASS = 9;
    public static final int AGGREGATION = 10;
    public static final int TEXT = 11;
    public static final int ENUM = 12;
    public static final int DATA = 13;
    public static final int OTHER = 14;
    public static final int FILENAME = 15;

    public TypeEnum() {
        super("TypeEnum", enumNames, values);
        names = memberNames;
        icons = memberIcons;
    }
}
