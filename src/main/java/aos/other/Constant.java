/*
 * Base for constant-pool entries of a class file, plus the reader that builds them. read takes one
 * tag byte and hands the stream to the subclass for that tag, which reads the entry's body;
 * getString turns a 1-based pool index into its text. Subclasses supply writeBody and may override
 * resolve and isWide, while writeTag emits the shared tag byte.
 */
package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public abstract class Constant {
    /**
     * Tag byte as read, compared against the CONSTANT_ values below.
     */
    public byte tag;
    /**
     * Attribute.write emits this as an attribute's u2 name index, so it holds the entry's position
     * in the pool.
     */
    public int index;
    public static final int
        CONSTANT_Class = 7,
        CONSTANT_Fieldref = 9,
        CONSTANT_Methodref = 10,
        CONSTANT_InterfaceMethodref = 11,
        CONSTANT_String = 8,
        CONSTANT_Integer = 3,
        CONSTANT_Float = 4,
        CONSTANT_Long = 5,
        CONSTANT_Double = 6,
        CONSTANT_NameAndType = 12,
        CONSTANT_Utf8 = 1,
        CONSTANT_Unicode = 2,
        CONSTANT_MethodHandle = 15,
        CONSTANT_MethodType = 16,
        CONSTANT_Dynamic = 17,
        CONSTANT_InvokeDynamic = 18,
        CONSTANT_Module = 19,
        CONSTANT_Package = 20;
        
    private void printNames() {
        Utf8Constant first = null;
        Utf8Constant second = null;
        System.err.println( first.value );
        System.err.println( second.value );

    }

    public abstract void writeBody( DataOutputStream s ) throws Exception;
    /**
     * Writes the tag only; the body comes from writeBody.
     */
    public void writeTag( DataOutputStream s  ) throws Exception {
        s.writeByte(tag);
    }
    
    public boolean isWide() { 
        return false; 
    }

    /**
     * index is 1-based, so 1 reads constants[0]. Only Utf8 and Unicode entries give a string; any
     * other tag, index 0 or a null array throws Error, and the messages show the decremented
     * index.
     */
    public static String getString( Constant[] constants, int index ) 
    {
        index--;
        if ( constants != null && index >= 0 && index < constants.length) {
            if (constants[index].tag == Constant.CONSTANT_Utf8)
                return ((Utf8Constant) constants[index]).value;
            if (constants[index].tag == Constant.CONSTANT_Unicode )
                return ((LengthPrefixedString) constants[index]).value;
            throw new Error( "Constant.getString index not to String " + index );
        }
        throw new Error( "Constant.getString invalid index "  + index);

    }
    /**
     * Does nothing by default; a subclass can override it to look up other pool entries.
     */
    public void resolve( Constant[] constants ) {}

    public Constant( byte tag ) {
        this.tag = tag;
    }
    
    public static final Constant read( DataInputStream s ) {
        try {
            byte tag = s.readByte();
            // The tag is a signed byte, so values above 127 arrive negative and reach the default
            // branch.
            switch (tag) {
            case Constant.CONSTANT_Utf8:
                return new Utf8Constant(tag,s);
            case Constant.CONSTANT_Unicode:
                return new LengthPrefixedString(tag,s);
            case Constant.CONSTANT_Integer:
                return new IntConstant(tag,s);
            case Constant.CONSTANT_Float:
                return new FloatConstant(tag,s);
            case Constant.CONSTANT_Long:
                return new LongConstant(tag,s);
            case Constant.CONSTANT_Double:
                return new DoubleConstant(tag,s);
            case Constant.CONSTANT_Class:
                return new NameConstant(tag,s);
            case Constant.CONSTANT_String:
                return new IndexedConstant(tag,s);
            case Constant.CONSTANT_Fieldref:
                return new MemberReference(tag,s);
            case Constant.CONSTANT_Methodref:
                return new ByteStreamNode(tag,s);
            case Constant.CONSTANT_InterfaceMethodref:
                return new TaggedAttribute(tag,s);
            case Constant.CONSTANT_NameAndType:
                return new NameAndType(tag,s);
            case Constant.CONSTANT_MethodHandle:
            case Constant.CONSTANT_MethodType:
            case Constant.CONSTANT_Dynamic:
            case Constant.CONSTANT_InvokeDynamic:
            case Constant.CONSTANT_Module:
            // These six tags share OpaqueConstant.
            case Constant.CONSTANT_Package:
                return new OpaqueConstant(tag,s);
            default:
                // An unknown tag prints a message and falls out to return null, as does any
                // exception while reading, so callers get null in both cases.
                System.err.println( "Unknown constant tag " + tag );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
