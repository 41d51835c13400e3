package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A constant of the later class-file tags (method handle, method type, dynamic, invoke dynamic,
 * module, package). Nothing here refers to them, so the fixed-size body is kept as it was read.
 */
class OpaqueConstant extends Constant
{ public byte[] body;

  /** Body sizes in bytes, indexed by tag - 15. */
  static final int[] SIZES = { 3, 2, 4, 4, 2, 2 };

  public OpaqueConstant(byte tag,DataInputStream constant) throws Exception
  { super(tag);
    // Tags run from 15 to 20, e.g. tag 16 reads SIZES[1] = 2 bytes; any other tag throws
    // ArrayIndexOutOfBoundsException.
    body = new byte[SIZES[tag - 15]];
    constant.readFully(body);
  }

  public void writeBody(DataOutputStream out) throws Exception
  { writeTag(out);
    // The body is written back exactly as it was read, so a read followed by a write keeps the
    // bytes.
    out.write(body);
  }
}
