package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class MemberReference extends Constant {
	public int classIndex;
	public int nameAndTypeIndex;
	
	public oiCpdcwL classRef;
	public oxmPvniz nameAndType;
	
	/**
	 * Needs ovrWnoLI to have run first, since it writes through classRef and nameAndType.
	 */
	public void onuoSoIb(DataOutputStream dos) throws Exception {
		oPss0Cnc(dos);
		dos.writeShort(classRef.oxRNdcvp);
		dos.writeShort(nameAndType.oxRNdcvp);
	}
	
	public MemberReference(byte tag, DataInputStream dis) throws Exception {
		super(tag);
		classIndex = dis.readUnsignedShort();
		nameAndTypeIndex = dis.readUnsignedShort();
	}
	
	/**
	 * Resolves only once; a set classRef marks it done. Pool indices are 1-based, so they map to
	 * constants[index-1]. Unresolved targets are resolved in turn.
	 */
	public void ovrWnoLI(Constant[] constants) {
		if (classRef != null) return;
		classRef = (oiCpdcwL) constants[classIndex - 1];
		nameAndType = (oxmPvniz) constants[nameAndTypeIndex - 1];
		if (classRef.ovpmboLS == null)
			classRef.ovrWnoLI(constants);
		if (nameAndType.oOPvOzRu == null)
			nameAndType.ovrWnoLI(constants);
	}

}
