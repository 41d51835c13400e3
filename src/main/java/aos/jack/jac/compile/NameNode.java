/*
 * Holds a dotted name as its full string and as an array of parts, keeps the final segment apart,
 * and after resolution records in referents the node each part refers to. Constructors and
 * splitName fill parts from a string, a string array or a class file. resolveParts walks the parts
 * left to right from a lookup scope. The walk starts at this, super, a variable or member, or else
 * the longest leading run of parts that resolves as a type, and then looks each later part up as a
 * member of the previous part's type. lookup uses that walk to find the type whose methods a call
 * searches, and writeName prints using the referents and typeRef left by the latest walk.
 */
package aos.jack.jac.compile;

import aos.other.ClassFile;

public class NameNode extends ParseTreeNode
{
   /**
    * Each dotted segment in order; null rather than empty when there are none, which the list
    * helpers below treat as zero parts.
    */
   public String[] parts;

   /**
    * Copies into an array one longer on each call, so building n parts costs O(n²) copying;
    * returns the old count, which is the index the new part landed at.
    */
   public int addPart(String val) {
      int __size = (parts == null) ? 0 : parts.length;
      String[] __tmp = new String[__size + 1];
      for (int i=0; i < __size; i++) __tmp[i] = parts[i];
      __tmp[__size] = val;
      parts = __tmp;
      return __size;
   }

   /**
    * Shifts the part at index and those after it one place right; index must lie in 0..count, and
    * the return value is the old count, not index.
    */
   public int insertPart(String val, int index) {
      int __size = (parts == null) ? 0 : parts.length;
      String[] __tmp = new String[__size + 1];
      for (int i=0; i < index; i++) __tmp[i] = parts[i];
      __tmp[index] = val;
      for (int i=index; i < __size; i++) __tmp[i+1] = parts[i];
      parts = __tmp;
      return __size;
   }

   /**
    * Returns null for an out-of-range index or when there are no parts; removing the only part
    * sets parts back to null instead of an empty array.
    */
   public String removePart(int index) {
      if (parts == null || index < 0 || index >= parts.length)
         return null;
      String save = parts[index];
      if (parts.length == 1) {
         parts = null;
         return save;
      }
      String[] __tmp = new String[parts.length - 1];
      for (int i=0; i < index; i++) __tmp[i] = parts[i];
      for (int i=index+1; i < parts.length; i++)
         __tmp[i-1] = parts[i];
      parts = __tmp;
      return save;
   }

   /**
    * Matches with String.equals, so a val that is not a String never matches; -1 when absent.
    */
   public int indexOfPart(Object val) {
      if (parts == null) return -1;
      for (int i=0; i < ((parts == null) ? 0 : parts.length); i++)
         if (parts[i].equals(val))
            return i;
      return -1;
   }

   public int partCount() {
      if (parts == null) return 0;
      return parts.length;
   }

   /**
    * Copies val into a new array, casting each element, so a non-String element throws
    * ClassCastException and later changes to val don't reach parts.
    */
   public void setParts(Object[] val) {
      if (val == null) {
         parts = null;
         return;
      }
      parts = new String[val.length];
      for (int i=0; i < ((val == null) ? 0 : val.length); i++)
         parts[i] = (String)val[i];
   }

   /**
    * After resolveParts, slot i holds the node part i resolved to; slots covered by a leading type
    * name, and the last slot when only the prefix was resolved, stay null.
    */
   public ParseTreeNode[] referents;

   /**
    * Same grow-by-copy scheme as the part helpers; the referent helpers below mirror them,
    * including null meaning no referents.
    */
   public int addReferent(ParseTreeNode val) {
      int __size = (referents == null) ? 0 : referents.length;
      ParseTreeNode[] __tmp = new ParseTreeNode[__size + 1];
      for (int i=0; i < __size; i++) __tmp[i] = referents[i];
      __tmp[__size] = val;
      referents = __tmp;
      return __size;
   }

   public int insertReferent(ParseTreeNode val, int index) {
      int __size = (referents == null) ? 0 : referents.length;
      ParseTreeNode[] __tmp = new ParseTreeNode[__size + 1];
      for (int i=0; i < index; i++) __tmp[i] = referents[i];
      __tmp[index] = val;
      for (int i=index; i < __size; i++) __tmp[i+1] = referents[i];
      referents = __tmp;
      return __size;
   }

   public ParseTreeNode removeReferent(int index) {
      if (referents == null || index < 0 || index >= referents.length)
         return null;
      ParseTreeNode save = referents[index];
      if (referents.length == 1) {
         referents = null;
         return save;
      }
      ParseTreeNode[] __tmp = new ParseTreeNode[referents.length - 1];
      for (int i=0; i < index; i++) __tmp[i] = referents[i];
      for (int i=index+1; i < referents.length; i++)
         __tmp[i-1] = referents[i];
      referents = __tmp;
      return save;
   }

