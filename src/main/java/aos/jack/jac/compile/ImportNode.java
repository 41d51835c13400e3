package aos.jack.jac.compile;

import aos.other.ClassFile;
import aos.other.Field;
import aos.other.Method;

/**
 * An import. A single-type import names one class ("import a.b.C;"); an on-demand import names a
 * package ("import a.b.*;"). Names are resolved against class files on the class path. A class
 * found through an import is itself represented by an ImportNode holding its class file, which is
 * what a resolved TypeRefNode of a compiled class points at.
 */
public class ImportNode extends ParseTreeNode {
  // The imported name: the class of a single-type import, or the package.
  public NameNode importName;
  // True for a single-type import, false for an on-demand package import.
  public boolean single;
  public boolean implicit;
  // One of the imports every file gets (java.lang.*).
  public boolean defaultImport;
  // Printed with the generated file.
  public boolean emit = true;
  // A class found through a package import.
  public boolean fromPackage;
  // The class file, once loaded.
  public ClassFile classFile;
  // The type reference for the imported class.
  public TypeRefNode typeRef;

  public ImportNode(NameNode name,boolean single) {
    importName = name;
    this.single = single;
  }

  public ImportNode(NameNode name,ClassFile cFile) {
    importName = name;
    single = true;
    classFile = cFile;
  }

  // An on-demand import of the package given by its parts; no parts is the unnamed package.
  public ImportNode(String[] pkg) {
    // importName stays null for the unnamed package. prefix() then gives "" and compile prints
    // nothing.
    if (pkg != null && pkg.length > 0) importName = new NameNode(pkg);
    single = false;
  }

  // Imports are shared, never copied.
  public ParseTreeNode defCloneNode(NodeCloner c,boolean flag) {
    // Cloning a tree returns this same node, so every clone shares one import and its loaded class
    // file.
    return this;
  }

  protected void propagateRoot(SourceFileWrapper sf,ParseTreeNode parent) {
    // Only the node itself is rooted; importName is not visited.
    sourceFile = sf;
    this.parent = parent;
  }

  void report(int col) {
    printTree(col,"ImportNode " + importName + (single ? "" : ".*"));
  }

  // The package prefix of names found through this import, with its trailing dot.
  String prefix() {
    if (importName == null) return "";
    // For example, "java.util" gives "java.util.", so prefix() + "List" is "java.util.List".
    return importName.name + ".";
  }

  // The class file of a single-type import, loaded on first use.
  public ClassFile getClassFile() {
    // Only single-type imports load their class here. A package import keeps classFile null unless
    // the constructor was given one.
    if (classFile == null && single && importName != null)
      classFile = ClassFile.loadClass(importName.name);
    return classFile;
  }

  // Inner classes of cFile named by path[offset..]; null when one is missing.
  static ClassFile innerClass(ClassFile cFile,String[] path,int offset) {
    for (int i = offset; cFile != null && i < path.length; i++)
      cFile = ClassFile.loadClass(cFile.getName() + "$" + path[i]);
    return cFile;
  }

  /**
   * Matches a type path (e.g. {"Map","Entry"}) against this import and returns the import node
   * of the class it names, or null. A single-type import matches on its last name part; a
   * package import matches any class of the package.
   */
  public ImportNode matchImport(String[] path,String key) {
    if (path == null || path.length == 0) return null;
    ClassFile cFile;
    if (single) {
      // A single-type import matches only when the path's first part is its simple name, e.g.
      // "List" for import java.util.List.
      if (importName == null || !importName.lastPart.equals(path[0])) return null;
      if (getClassFile() == null) return null;
      if (path.length == 1) return this;
      // The remaining path parts name classes nested in the imported class.
      cFile = innerClass(classFile,path,1);
    } else {
      // A package import tries prefix + path[0] as a class, e.g. "java.util." + "Map".
      cFile = innerClass(ClassFile.loadClass(prefix() + path[0]),path,1);
    }
    if (cFile == null) return null;
    // The match is a new node that is never printed, because the source already holds the import.
    // It takes this import's file and parent.
    ImportNode res = newImportFor(newName(cFile.getName()),cFile);
    res.fromPackage = !single;
    res.emit = false;
    res.propagateRoot(sourceFile,parent);
    return res;
  }

