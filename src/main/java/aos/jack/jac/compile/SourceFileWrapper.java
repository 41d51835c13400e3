package aos.jack.jac.compile;

import aos.jsdparse.Context;
import aos.other.onDrMwDM;
import aos.util.PathEntry;
import aos.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Wraps a source file together with its package name, its imports and the
 * top-level parse tree nodes parsed from it, and runs the compilation stages
 * on them.
 */

public
class SourceFileWrapper  {

   /**
    * Shared by every wrapper; null means the search path has not been set up yet, which the
    * file-name constructor uses as its trigger to add the class path.
    */
   public static PathEntry[] pathEntries;

   /**
    * Grows the array by one on every call, so adding n entries copies O(n^2) elements; returns the
    * new entry's index.
    */
   public int addPathEntry(PathEntry element) {
      int index;
      index = pathEntries == null ? 0 : pathEntries.length;
      PathEntry[] hold = new PathEntry[index + 1];
      {
         for (int i = 0; i < index; i++) {
            hold[i] = pathEntries[i];
         }
      }
      hold[index] = element;
      pathEntries = hold;
      return index;
   }

   /**
    * Index must lie in 0..count; with a null array only 0 is accepted. Returns the old length,
    * which is also the index of the last element afterwards.
    */
   public int insertPathEntry(PathEntry element, int index) {
      int count;
      count = pathEntries == null ? 0 : pathEntries.length;
      PathEntry[] hold = new PathEntry[count + 1];
      {
         for (int i = 0; i < index; i++) {
            hold[i] = pathEntries[i];
         }
      }
      hold[index] = element;
      {
         for (int i = index; i < count; i++) {
            hold[i + 1] = pathEntries[i];
         }
      }
      pathEntries = hold;
      return count;
   }

   /**
    * Returns null for a null array or an out-of-range index; removing the only element sets the
    * array back to null rather than to an empty array.
    */
   public PathEntry removePathEntry(int index) {
      if (pathEntries == null) {
         return null;
      }
      if (index < 0 || index >= pathEntries.length) {
         return null;
      }
      PathEntry result;
      result = pathEntries[index];
      if (pathEntries.length == 1) {
         pathEntries = null;
         return result;
      }
      {
         PathEntry[] hold = new PathEntry[pathEntries.length - 1];
         int i;
         {
            for (i = 0; i < index; i++) {
               hold[i] = pathEntries[i];
            }
         }
         {
            for (i = index + 1; i < pathEntries.length; i++) {
               hold[i - 1] = pathEntries[i];
            }
         }
         pathEntries = hold;
      }
      return result;
   }

   /**
    * Uses the stored entry's equals, so null elements in the array would throw here.
    */
   public int indexOfPathEntry(Object element) {
      if (pathEntries == null) {
         return -1;
      }
      for (int i = 0; i < (pathEntries == null ? 0 : pathEntries.length); i++) {
         if (pathEntries[i].equals(element)) {
            return i;
         }
      }
      return -1;
   }

   public int pathEntryCount() {
      if (pathEntries == null) {
         return 0;
      }
      return pathEntries.length;
   }

   /**
    * Elements are cast one by one, so an element of the wrong type throws ClassCastException after
    * the field has already been replaced by a partly filled array.
    */
   public void setPathEntries(Object[] array) {
      if (array == null) {
         pathEntries = null;
         return;
      }
      pathEntries = new PathEntry[array.length];
      for (int i = 0; i < (array == null ? 0 : array.length); i++) {
         pathEntries[i] = (PathEntry) array[i];
      }
   }

   /**
    * Same growth and return rules as addPathEntry, applied to the instance's nodes.
    */
   public int addNode(ParseTreeNode element) {
      int index;
      index = nodes == null ? 0 : nodes.length;
      ParseTreeNode[] hold = new ParseTreeNode[index + 1];
      {
         for (int i = 0; i < index; i++) {
            hold[i] = nodes[i];
         }
      }
      hold[index] = element;
      nodes = hold;
      return index;
   }