   public int indexOfReferent(Object val) {
      if (referents == null) return -1;
      for (int i=0; i < ((referents == null) ? 0 : referents.length); i++)
         if (referents[i].equals(val))
            return i;
      return -1;
   }

   public int referentCount() {
      if (referents == null) return 0;
      return referents.length;
   }

   public void setReferents(Object[] val) {
      if (val == null) {
         referents = null;
         return;
      }
      referents = new ParseTreeNode[val.length];
      for (int i=0; i < ((val == null) ? 0 : val.length); i++)
         referents[i] = (ParseTreeNode)val[i];
   }

   public NameNode() {}

   /**
    * A deep clone gets fresh parts and referents arrays plus lastPart, with cloneOrigin set only
    * around the constructor call. Each referent slot is then replaced by mapping.cloneNode; with
    * deep false the clone is this node, so its own referents array is rewritten.
    */
   public ParseTreeNode defCloneNode(NodeCloner mapping, boolean deep) {
      NameNode __clone = this;
      if (deep) {
         ParseTreeNode.cloneOrigin = this;
         __clone = new NameNode();
         ParseTreeNode.cloneOrigin = null;
   __clone.setParts(parts);
   __clone.lastPart = lastPart;
   __clone.setReferents(referents);
      }
      for (int i=0; i < ((referents == null) ? 0 : referents.length); i++)
         __clone.referents[i] = mapping.cloneNode(referents[i], deep);
      return __clone;
   }

   /**
    * Lists each part two levels deeper than the header lines.
    */
   void report(int level) {
      printTree(level, "NameNode");
      printTree(level, "name = " + name);
      printTree(level, "part:");
      for (int __i=0; __i < ((parts == null) ? 0 : parts.length); __i++)
         printTree(level + 2, parts[__i]);
      printTree(level, "----");
   }

   /**
    * Final segment of the name, set by splitName and the array constructors and copied by deep
    * clones.
    */
   String lastPart;

   /**
    * Uses the first size entries of __in. For {"a","b","c"} with size 2: parts {"a","b"}, name
    * "a.b", lastPart "b". With size 0, name and lastPart stay unset.
    */
   public NameNode(String[] __in, int size) {
      parts = new String[size];
      for (int i = 0; i < size; i++) {
         parts[i] = __in[i];
         name =
            (i > 0 ? name + "." : "") + parts[i];
         lastPart = parts[i];
      }

   }

   /**
    * Like the sized constructor but takes every element, each of which must be a String;
    * {"java","util"} gives name "java.util" and lastPart "util".
    */
   public NameNode(Object[] __in) {
      parts = new String[__in.length];
      for (int i = 0; i < ((__in == null) ? 0 : __in.length); i++) {
         parts[i] = (String) __in[i];
         name =
            (i > 0 ? name + "." : "") + parts[i];
         lastPart = parts[i];
      }

   }

   /**
    * Uses the class file's string form as the dotted name and splits it the same way as the String
    * constructor.
    */
   public NameNode(ClassFile ci) {
      // toString gives the primitive name ("int") for the wrapper class file standing for it.
      name = ci.toString();
      splitName(name);
   }

   /**
    * Stores name unchanged and derives parts from it: "a.b.c" gives parts {"a","b","c"} and
    * lastPart "c".
    */
   public NameNode(String name) {
     this.name = name;
     splitName(name);

   }

   /**
    * Rebuilds parts from scratch: each segment before a dot is added, then the text after the last
    * dot becomes lastPart and the final part. Doubled, leading or trailing dots give empty
    * segments, so "a..b" yields {"a","","b"}; name itself is not changed here.
    */
   public void splitName(String name) {
      parts = null;
      int ptr = 0;
      int dot = name.indexOf('.');
      while (dot != -1) {
        addPart(name.substring(ptr, dot));
        ptr = dot+1;
        dot = name.indexOf('.', ptr);
      }
      lastPart= name.substring(ptr);
      addPart(lastPart);
   }

   /**
    * Extends this name in place by one part: "Outer" with "super" becomes "Outer.super".
    */
   public void extendName(String part) {
      name = name + "." + part;
      splitName(name);
   }

   /**
    * Returns a new array holding the parts followed by part; parts is left unchanged.
    */
   public String[] appendPart(String part) {
      String[] append = new String[parts.length + 1];
      for (int i = 0; i < ((parts == null) ? 0 : parts.length); i++)
        append[i] = parts[i];
      append[parts.length] = part;
      return append;
   }

