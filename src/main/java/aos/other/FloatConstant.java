package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A constant holding one float.
 */
class FloatConstant extends Constant
{
	public float value;

	//----------------------------------------------------------------------------
	//! create a constant based on information stored in the given DataInputStream.
	//! initial tag byte is passed in rather than being read.
	//----------------------------------------------------------------------------
	public FloatConstant(byte tag,DataInputStream repos) throws Exception
	{
		super(tag);
		value=repos.readFloat();
	}

	//----------------------------------------------------------------------------
	//! write the data associated with this instance to the given DataOutputStream.
	//----------------------------------------------------------------------------
	public void writeBody(DataOutputStream repos) throws Exception
	{
		// Writes the superclass data first so that the float sits where the constructor expects
		// it.
		writeTag(repos);
		repos.writeFloat(value);
	}
}