   /**
    * Index must lie in 0..count; returns the length before insertion.
    */
   public int insertNode(ParseTreeNode element, int index) {
      int count;
      count = nodes == null ? 0 : nodes.length;
      ParseTreeNode[] hold = new ParseTreeNode[count + 1];
      {
         for (int i = 0; i < index; i++) {
            hold[i] = nodes[i];
         }
      }
      hold[index] = element;
      {
         for (int i = index; i < count; i++) {
            hold[i + 1] = nodes[i];
         }
      }
      nodes = hold;
      return count;
   }

   /**
    * Returns null on a null array or a bad index; removing the last node leaves the field null.
    */
   public ParseTreeNode removeNode(int index) {
      if (nodes == null) {
         return null;
      }
      if (index < 0 || index >= nodes.length) {
         return null;
      }
      ParseTreeNode result;
      result = nodes[index];
      if (nodes.length == 1) {
         nodes = null;
         return result;
      }
      {
         ParseTreeNode[] hold = new ParseTreeNode[nodes.length - 1];
         int i;
         {
            for (i = 0; i < index; i++) {
               hold[i] = nodes[i];
            }
         }
         {
            for (i = index + 1; i < nodes.length; i++) {
               hold[i - 1] = nodes[i];
            }
         }
         nodes = hold;
      }
      return result;
   }

   public int indexOfNode(Object element) {
      if (nodes == null) {
         return -1;
      }
      for (int i = 0; i < (nodes == null ? 0 : nodes.length); i++) {
         if (nodes[i].equals(element)) {
            return i;
         }
      }
      return -1;
   }

   public int nodeCount() {
      if (nodes == null) {
         return 0;
      }
      return nodes.length;
   }

   /**
    * A wrong element type throws ClassCastException part way, leaving a partly filled array.
    */
   public void setNodes(Object[] array) {
      if (array == null) {
         nodes = null;
         return;
      }
      nodes = new ParseTreeNode[array.length];
      for (int i = 0; i < (array == null ? 0 : array.length); i++) {
         nodes[i] = (ParseTreeNode) array[i];
      }
   }

   /**
    * Appends after all existing imports; the order matters because applyParseResult adds the
    * package and default imports after the explicit ones.
    */
   public int addImport(ImportNode element) {
      int index;
      index = imports == null ? 0 : imports.length;
      ImportNode[] hold = new ImportNode[index + 1];
      {
         for (int i = 0; i < index; i++) {
            hold[i] = imports[i];
         }
      }
      hold[index] = element;
      imports = hold;
      return index;
   }

   /**
    * Index must lie in 0..count; returns the length before insertion.
    */
   public int insertImport(ImportNode element, int index) {
      int count;
      count = imports == null ? 0 : imports.length;
      ImportNode[] hold = new ImportNode[count + 1];
      {
         for (int i = 0; i < index; i++) {
            hold[i] = imports[i];
         }
      }
      hold[index] = element;
      {
         for (int i = index; i < count; i++) {
            hold[i + 1] = imports[i];
         }
      }
      imports = hold;
      return count;
   }

   /**
    * Returns null on a null array or a bad index; removing the only import leaves the field null.
    */
   public ImportNode removeImport(int index) {
      if (imports == null) {
         return null;
      }
      if (index < 0 || index >= imports.length) {
         return null;
      }
      ImportNode result;
      result = imports[index];
      if (imports.length == 1) {
         imports = null;
         return result;
      }
      {
         ImportNode[] hold = new ImportNode[imports.length - 1];
         int i;
         {
            for (i = 0; i < index; i++) {
               hold[i] = imports[i];
            }
         }
         {
            for (i = index + 1; i < imports.length; i++) {
               hold[i - 1] = imports[i];
            }
         }
         imports = hold;
      }
      return result;
   }

   public int indexOfImport(Object element) {
      if (imports == null) {
         return -1;
      }
      for (int i = 0; i < (imports == null ? 0 : imports.length); i++) {
         if (imports[i].equals(element)) {
            return i;
         }
      }
      return -1;
   }