   public String[] concatParts(String[] rh) {
      return concatParts(rh, 0);
   }

   /**
    * Appends rh from index shift onward: parts {"a"} with rh {"x","y","z"} and shift 1 gives
    * {"a","y","z"}. shift must lie between 0 and rh.length.
    */
   public String[] concatParts(String[] rh, int shift) {
      String[] cat = new String[parts.length + rh.length - shift];
      System.arraycopy(parts, 0, cat, 0, parts.length);
      System.arraycopy(rh, shift, cat, parts.length, rh.length - shift);
      return cat;
   }

   public String toString() {
      return name;
   }

   /**
    * For "." the stored name is returned as is; any other delimiter needs at least one part.
    */
   public String join(String delimit) {
      if (delimit.equals(".")) return name;
      String result = "";
      result = parts[0];
      for (int i = 1; i < parts.length; i++)
         result = result + delimit + parts[i];
      return result;
   }

   /**
    * True when this name is prefix plus exactly one more part: "a.b.c" is qualified by "a.b" but
    * not by "a" or "a.x". A null prefix matches only a single-part name.
    */
   public boolean isQualifiedBy(NameNode prefix) {
      if (prefix == null)
         if (parts.length != 1)
            return false;
         else
            return true;
      if (prefix.parts.length != (parts.length -1)) return false;
      int shift = commonPrefixLength(prefix);
      if (shift != (parts.length -1)) return false;
      return true;
   }

   /**
    * Counts leading parts equal in both names, stopping at the first mismatch or when prefix runs
    * out; a null prefix gives 0, and the result is never above this name's part count.
    */
   int commonPrefixLength(NameNode prefix) {
      if (prefix == null) return 0;
      for (int i = 0; i < parts.length; i++)
         if (i >= prefix.parts.length ||
             !prefix.parts[i].equals(parts[i]))
               return i;
      return parts.length;
   }

   /**
    * Part-by-part String equality; arrays of different length are never equal.
    */
   public boolean equalsParts(String[] rh) {
      if (parts.length != rh.length) return false;
      for (int i = 0; i < ((parts == null) ? 0 : parts.length); i++)
         if (!parts[i].equals(rh[i]))
            return false;
      return true;
   }

   public boolean equalsNameParts(NameNode rh) {
      return rh.equalsParts(parts);
   }

   public boolean isSinglePart(String rh) {
      if (parts.length != 1) return false;
      return parts[0].equals(rh);
   }

   /**
    * Re-links only this node; referents are not visited.
    */
   protected void propagateRoot(SourceFileWrapper newRoot, ParseTreeNode newParent) {
      sourceFile = newRoot;
      parent = newParent;
   }

   /**
    * Tries the first size parts as a type name; null when resolving leaves realType unset.
    */
   TypeRefNode resolveAsType(int size, ParseTreeNode sc) {
      NameNode prefix = new NameNode(parts, size);
      TypeRefNode ty = newTypeRef(prefix, 0, false, false);
      // The temporary type reference gets this node's source file and parent before resolve runs.
      ty.propagateRoot(sourceFile, parent);
      // Quiet is set before resolving because resolveParts calls this for several prefix lengths
      // and keeps only the one that resolves.
      ty.quiet = true;
      ty.resolve(sc);
      if (ty.realType != null)
         return ty;
      return null;
   }

   /**
    * State from the latest resolveParts, read by writeName: typeStart counts leading parts taken
    * as a type name (1 when resolution starts at a variable, member, this or super), and fromType
    * is true only while the last step produced a type rather than a value.
    */
   private int typeStart = 1;
   private boolean fromType = false;
   private TypeRefNode typeRef;

