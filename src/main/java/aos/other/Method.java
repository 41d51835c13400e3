/*
 * Holds one method_info entry of a class file. The constructor reads the access flags, name and
 * descriptor indexes and the attributes, resolving the strings through the owning ClassFile's
 * constant pool. write emits the same layout back out. The descriptor string drives the helpers
 * that derive the return class, the parameter classes and the readable signature used by toString.
 * previous and next let methods be chained into a list.
 */
package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Method {

  /* format of method_info part of class file:
     method_info {
         u2 access_flags; 
         u2 name_index;
         u2 descriptor_index;
         u2 attributes_count;
         attribute_info attributes[attributes_count];
         }
   */

  public Utf8Constant nameEntry;
  public Utf8Constant descriptorEntry;
  public int nameIndex;
  public String name;
  public String descriptor;
  public int descriptorIndex;
  public ClassFile constantPool;

  /**
   * These keep the name and descriptor exactly as read, so they stay available if name or
   * descriptor are replaced later.
   */
  public String originalName;
  public String originalDescriptor;

  public int accessFlags;

  public Attribute attributes[];

  public boolean linked = false;
  public boolean resolved = false;
  public boolean checked = false;

  public Method previous;
  public Method next;

  public String returnTypeDescriptor;

  public String getName() {
  return name;
  }

  // Write method to java binary stream in classfile format
  public void write(DataOutputStream out) throws Exception {

  // Indexes are written from nameEntry and descriptorEntry, not from nameIndex and
  // descriptorIndex, so both entries must be set before write is called; the constructor does not
  // set them.
  out.writeShort(accessFlags);
  out.writeShort(nameEntry.index);
  out.writeShort(descriptorEntry.index);

  // write method attributes
  out.writeShort(attributes.length);
  for (int k = 0; k < attributes.length; k++)
    attributes[k].writeDefault(out);
  }

  public boolean sameSignature(Method m) {
  // A null name or descriptor on either method is first filled in from that method's own constant
  // pool. The methods then match only when both name and descriptor are equal, so overloads that
  // differ in parameters do not match.
  if (descriptor == null)
    descriptor = constantPool.getStringAt(descriptorIndex);
  if (m.descriptor == null)
    m.descriptor = m.constantPool.getStringAt(m.descriptorIndex);
  if (name == null)
    name = constantPool.getStringAt(nameIndex);
  if (m.name == null)
    m.name = m.constantPool.getStringAt(m.nameIndex);
  if (m.name.equals(name) && m.descriptor.equals(descriptor))
    return true;
  else
    return false;
  }


  public Method(DataInputStream in, ClassFile constantPool) throws Exception {
  
  // The raw pool array is handed to Attribute.read so each attribute can resolve its constant
  // references.
  Constant pool[] = constantPool.constantPool;
  this.constantPool = constantPool;

  accessFlags = in.readUnsignedShort();
  nameIndex = in.readUnsignedShort();
  descriptorIndex = in.readUnsignedShort();
  name = constantPool.getStringAt(nameIndex);
  descriptor = constantPool.getStringAt(descriptorIndex);
  originalName = name;
  originalDescriptor = descriptor;

  // read method attributes
  int attribCount = in.readUnsignedShort();
  attributes = new Attribute[attribCount];
  for (int k = 0; k < attribCount; k++)
    attributes[k] = Attribute.read(in, pool);
  // The return type is everything after ')', so "(ILjava/lang/String;)V" gives "V".
  returnTypeDescriptor = descriptor.substring(descriptor.indexOf(')')+1);
  }

  /**
   * Any failure while reading prints the stack trace and yields null, so callers must check the
   * result before use.
   */
  public final static Method read(DataInputStream in, ClassFile constantPool) {
  try {
    return new Method(in,constantPool);
    }
  catch (Exception exc) {
    exc.printStackTrace();
    return null;
    }
  }


  public ClassFile returnClass() {
  return constantPool.parseClass(returnTypeDescriptor);
  }

  public ClassFile[] parameterClasses() {
  // Takes the text between '(' and ')', so "(I[J)V" gives "I[J".
  String paramDescriptor = descriptor.substring(1,descriptor.indexOf(')'));
  return constantPool.parseDescriptors(paramDescriptor);
  }


  public void appendParameters(StringBuffer out) {
  // format the parameters from the descriptor (ignore return type)
  int descriptorLength = descriptor.length();
  // The separator starts as '(' so the first parameter opens the list, and every later parameter
  // is preceded by ','.
  int separator = '(';
  int arraysAfter1stindex = 0;
  int pos = 1; // skip first "("
  while (pos < descriptorLength) {
    // 'L' = reference type, '[' = array, ')' = end of parameters
    int key = "BCDFIJSVZL[)".indexOf(descriptor.charAt(pos++));
    String stype;
    if (key == 9) { // reference type
    int semicolon = descriptor.indexOf(';', pos);
    stype = descriptor.substring(pos, semicolon);
    pos = semicolon+1;
    }
    else if (key == 10) { // array
    arraysAfter1stindex++;
    continue;
    }
    else if (key == 11) { // end-of-parameters
    break;
    }
    else
    stype = ClassFile.PRIMITIVE_NAMES[key];
    out.append((char) separator);
    separator = ',';
    out.append(stype);
    // Each '[' counted before the element type becomes one "[]" suffix after it. The counter is
    // then reset for the next parameter.
    while (arraysAfter1stindex-- > 0)
    out.append("[]");
    arraysAfter1stindex = 0;
    }
  }

  public String toString() {
  // The result is the pool's class text, ".", the name, the parameter list and a closing ")".
  StringBuffer out = new StringBuffer();
  out.append(constantPool.toString());
  out.append(".");
  out.append(name);
  appendParameters(out);
  out.append(")");
  return out.toString();
  }


}