   public int importCount() {
      if (imports == null) {
         return 0;
      }
      return imports.length;
   }

   /**
    * A wrong element type throws ClassCastException part way, leaving a partly filled array.
    */
   public void setImports(Object[] array) {
      if (array == null) {
         imports = null;
         return;
      }
      imports = new ImportNode[array.length];
      for (int i = 0; i < (array == null ? 0 : array.length); i++) {
         imports[i] = (ImportNode) array[i];
      }
   }

   // Imports added to every source file after its own imports.
   public  static String[][]    defaultImports = { { "java", "lang" }, {} };

   /**
    * Parent directory of this source file.
    */
   public                  String      parentDir;

   /**
    * Name of package which contains the source file.
    */
   public                  NameNode    packageName;

   /**
    * Imports for this file.
    */
   public                  ImportNode[]         imports;

   /**
    * Top-level parse tree nodes declared within this file.
    */
   public                  ParseTreeNode[]      nodes;

   /**
    * Adds path entries for the current directory and for each element of the
    * class path.
    */

   void addClassPath() {
      // "." is added first so the current directory is searched before any class path element.
      final String classPathName = "java.class.path";
      String      classPath      = System.getProperty(classPathName);
      int     pathSplit;
      int     lastSplit = -1;
      addPathEntry(new PathEntry("."));
      do {
         // Splits on the platform separator; an empty class path or an empty segment such as
         // "a::b" still adds an entry with an empty path. The loop ends after the segment that has
         // no separator following it.
         pathSplit = classPath.indexOf(File.pathSeparatorChar, lastSplit + 1);
         addPathEntry(new PathEntry(
                          pathSplit >= 0 ?
                          classPath.substring(lastSplit + 1, pathSplit) :
                          classPath.substring(lastSplit + 1)));
         lastSplit = pathSplit;
      } while (pathSplit >= 0);
   }

   /**
    * Tries to find the actual file name corresponding to the name of a source
    * file, first as given and then along the path entries.
    * @returns a File object corresponding to the resolved file, or
    *  <code>null</code> if no path entry could find it.
    */

   static File findFile(String fname) {
      // A name that exists as given wins over every path entry.
      File f = new File(fname);
      if (f.exists()) {
         return f;
      }
      for (int i = 0; i < (pathEntries == null ? 0 : pathEntries.length); ++i)  {
         f = pathEntries[i].findFile(fname);
         if (f != null) {
            return f;
         }
      }
      // When no entry matches, f holds the last entry's null result; with no entries at all it is
      // the nonexistent File from the first test, not null.
      return f;
   }

   // The compilation stage reached by the file.
   int stage;

   // The reference to the physical file associated with this wrapper.
   File file;

   // The name of the source file as given.
   String fileName;

   SourceFileWrapper() {
      stage = 0;
      file = null;
      fileName = "noName";
   }

   /**
    * Construct a wrapper given the path name of its source file.
    */

   SourceFileWrapper(String fname) {
      this();
      fileName = fname;

      // The search path is set up on first use.
      if (pathEntries == null) {
         addClassPath();
      }

      file = findFile(fname);

      if (file == null) {
         System.err.println("Couldn't find file " + fname);
         Compiler.abort();
         // Stage 6 makes runStage return false at once, so an unfound file is never loaded or
         // compiled.
         stage = 6;
         parentDir = null;
      } else {
         parentDir = file.getParent();
      }
   }

   /**
    * Test for equality against a source file name.
    */

   public boolean equals(Object val) {
      // Only String arguments can match, and only on the bare file name without directories; a
      // wrapper never equals another wrapper.
      if (file == null) {
         return false;
      }
      if (val instanceof String) {
         return file.getName().equals(val);
      }
      return false;
   }

   /**
    * One slot per stage 0 to 5, filled only while Compiler.printTimings is set.
    */
   long[] stageTimes = new long[6];
   long   elapsed;

