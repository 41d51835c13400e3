/*
 * Represents one class-file attribute header (name index, byte length and the Utf8 name constant)
 * and turns a stream position into a typed attribute. read looks up the name in the constant pool
 * and picks a subclass by exact name string, and that subclass reads the rest from the same
 * stream; write emits only the header.
 */
package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Attribute {
    /**
     * Constant-pool index as read, counted from 1; write does not use it and takes
     * nameConstant.index instead.
     */
    public int nameIndex;
    /**
     * Holds the u4 length read with readInt, so a length above Integer.MAX_VALUE shows as
     * negative.
     */
    public int length;
    public Utf8Constant nameConstant;
    public Attribute(int nameIndex, int length, Utf8Constant nameConstant) {
        this.nameIndex = nameIndex;
        this.length = length;
        this.nameConstant = nameConstant;
    }

    /**
     * Writes only the six header bytes, the u2 name index then the u4 length.
     */
    public void write( DataOutputStream s ) throws Exception {
        s.writeShort(nameConstant.index);
        s.writeInt(length);
    }
    
    public void writeDefault( DataOutputStream s ) throws Exception {
        System.err.println( this + " needs write implemented");
    }

    /**
     * Reads one attribute header, a u2 name index and a u4 length, then hands the stream to the
     * subclass chosen by the attribute name. Unknown names go to UnknownAttribute. IO failures are printed
     * and give null.
     */
    public static final Attribute read( DataInputStream s, Constant[] constants ) {
        try {
            Attribute res = null;
            int i = s.readUnsignedShort();
            int j = i;
            int k = s.readInt();
            String errmsg = null;
            // Pool indices start at 1 while the array starts at 0, so index 1 maps to constants[0]
            // and index 0 fails the check below.
            j--;
            if (j < 0 || j >= constants.length)
                errmsg = "Invalid attribute name index";
            else if (constants[j].tag != Constant.CONSTANT_Utf8) 
                errmsg =  "Invalid attribute name type";
            // Error is not an Exception, so a bad name index escapes the catch below instead of
            // giving null.
            if (errmsg != null) 
                throw new Error(errmsg);

            Utf8Constant cstring = (Utf8Constant) constants[j];
            if ( cstring.value.equals("SourceFile") )
                res = new SourceFileAttribute( s, constants, i, k, cstring );
            else if ( cstring.value.equals("ConstantValue") )
                res = new IndexedAttribute( s, constants, i, k, cstring );
            else if ( cstring.value.equals("Code") )
                res = new CodeAttribute( s, constants, i, k, cstring );
            else if ( cstring.value.equals("Exceptions") )
                res = new ExceptionsAttribute( s, constants, i, k, cstring );
            else if ( cstring.value.equals("LineNumberTable") )
                res = new PairTableAttribute(s,constants,i,k, cstring);
            else if ( cstring.value.equals("LocalVariableTable") )
                res = new ExceptionTable(s,constants,i,k, cstring);
            else if ( cstring.value.equals("InnerClasses") )
                res = new InnerClassesAttribute(s,constants,i,k, cstring);
            else
                res = new UnknownAttribute( s, constants, i, k, cstring );
                
            return res;
        } catch (Exception e)  {
            e.printStackTrace();
        }
        return null;
    }
        
}
