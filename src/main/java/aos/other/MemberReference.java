/*
 * Holds a constant-pool member reference. Its two raw indexes are read at construction, resolve
 * later links them to the class and name-and-type constants, and writeBody writes the linked
 * constants' current indexes.
 */
package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class MemberReference extends Constant {
	public int classIndex;
	public int nameAndTypeIndex;
	
	public NameConstant classRef;
	public NameAndType nameAndType;
	
	/**
	 * Needs resolve to have run first, since it writes through classRef and nameAndType.
	 */
	public void writeBody(DataOutputStream dos) throws Exception {
		writeTag(dos);
		dos.writeShort(classRef.index);
		dos.writeShort(nameAndType.index);
	}
	
	public MemberReference(byte tag, DataInputStream dis) throws Exception {
		super(tag);
		classIndex = dis.readUnsignedShort();
		nameAndTypeIndex = dis.readUnsignedShort();
	}
	
	public void resolve(Constant[] constants) {
		// A non-null classRef marks the reference as already resolved, so repeated calls do
		// nothing. Indexes are one-based.
		if (classRef != null) return;
		classRef = (NameConstant) constants[classIndex - 1];
		nameAndType = (NameAndType) constants[nameAndTypeIndex - 1];
		if (classRef.name == null)
			classRef.resolve(constants);
		if (nameAndType.name == null)
			nameAndType.resolve(constants);
	}

}