   /**
    * Run the current compilation stage on the parse tree nodes associated
    * with this wrapper.
    * @param targetStage the desired compilation stage
    * @return <code>true</code> if a stage was run and the target stage has
    *  not yet been passed, <code>false</code> otherwise
    */
   boolean runStage(int targetStage) {
      // A stage already past the target does nothing, so repeated calls with the same target stop
      // once the target has been run.
      if (targetStage < stage) {
         return false;
      }

      long    time = 0;

      if (Compiler.printTimings) {
         time = System.currentTimeMillis();
      }
      // Stage 0 parses the file, stages 1 to 4 run the node compile phases, stage 5 writes output
      // and 6 means finished or aborted.
      switch (stage) {

      case 0:
         loadSource();
         break;
      case 1:
      case 2:
      case 3:
      case 4:
         // Compile each node
         for (int i = 0; i < (nodes == null ? 0 : nodes.length); ++i) {
            // Nodes marked compiled are skipped in every phase.
            if (!nodes[i].compiled) {
               nodes[i].compile(stage);
            }
         }
         break;
      case 5:
         if (file.getName().endsWith(".java")) {
            // Nothing is generated for .java files.
            break;
         }
         // Compile each node
         for (int i = 0; i < (nodes == null ? 0 : nodes.length); ++i) {
            if (!nodes[i].compiled) {
               if (Compiler.hasPackagePrefix) {
                  nodes[i].gcodeGen();
               } else {
                  nodes[i].compile(stage);
               }
            }
            // Flushes after each node, including ones skipped as already compiled.
            ParseTreeNode.closeOutput();
         }
         break;
      case 6:
         return false;
      }
      if (Compiler.printTimings) {
         stageTimes[stage] = System.currentTimeMillis() - time;
      }
      // The stage advances even when loading failed, since the abort path in loadSource returns
      // normally.
      stage += 1;
      // Example: with stage 2 and target 2, stage 2 runs, stage becomes 3 and false is returned.
      if (stage > targetStage) {
         return false;
      }
      return true;
   }

   /** The source name escaped for use inside a Java string literal, without the quotes. */
   public String sourceNameQuoted() {
      String q = StringUtils.quoteJavaString(sourceName());
      return q.substring(1, q.length() - 1);
   }

   public String sourceName() {
      return sourceName("/");
   }

   /**
    * Returns the file name without its directories, preceded by the package
    * prefix for the given delimiter and the delimiter itself when the file
    * has a package.
    */

   public String sourceName(String delim) {
      // Accepts either separator; '/' is tried first, so a name mixing both is cut at the last
      // '/'.
      int ind = fileName.lastIndexOf('/');

      if (ind == -1) {
         ind = fileName.lastIndexOf('\\');
      }
      String justFile = fileName.substring(ind + 1);

      if (packageName == null) {
         return justFile;
      } else {
         return packageName.join(delim) + delim + justFile;
      }
   }

   /**
    * Parses the source file and applies the parse result; aborts the
    * compilation if the file cannot be read or parsed.
    */

   void loadSource() {
      if (Compiler.verbose) {
         System.err.println("[Loading source file " + file.getAbsolutePath() + "]");
      }
      try {

         // Source files are read as Latin-1.
         BufferedReader r = new BufferedReader(
                                               new InputStreamReader(new FileInputStream(file
                                                                                         ), "iso-8859-1"),
                                               8192);

         Context c = new Context(Compiler.instance.grammar);
         c.fileName = file.getPath();
         // The wrapper is handed to the parser through the context's first argument.
         c.arg = new Object[1];
         c.arg[0] = this;
         // The start rule's spelling follows the grammar's rule naming.
         String firstRule = onDrMwDM.ENABLED ? "compilation_unit" : "CompilationUnit";
         c = Compiler.instance.grammar.translate(r,firstRule , c);
         // Cleared after parsing so the shared current context does not outlive this file.
         Context.current = null;

         if (c.accepted) {
            applyParseResult( (Object[]) c.value);
            return;
         } else {
            System.err.println("Syntax errors in input file");
         }
      } catch (FileNotFoundException e) {
         System.err.println("File " + file.getAbsolutePath() + " not found.");
      } catch (IOException e) {
         System.err.println("IOException loading " + file.getAbsolutePath());
      }
      // Reached on syntax errors and on both I/O failures, but not after a successful parse, which
      // returns above.
      Compiler.abort();
   }

