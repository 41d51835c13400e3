package aos.other;

import java.io.DataOutputStream;

/**
 * Reference by index that resolves its class lazily and caches the result.
 */
class ClassRef {
      int classIndex;
      orWnoICp resolvedClass;
      public void write(DataOutputStream o) throws Exception {
          o.writeShort(classIndex);
      }
      public ClassRef(int index, orWnoICp oc) {
          classIndex = index;
      }
      /**
       * The first call fixes the result. Later calls ignore oc and return the cached class.
       */
      orWnoICp resolve(orWnoICp oc) {
          if (resolvedClass == null) {
              String className = oc.getClassString(classIndex);
              resolvedClass = orWnoICp.oRoIbxRu(className);
          }
          return resolvedClass;
      }
    }
