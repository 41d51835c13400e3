/*
 * Keeps a constant-pool class index, writes it back as a two-byte value, and on the first resolve
 * looks up and loads the named ClassFile, caching it for later calls.
 */
package aos.other;

import java.io.DataOutputStream;

class ClassRef {
      int classIndex;
      ClassFile resolvedClass;
      public void write(DataOutputStream o) throws Exception {
          o.writeShort(classIndex);
      }
      public ClassRef(int index, ClassFile oc) {
          classIndex = index;
      }
      ClassFile resolve(ClassFile oc) {
          if (resolvedClass == null) {
              String className = oc.getClassString(classIndex);
              resolvedClass = ClassFile.loadClass(className);
          }
          return resolvedClass;
      }
    }