   /**
    * Returns the node the whole name, or all but its last part when prefixOnly, refers to, filling
    * referents along the way; returns null after reporting an error.
    */
   ParseTreeNode resolveParts(ParseTreeNode sc, boolean prefixOnly) {
      ParseTreeNode ref = null;
      typeStart = 1;
      fromType = false;
      int last = parts.length;
      // A fresh referents array sized to all parts is made on every call.
      referents = new ParseTreeNode[parts.length];
      if (prefixOnly)last--;
      // super resolves to the superclass of the enclosing type declaration, or to the type of an
      // enclosing class-creation node; referents[0] keeps the enclosing type itself, not that
      // superclass.
      if (parts[0].equals("super")) {
         ref = findTypeContext(sc);
         referents[0] = ref;
         if (ref == null) {
            error("No enclosing type.");
            return null;
         }
         if (ref instanceof TypeNode)
            ref = ((aos.jack.jac.compile.TypeNode) ref).superClass;
         else if (ref instanceof NewClassNode)
            ref = ((aos.jack.jac.compile.NewClassNode) ref).type;
         else ref = null;
         if (ref == null) {
            error("Enclosing class has no super class");
            return null;
         }
      }
      else if (parts[0].equals("this")) {
         ref = findTypeContext(sc);
         referents[0] = ref;
         if (ref == null) {
            error("No enclosing type.");
            return null;
         }
      } else {
         // A plain first part is tried as a variable first and then as a member of the scope, so a
         // variable shadows a member of the same name.
         ref = sc.findVariable(parts[0]);
         if (ref == null) ref = sc.memberNamed(parts[0]);
         referents[0] = ref;
         // Failing both, the longest leading run of parts that resolves as a type wins: for
         // "java.util.Map.Entry.getKey" sizes 5, 4 and so on are tried, and if
         // "java.util.Map.Entry" resolves, typeStart is 4 and only getKey is looked up as a
         // member.
         if (ref == null)
            for (int size = last; size > 0; size--) {
               ref = resolveAsType(size, sc);
               if (ref != null) {
                  typeStart = size;
                  fromType = true;
                  typeRef = (TypeRefNode)ref;
                  break;
               }
            }
      }
      // Each remaining part is looked up in the type of the node found for the part before it.
      // Directly after a type prefix, "this" and "class" are also accepted: "Outer.this" gives the
      // Outer type and "Foo.class" the java.lang.Class type.
      if (ref != null)
         for (int index = typeStart; index < last; index++) {
            TypeRefNode type = ref.getType(sc);
            if (type == null) {
               error("Couldn't find type for " +
                  parts[index - 1] + " " + ref.toString());
               return null;
            }
            type.resolve(ref);
            // When the name began with a type, typeRef becomes the type that getType returns for
            // that prefix, which writeName then prints.
            if (index == typeStart && fromType) typeRef = type;
            if (fromType && parts[index].equals("this")) {
               ref = type.realType;
               referents[index] = ref;
               fromType = false;
            } else if (fromType && parts[index].equals("class")) {
               ref = newTypeRef(
                  ClassFile.loadClass("java.lang.Class")).realType;
               referents[index] = ref;
               fromType = false;
            } else {
               ref = type.memberNamed(parts[index]);
               if (ref == null) {
                  error(parts[index] +
                       " not available in " + type.typeName());
                  return null;
               }
               fromType = false;
               referents[index] = ref;
            }
         }
      return ref;
   }

   ParseTreeNode resolveIn(ParseTreeNode sc) {
      if (sc == null) {
         error("No lookup context");
         return null;
      }
      return resolveParts(sc, false);
   }

   /**
    * Compares only what the first part resolved to: both unresolved counts as equal, while one
    * side unresolved or a null first slot counts as unequal.
    */
   public boolean equalsFirstReferred(NameNode rh) {
        if (referents == null) {
      	  if (rh.referents != null) return false;
      	  else return true;
        }
   if (rh.referents == null || referents.length < 1 || rh.referents.length < 1)
        return false;
   if (referents[0] == null || rh.referents[0] == null)
        return false;
   return referents[0].equals(rh.referents[0]);
     }

   /**
    * The last part is the method name. A qualified name resolves all earlier parts and searches ml
    * in the resulting type, so for "list.add" list is resolved and add is searched in its type; a
    * single part searches sc, or this node when sc is null.
    */
   void lookup(ParseTreeNode sc, FunctionNode ml) {
      if (sc == null)
         sc = this;
      ParseTreeNode ref = sc;
      if (parts.length > 1) {
         ref = resolveParts(sc, true);
         if (ref == null)
            return;
         TypeRefNode type = ref.getType(sc);
         if (type == null) {
            error("Couldn't locate type: " + ref.toString());
            return;
         }
         type.resolve(ref);
         type.lookupMethod(ml);
      }
      else
         sc.lookupMethod(ml);
   }

   /**
    * Without referents, name is written as is. With typeRef, its string form replaces the
    * first typeStart parts, and member referents print their own name in place of the source
    * text.
    */
   void writeName() {
      int index = 0;
      if (referents == null) {
         print(name);
         return;
      }
      if (typeRef != null) {
         print(typeRef.asString());
         index = typeStart;
      }
      for (; index < parts.length; index++) {
         // After a typeRef, index starts at typeStart, which is at least 1, so the first remaining
         // part is also preceded by a dot.
         if (index > 0) print(".");
         if (referents[index] == null ||
            !(referents[index] instanceof MemberNode))
            print(parts[index]);
         else
            print(referents[index].name);
      }
   }

}
