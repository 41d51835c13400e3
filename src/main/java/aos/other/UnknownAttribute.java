/*
 * Holds a class-file attribute as raw bytes, without parsing them, and writes them back after
 * whatever the inherited write emits. A warning is logged for any attribute name outside a short
 * known list.
 */
package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class UnknownAttribute extends Attribute { // Reads the attribute into a buffer
								// without parsing it
	public byte[] data;

	public void writeDefault(DataOutputStream out) throws Exception {
		write(out);
		out.write(data, 0, data.length);
	}

	static final String[] KNOWN_ATTRIBUTES = {
		"Synthetic",
		"Deprecated",
		"Signature",
		"RuntimeVisibleAnnotations",
		"StackMapTable",
		"LocalVariableTypeTable",
	};

	public UnknownAttribute(DataInputStream stream
							,Constant[] constant_pool
							,int name_index
							,int length
							,Utf8Constant attr_info) throws Exception {
							
		super(name_index, length, attr_info);

		// The buffer takes exactly length bytes, and readFully throws if the stream ends early.
		data = new byte[length]; 
		stream.readFully(data);

		for(int n=0;n<KNOWN_ATTRIBUTES.length;n++) {
			if(KNOWN_ATTRIBUTES[n].equals(attr_info.value)) {
				return;
			}
		}

		// Log the warning with suppression temporarily enabled,
		// then restore the previous state.
		boolean state = ClassFileLog.suppressed;

		// Known names return early in the loop above, so only unlisted names reach this warning.
		ClassFileLog.suppressed = true;
		ClassFileLog.warn("warning: unknown attribute type in class file:"+attr_info.value);
		ClassFileLog.suppressed = state;
	}

}
