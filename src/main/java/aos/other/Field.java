/*
 * Holds one field entry of a JVM class file. The stream constructor reads the access flags, the
 * name and descriptor indices resolved through the owning ClassFile, and the attribute list, and
 * write emits the same layout back. name and descriptor may change after reading, while the
 * original copies keep the values as read. When the Utf8Constant references are set, write uses
 * their indices instead of the stored ones.
 */
package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Field{
    
    
    public String originalName;
    
    
    public String originalDescriptor;
    
    
    public Attribute[] attributes;
    
    
    public int accessFlags;

    
    public int nameIndex;
    
    
    public int descriptorIndex;
    
    
    public String sourceName;
    
    
    public String name;
    
    
    public String descriptor;
    
    public ClassFile constantPool;
    
    
    public Utf8Constant nameConstant;
    
    
    public Utf8Constant descriptorConstant;
    
    
    public ClassFile getType(){
        return(constantPool.parseClass(descriptor));
    }
    
    
    public String toString(){
        
        // For example, "Ljava/lang/String;" loses its first and last characters and becomes
        // "name/java.lang.String", while a primitive "I" gives "name/I".
        if(descriptor == null) return("<no signature>");
        
        if(descriptor.startsWith("L")){
            return(name+"/"+descriptor.substring(1,descriptor.length()-1).replace('/','.'));
        }
        
        return(name+"/"+descriptor.replace('/','.'));
    }
    
    
    public void write(DataOutputStream out) throws Exception{
        
        out.writeShort(accessFlags);
        
        // A linked constant's current index takes priority over the index read from the input.
        if(nameConstant != null){
            out.writeShort(nameConstant.index);
        }
        else{
            out.writeShort(nameIndex);
        }
        
        if(descriptorConstant != null){
            out.writeShort(descriptorConstant.index);
        }
        else{
            out.writeShort(descriptorIndex);
        }
        
        // This requires attributes to be set, and the no-argument constructor leaves it null.
        out.writeShort(attributes.length);
        for(int xI=0;xI<attributes.length;xI++)
            attributes[xI].writeDefault(out);
    }
    
    
    public Field(){
    }
    
    
    public Field(java.io.DataInputStream in, ClassFile wp) throws Exception{
        
        Constant[] constants=wp.constantPool;
        
        this.constantPool = wp;
        
        // Four unsigned 16-bit values are read in class-file order: the access flags, the name
        // index, the descriptor index and the attribute count.
        accessFlags = in.readUnsignedShort();
        
        nameIndex = in.readUnsignedShort();
        name = wp.getStringAt(nameIndex);
        originalName = name;
        
        descriptorIndex = in.readUnsignedShort();
        descriptor = wp.getStringAt(descriptorIndex);
        originalDescriptor = descriptor;
        
        int attributesCount = in.readUnsignedShort();
        attributes = new Attribute[attributesCount];
        for(int aI = 0; aI < attributesCount; aI++){
            attributes[aI] = Attribute.read(in, constants);
        }
    }
    
    
    /**
     * Any read failure prints the stack trace and returns null instead of throwing, so callers
     * must check for null.
     */
    public static final Field read(DataInputStream in, ClassFile wp){
        
        try{
            return(new Field(in, wp));
        }
        catch(Exception e){
            e.printStackTrace();
            return(null);
        }
    }
}
