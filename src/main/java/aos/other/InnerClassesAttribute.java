package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class InnerClassesAttribute extends Attribute {
	public owoLIboS [] classes;
	public InnerClassesAttribute(DataInputStream dis, Constant [] constants, 
								 int nameIndex, int attrLn,
								 Utf8Constant nameConst) throws Exception {
		super(nameIndex, attrLn, nameConst);
		int classesLn = dis.readUnsignedShort();
		classes = new owoLIboS[classesLn];
		for (int i = 0; i < classesLn; i++) {
			owoLIboS c = new owoLIboS();
			c.opPwDdIm = dis.readUnsignedShort();
			c.ommmboLc = dis.readUnsignedShort();
			c.oinxOP0P = dis.readUnsignedShort();
			// Index 0 means no entry; a pool index i is held at constants[i-1].
			if (c.oinxOP0P > 0)
				c.oDP0zOlL = (Utf8Constant) constants[c.oinxOP0P-1];
			c.oNOlSuil = dis.readUnsignedShort();
			classes[i] = c;
		}
	}
	
	public void writeDefault(DataOutputStream dos) throws Exception {
		write(dos);

		dos.writeShort(classes.length);
		for (int i = 0; i < classes.length; i++) {
			owoLIboS c = classes[i];
			dos.writeShort(c.opPwDdIm);
			dos.writeShort(c.ommmboLc);
			// A nonzero index is written as the linked constant's index, not the number read,
			// so it follows that constant.
			if (c.oinxOP0P <=0)
				dos.writeShort(c.oinxOP0P);
			else
				dos.writeShort(c.oDP0zOlL.index);
			dos.writeShort(c.oNOlSuil);
		}
	}
	
}
