package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Attribute {
    public int nameIndex;
    public int length;
    public ouLSoLc0 nameConstant;
    public Attribute(int nameIndex, int length, ouLSoLc0 nameConstant) {
        this.nameIndex = nameIndex;
        this.length = length;
        this.nameConstant = nameConstant;
    }

    /**
     * Writes the index held by nameConstant, not the nameIndex field, then the length as a
     * big-endian int.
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
     * subclass chosen by the attribute name. Unknown names go to oLNrWOlS. IO failures are printed
     * and give null.
     */
    public static final Attribute read( DataInputStream s, Constant[] constants ) {
        try {
            Attribute res = null;
            int i = s.readUnsignedShort();
            int j = i;
            int k = s.readInt();
            String errmsg = null;
            // Constant pool indices are 1-based, so name index 1 selects constants[0]; index 0
            // becomes -1 and is rejected.
            j--;
            if (j < 0 || j >= constants.length)
                errmsg = "Invalid attribute name index";
            else if (constants[j].tag != Constant.CONSTANT_Utf8) 
                errmsg =  "Invalid attribute name type";
            // Error is not an Exception, so a bad name index escapes the catch below instead of
            // returning null.
            if (errmsg != null) 
                throw new Error(errmsg);

            ouLSoLc0 cstring = (ouLSoLc0) constants[j];
            if ( cstring.ows0zMvO.equals("SourceFile") )
                res = new ow0lLizR( s, constants, i, k, cstring );
            else if ( cstring.ows0zMvO.equals("ConstantValue") )
                res = new oDOlDdSo( s, constants, i, k, cstring );
            else if ( cstring.ows0zMvO.equals("Code") )
                res = new oocwDMLc( s, constants, i, k, cstring );
            else if ( cstring.ows0zMvO.equals("Exceptions") )
                res = new ouizMvRs( s, constants, i, k, cstring );
            else if ( cstring.ows0zMvO.equals("LineNumberTable") )
                res = new oxrWRNrM(s,constants,i,k, cstring);
            else if ( cstring.ows0zMvO.equals("LocalVariableTable") )
                res = new oncs0zOP(s,constants,i,k, cstring);
            else if ( cstring.ows0zMvO.equals("InnerClasses") )
                res = new oooImbNd(s,constants,i,k, cstring);
            else
                res = new oLNrWOlS( s, constants, i, k, cstring );
                
            return res;
        } catch (Exception e)  {
            e.printStackTrace();
        }
        return null;
    }
        
}