   /**
    * The directory named by dir, or null when there is no such directory.
    */
   static File findDirectory(String dir) {
      File f = new File(dir);
      return f.isDirectory() ? f : null;
   }

   /**
    * Applies the result of parsing the file: result[0] is the package name,
    * result[1] the explicit imports and result[2] the top-level nodes. The
    * package import and the default imports are added after the explicit
    * ones.
    */

   void applyParseResult(Object[] result) {
      // result[0] should be a package identifier Name
      packageName = (NameNode) result[0];

      // result[1] should be an array of ImportNode
      setImports((Object[]) result[1]);

      // flag all explicitly given imports
      for (int i = 0; i < (imports == null ? 0 : imports.length); ++i) {
         // The explicit imports are flagged as implicit here, opposite to the comment above; code
         // reading the flag relies on this value.
         imports[i].implicit = true;
      }

      // add in import for the file's package
      if (packageName != null) {
         // The file's own package is imported after the explicit imports; a file with no package
         // gets an import built from null.
         addImport(packageName.newImport(packageName, false));
      } else {
         addImport(new ImportNode(null, false));
      }

      // add in various default imports.
      for (int i = 0; i < (defaultImports == null ? 0 : defaultImports.length); ++i) {
         // The default imports come last, after the file's package.
         ImportNode id = new ImportNode(defaultImports[i]);
         addImport(id);

         // mark this particular import as one of the default ones
         id.defaultImport = true;
      }

      // result[2] should be an array of parse tree nodes
      Object[] parts;

      if ( (parts = (Object[]) result[2]) != null) {
         for (int i = 0; i < parts.length; ++i) {
            // Null parts from the parse are dropped, so the nodes array holds no nulls.
            if (parts[i] != null) {
               addNode((ParseTreeNode) parts[i]);
            }
         }
      }
      // Propagate this source file down each parse tree.
      for (int i = 0; i < (nodes == null ? 0 : nodes.length); ++i) {
         // Runs only after every node has been added, so each tree gets this wrapper and a null
         // parent.
         nodes[i].propagateRoot(this, null);
      }
   }

   // Find a node of this file, or a child of one, given a name which begins
   // with this file's package name.

   ParseTreeNode findNode(NameNode name) {
      ParseTreeNode result = null;
      int           i      = 0;

      // If we don't belong to any package, that's as good as having an empty
      // name...
      int myLength = (packageName == null) ? 0 : packageName.parts.length;

      // See how much of the prefix of 'name' matches our package name.
      int pLength = name.commonPrefixLength(packageName);

      // The whole of our package name must match, with parts of the name
      // left over.
      if (pLength == myLength && pLength != name.parts.length) {
         // Look up the remaining parts of the name among our nodes.
         for (int j = 0; j < (nodes == null ? 0 : nodes.length); ++j) {
            if (nodes[j] != null && nodes[j].name != null &&
                nodes[j].name.equals(name.parts[pLength])) {
               result = nodes[j].matchPath(name.parts, pLength);
               if (result != null) {
                  return result;
               }
            }
         }
      }
      return null;
   }

   // Find the top-level node called element if prefix matches our package
   // name.
   ParseTreeNode findNodeByName(String[] prefix, String element) {
      // A file with no package matches an empty prefix. Throws NullPointerException for any node
      // whose name is null.
      if (packageName == null ? (prefix == null || prefix.length == 0)
                              : packageName.equalsParts(prefix)) {
         for (int i = 0; i < (nodes == null ? 0 : nodes.length); ++i) {
            if (nodes[i].name.equals(element)) {
               return nodes[i];
            }
         }
      }
      return null;
   }
}
