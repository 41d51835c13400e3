/*
 * Reads an unsigned 16-bit byte count, then those bytes in the platform default charset; tag is
 * unused.
 */
package aos.other;

import java.io.DataInputStream;

class LengthPrefixedString extends Utf8Constant
{
    public LengthPrefixedString (byte tag, DataInputStream in) throws Exception
    {
        super ((byte) 1);
        length = in.readUnsignedShort ();
        byte[] bytes = new byte[length];
        in.readFully (bytes);
        value = new String (bytes);
    }
}
