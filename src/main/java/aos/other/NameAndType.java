package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class NameAndType extends Constant
{
  public NameAndType(Constant name, Constant descriptor) {
    // Tag 12 is the class-file constant-pool tag for a name-and-type entry.
    super((byte) 12);
    this.nameConstant = (Utf8Constant)name;
    this.descriptorConstant = (Utf8Constant)descriptor;
  }

  // these fields are all read directly from the classfile
  public int nameIndex;
  public int descriptorIndex;

  // These are filled in during resolution.
  public String name;
  public String descriptor;

  // filled in during resolution
  public Utf8Constant nameConstant;
  public Utf8Constant descriptorConstant;

  public void writeBody(DataOutputStream stream) throws Exception
  {
    /* u1  tag;
       u2  name_index;
       u2  descriptor_index;
    */

    writeTag(stream);
    // write needs nameConstant and descriptorConstant set, either by the first constructor or by
    // resolve; nameIndex and descriptorIndex are not used here.
    stream.writeShort(nameConstant.index);
    stream.writeShort(descriptorConstant.index);
  }

  public NameAndType(byte tag, DataInputStream stream) throws Exception {
    super(tag);

    // these fields are read directly from the classfile
    nameIndex = stream.readUnsignedShort();
    descriptorIndex = stream.readUnsignedShort();
  }

  public void resolve(Constant[] constants) {
    // These should be filled in at the same time
    if (name != null) { return; }

    name = Constant.getString(constants,nameIndex);
    descriptor = Constant.getString(constants,descriptorIndex);

    // The array holds classfile entry n at position n-1.
    this.nameConstant = (Utf8Constant)constants[nameIndex-1];
    this.descriptorConstant = (Utf8Constant)constants[descriptorIndex-1];
  }
}