  // A type of the files being compiled that path names through this import, or null.
  ParseTreeNode matchSource(String[] path) {
    // Returns null without a compiler instance. A single-type import also needs the path's first
    // part to be its simple name; && binds tighter than ||.
    if (Compiler.instance == null || single && !importName.lastPart.equals(path[0])) return null;
    // The package with its trailing dot. For "a.b.C" with last part "C", cutting one character
    // from the end of 5 gives "a.b.".
    String pkg = single ? importName.name.substring(0, importName.name.length() - importName.lastPart.length()) : prefix();
    return Compiler.instance.findNode(newName(pkg + joinNames(path)));
  }

  public TypeRefNode getType(ParseTreeNode d) {
    if (typeRef == null && getClassFile() != null) {
      // Made once and cached. realType points back here, which lets isOfType reach the class file.
      typeRef = new TypeRefNode(importName,0,false,classFile.isPrimitive());
      typeRef.realType = this;
      typeRef.propagateRoot(sourceFile,this);
    }
    return typeRef;
  }

  // A nested type of the imported class, e.g. types {"Entry"} from java.util.Map.
  ParseTreeNode lookupType(String[] types,int offset) {
    if (getClassFile() == null) return null;
    ClassFile cFile = innerClass(classFile,types,offset);
    // With no nested parts left, innerClass returns the class itself, which is not a nested type,
    // so the result is null.
    if (cFile == null || cFile == classFile) return null;
    return newImportFor(newName(cFile),cFile);
  }

  // A static member of the imported class: members[0] is the field name.
  ParseTreeNode lookupMember(String[] members) {
    if (members == null || members.length == 0) return null;
    // Only the first name is looked up; any further parts are ignored here.
    return memberNamed(members[0]);
  }

  // A field of the imported class or its supertypes.
  ParseTreeNode memberNamed(String key) {
    if (getClassFile() == null) return null;
    try {
      Field f = classFile.getField(key);
      return createNrFromField(this,f);
    } catch (NoSuchFieldException ex) {
      return null;
    }
  }

  // Offers every method of the class and its supertypes with the called name.
  void lookupMethod(FunctionNode sig) {
    if (getClassFile() == null) return;
    addMethods(classFile,sig,new java.util.Hashtable());
  }

  private void addMethods(ClassFile cFile,FunctionNode sig,java.util.Hashtable seen) {
    // seen stops a class reached twice from being offered twice, e.g. an interface implemented by
    // both a class and its superclass.
    if (cFile == null || seen.put(cFile,cFile) != null) return;
    Method[] ms = cFile.getDeclaredMethods();
    for (int i = 0; i < (ms == null ? 0 : ms.length); i++)
      sig.addMatchingImport(this,ms[i]);
    addMethods(cFile.getSuperclass(),sig,seen);
    ClassFile[] ifs = cFile.getInterfaces();
    for (int i = 0; i < (ifs == null ? 0 : ifs.length); i++)
      addMethods(ifs[i],sig,seen);
  }

  // The imported class is of type t when t names it or one of its supertypes.
  boolean isOfType(TypeRefNode t) {
    // An Object type matches any class. && binds tighter than ||.
    return t.isObjectType() || t.realType instanceof ImportNode
        && isDerivedFrom(((ImportNode) t.realType).getClassFile());
  }

  boolean isDerivedFrom(ClassFile b) {
    // True when b is this class or one of its supertypes.
    return getClassFile() != null && b != null && b.isAssignableFrom(classFile);
  }

  boolean isSuperOf(ClassFile b) {
    // True when b is this class or one of its subtypes.
    return getClassFile() != null && b != null && classFile.isAssignableFrom(b);
  }

  protected void compile(int phase) {
    switch (phase) {
      case GENERATE:
        // Nodes made by matchImport, the unnamed package and any node with emit false print no
        // import line.
        if (!emit || importName == null) return;
        printLine("import " + importName.name + (single ? ";" : ".*;"));
        return;
      default:
        return;
    }
  }
}
