/*
 * Reads and writes an InnerClasses attribute: a count followed by entries of four unsigned shorts
 * each. The inner-name index is also linked to its Utf8Constant so that writing can follow that
 * constant's current index.
 */
package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class InnerClassesAttribute extends Attribute {
	public InnerClassEntry [] classes;
	public InnerClassesAttribute(DataInputStream dis, Constant [] constants, 
								 int nameIndex, int attrLn,
								 Utf8Constant nameConst) throws Exception {
		super(nameIndex, attrLn, nameConst);
		int classesLn = dis.readUnsignedShort();
		classes = new InnerClassEntry[classesLn];
		for (int i = 0; i < classesLn; i++) {
			InnerClassEntry c = new InnerClassEntry();
			c.innerClassIndex = dis.readUnsignedShort();
			c.outerClassIndex = dis.readUnsignedShort();
			c.innerNameIndex = dis.readUnsignedShort();
			// Zero means no simple name, so no constant is linked. Pool indexes are one-based,
			// hence the minus one: index 7 reads constants[6].
			if (c.innerNameIndex > 0)
				c.innerName = (Utf8Constant) constants[c.innerNameIndex-1];
			c.accessFlags = dis.readUnsignedShort();
			classes[i] = c;
		}
	}
	
	public void writeDefault(DataOutputStream dos) throws Exception {
		write(dos);

		dos.writeShort(classes.length);
		for (int i = 0; i < classes.length; i++) {
			InnerClassEntry c = classes[i];
			dos.writeShort(c.innerClassIndex);
			dos.writeShort(c.outerClassIndex);
			// A nonzero index is written as the linked constant's index, not the number read,
			// so it follows that constant.
			if (c.innerNameIndex <=0)
				dos.writeShort(c.innerNameIndex);
			else
				dos.writeShort(c.innerName.index);
			dos.writeShort(c.accessFlags);
		}
	}
	
}
