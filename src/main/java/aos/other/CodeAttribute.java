/*
 * Parses a class-file Code attribute from a stream and writes it back in the same field order:
 * operand-stack and local-variable limits, the bytecode, the exception table, then nested
 * attributes. The constructor expects the stream to sit just after the attribute name index and
 * length, which are passed to the superclass. writeDefault first emits that header through write
 * and then the body.
 */
package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class CodeAttribute extends Attribute {
	public int maxStack;
	public int maxLocals;
	public byte [] code;
	public ExceptionTableEntry [] exceptionTable;
	public Attribute [] attributes;
	public CodeAttribute(DataInputStream dis, Constant [] constants, 
						 int nameIndex, int attrLn,
						 Utf8Constant nameConst) 
	throws Exception {
		super(nameIndex, attrLn, nameConst);
		maxStack = dis.readUnsignedShort();
		maxLocals = dis.readUnsignedShort();
		// The code length is a four-byte int while the other counts are unsigned shorts, which
		// matches the writeInt on the write side.
		int codeLn = dis.readInt();
		code = new byte[codeLn];
		dis.readFully(code);
		int exceptionTableLn = dis.readUnsignedShort();
		exceptionTable = new ExceptionTableEntry[exceptionTableLn];
		for (int i = 0; i < exceptionTableLn; i++) {
			ExceptionTableEntry e = new ExceptionTableEntry();
			e.startPc = dis.readUnsignedShort();
			e.endPc = dis.readUnsignedShort();
			e.handlerPc = dis.readUnsignedShort();
			e.catchType = dis.readUnsignedShort();
			exceptionTable[i] = e;
		}
		int attributesLn = dis.readUnsignedShort();
		attributes = new Attribute[attributesLn];
		for (int i = 0; i < attributesLn; i++) {
			// Nested attributes go through the shared read dispatcher with the same constant pool,
			// so each may be any attribute type that read handles.
			attributes[i] = read(dis, constants);
		}
	}
	
	/**
	 * Writes in exactly the order the constructor reads, after write.
	 */
	public void writeDefault(DataOutputStream dos) throws Exception {
		write(dos);
		
		dos.writeShort(maxStack);
		dos.writeShort(maxLocals);
		
		dos.writeInt(code.length);
		dos.write(code,0,code.length);
		
		dos.writeShort(exceptionTable.length);
		for (int i = 0; i < exceptionTable.length; i++) {
			ExceptionTableEntry e = exceptionTable[i];
			dos.writeShort(e.startPc);
			dos.writeShort(e.endPc);
			dos.writeShort(e.handlerPc);
			dos.writeShort(e.catchType);
		}
		
		dos.writeShort(attributes.length);
		for (int i = 0; i < attributes.length; i++)  
			attributes[i].writeDefault(dos);
			
	}
}
