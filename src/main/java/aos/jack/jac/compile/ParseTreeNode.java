/*
 * Abstract base for the compiler's parse-tree nodes. Each node records its source location when
 * built, marks errors up through its parent links, and passes scope lookups (variables, members,
 * paths, methods, generators) up the parent chain until a subclass override answers or the root
 * returns null. Text output goes through a shared static writer and line buffer: the print methods
 * build one indented line in outBuffer, println writes it to outWriter, openOutputFile points the
 * writer at a file, and pushOutput/popOutput capture it in a string instead. A new node takes its
 * location from the static cloneOrigin, then currentNode, then the parser Context, in that order.
 * translate and the factory methods set currentNode so nodes built meanwhile inherit a location,
 * then clear it. Compile phases are numbered constants passed to compile(int), which subclasses
 * override.
 */
package aos.jack.jac.compile;

import aos.jack.dicts.BAPI_Text;
import aos.jsdparse.Context;
import aos.other.Field;
import aos.other.Method;
import aos.other.ClassFile;
import aos.util.Properties;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

// Base node of parse tree, with common methods for other nodes.

public abstract class ParseTreeNode {

  // Source location of parse tree node for error messages
  protected String fileName;
  /**
   * Raw text of the source line, which printMessage echoes above a caret; lineCount is the printed
   * line number and linePos the caret column, and printMessage reads line.charAt(i) for every i
   * below linePos.
   */
  protected String line;
  protected int lineCount;
  protected int linePos;
  /**
   * Comment text that preceded the node; printLastComment writes it out and fillDoc splits its
   * first line off as a title.
   */
  protected String lastComment;

  public String symbolName;

  // Name of the node (class, member, variable, operator ...)
  public String name;

  /////////////
  // Cloning //
  /////////////

  public ParseTreeNode cloneNode() {
    // Copies through NodeCloner.DEFAULT with flag true; the cloner is handed this node and does
    // the copying.
    return cloneWith(NodeCloner.DEFAULT,true);
  }

  /**
   * Delegates the whole copy to the given cloner, so a different cloner can change how every node
   * is copied.
   */
  public ParseTreeNode cloneWith(NodeCloner c,boolean flag) {
    return c.cloneNode(this,flag);
  }

  /**
   * Subclass hook that builds this node's copy for cloner c, with the flag passed on from
   * cloneWith.
   */
  public abstract ParseTreeNode defCloneNode(NodeCloner c,boolean flag);

  // Node being cloned while its copy is constructed; the copy takes its location.
  static ParseTreeNode cloneOrigin = null;

  // Shared cloning step for the fields a subclass does not copy itself.
  public ParseTreeNode doDefCloneNode(NodeCloner c,boolean flag) {
    // The base step copies nothing and hands back this same node, not a new one.
    return this;
  }

  ////////////////////////
  // Error management ////
  ////////////////////////

  // The "hasErrors" marker propagates UP the tree
  public boolean hasErrors = false;

  // A node marked compiled is skipped by the compile stages.
  public boolean compiled = false;

  /**
   * Stops at the first node already marked, so after one error the walk to the root happens once;
   * a second error under a marked parent marks only the nodes below it.
   */
  public void markError() {
    if (hasErrors) return;
    hasErrors = true;
    if (parent != null) parent.markError();
  }

  /**
   * Prints a summary such as "## Parse errors" for message "Parse" when this node or a descendant
   * failed, and returns the mark.
   */
  public boolean printErrors(String message) {
    if (hasErrors) {
      System.err.println("## " + message + " errors");
      }
    return hasErrors;
    }

  // Helper methods to find enclosing context targets.

  protected int findBreakLevel(String label) {
    // The base forwards to the parent; reaching the root without an override gives -1, meaning no
    // enclosing break target carries the label.
    if (parent==null) return -1;
    return parent.findBreakLevel(label);
    }

  /**
   * Same upward walk as findBreakLevel, also ending in -1 at the root.
   */
  protected int findLevel(String label) {
    if (parent==null) return -1;
    return parent.findLevel(label);
    }

  // Output buffering; pushOutput/popOutput capture the output in a string
  static PrintWriter outWriter;
  /**
   * Static, so every node writes into the one current writer and line buffer; savedOut and
   * savedBuffer hold the outer pair while a string capture runs.
   */
  static StringBuffer outBuffer;
  PrintWriter savedOut;
  StringBuffer savedBuffer;

  StringWriter stringWriter;

  /**
   * Saves the outer writer and buffer in this node's own fields, so pushOutput and popOutput must
   * be paired on the same node; a second push on it before the pop would replace the saved pair.
   */
  public void pushOutput() {
    savedOut = outWriter;
    savedBuffer = outBuffer;
    // A non-null stringWriter on this node also makes openOutputFile return at once while the
    // capture is active.
    outWriter = new PrintWriter(stringWriter = new StringWriter(),false);
    outBuffer = new StringBuffer(100);
    }

  public String popOutput() {
    // Flushes the partial line still in the buffer, one not yet ended by println, into the
    // captured string before the outer writer is restored, so that text is kept without an added
    // newline.
    outWriter.print(outBuffer);
    outWriter.flush();
    outWriter = savedOut;
    outBuffer = savedBuffer;
    String result = stringWriter.toString();
    // Clearing stringWriter lets openOutputFile on this node open files again.
    savedOut = null;
    savedBuffer = null;
    stringWriter = null;
    return result;
    }

  /**
   * Runs only the GENERATE phase with output captured, and returns the text it produced.
   */
  public String compileToString() {
    pushOutput();
    compile(GENERATE);
    return popOutput();
    }

  /**
   * With Compiler.djDir set, the target folder is derived from djDir and this node's source path;
   * otherwise it is the canonical form of wrOutDir. localFile true appends to the file and skips
   * Compiler.addEntry, while false overwrites it and registers the path.
   */
  protected void openOutputFile(String wrOutDir,String baseName,String extn,boolean localFile) {
    // Checks only this node's own capture field.
    if (stringWriter != null) return; // Currently generating output string
    if (wrOutDir==null) wrOutDir = ".";
    File wrOutDirFile = SourceFileWrapper.findDirectory(wrOutDir);
    String destPath;
    // Any earlier file writer is closed, flushing its buffered text, before the new one replaces
    // it.
    if (outWriter != null) closeOutput();
    // error records and reports the message, and code after it still runs unless the jac.throw
    // property is set.
    if (wrOutDirFile == null) error("Cannot find directory " + wrOutDir);
    if (Compiler.djDir != null) {
      // Example with '/' as separator: djDir "out" and source name "a/b/C.jac" give
      // "out/a/b/C.jac", lastSlash points before "C.jac", and folder "out/a/b" is created if
      // absent.
      destPath = Compiler.djDir + File.separatorChar + sourceFile.sourceName(File.separator);
      int lastSlash = destPath.lastIndexOf(File.separatorChar);
      File subdirFile = new File(destPath.substring(0,lastSlash));
      if (!subdirFile.exists()) subdirFile.mkdirs();
      // The backward search starts at lastSlash itself, so it finds that same slash and destPath
      // becomes "out/a/b", the folder of the source.
      lastSlash = destPath.lastIndexOf(File.separatorChar,lastSlash);
      if (lastSlash > 0) destPath = destPath.substring(0,lastSlash);
    } else {
      try {
        destPath = wrOutDirFile.getCanonicalPath();
      } catch (IOException ex) {
        throw new Error("Error canonicalising " + wrOutDir);
      }
    }
    // Example: destPath "out/a/b", baseName "C" and extn "java" give "out/a/b/C.java".
    String destFilePath = destPath + File.separator + baseName + "." + extn;
    if (localFile) {
      System.out.println("Appending to file " + destFilePath);
    } else {
      Compiler.addEntry(destFilePath);
      System.out.println("Writing to file " + destFilePath);
    }
    try {
      // The FileWriter flag appends when localFile is true; autoflush is off, so text reaches the
      // file when the writer is flushed or closed, as closeOutput does.
      outWriter = new PrintWriter(
        new BufferedWriter(
          new FileWriter(destFilePath,localFile)
          ),
        false);
    } catch (IOException ex) {
      throw new Error("Error writing to: " + destFilePath);
      }
     // A fresh buffer starts the first line of the file; a partial line left in the previous
     // buffer is not written.
     outBuffer = new StringBuffer(100);
  }

  /**
   * Closes only the writer; a partial line still in outBuffer is not printed first.
   */
  static void closeOutput() {
    if (outWriter !=null) {
      outWriter.close();
      outWriter = null;
      }
    }

  // Constructor saves location of current token
  ParseTreeNode() {
    // cloneOrigin wins and also supplies lastComment; currentNode supplies the position but not
    // lastComment; the parser Context gives the file name, and the position only when its where
    // field is set.
    if (cloneOrigin != null) {
      fileName = cloneOrigin.fileName;
      line = cloneOrigin.line;
      lineCount = cloneOrigin.lineCount;
      linePos = cloneOrigin.linePos;
      lastComment = cloneOrigin.lastComment;
    } else if (currentNode != null) {
      fileName = currentNode.fileName;
      line = currentNode.line;
      lineCount = currentNode.lineCount;
      linePos = currentNode.linePos;
    } else if(Context.current != null) {
      fileName = Context.current.fileName;
      if (Context.current.where!=null) {
        line = Context.current.where.line;
        lineCount = Context.current.where.lineCount;
        linePos = Context.current.where.linePos;
        lastComment = Context.current.where.lastComment;
      }
    }
  }

  // Translate any node and filter result
  static long timeTotal = 0;
  /**
   * Static location source for new nodes; translate sets it when Compiler.inheritLocation is on,
   * and each factory method sets it when unset.
   */
  protected static ParseTreeNode currentNode = null;

  protected Object translate(String s,String g,Object[] values,String[] names) {
    // When values is null the grammar translates s with g directly; otherwise mergeTranslate binds
    // values[i] to names[i] for the translation.
    long t0 = 0;
    if(Compiler.printTimings) t0 = System.currentTimeMillis();
    if (Compiler.inheritLocation) currentNode = this;
    Context res;
    if (values == null) {
      res = Compiler.instance.grammar.translate(s,g);
    } else {
      res = Compiler.instance.grammar.mergeTranslate(s,g,values,names);
      }
    // The diagnostic shows the grammar name, any bound names and the source text.
    if (res == null) {
      System.err.println("Translation returns null???");
      System.err.println("  g is " + g);
      if (names != null) {
        for (int i=0;i<names.length;i++)
          System.err.println("  names[" + i + "] is " + names[i]);
        }
      System.err.println(" s is " + s);
      }
    // Both location sources are cleared after every translation, so later nodes do not inherit
    // this node's or the parser's position; this also clears a currentNode set by an enclosing
    // factory call.
    Context.current = null;
    currentNode = null;
    // Elapsed time is added to the source file's own counter when there is one, else to the static
    // timeTotal.
    if(Compiler.printTimings) {
      long t1 = System.currentTimeMillis()-t0;
      if (sourceFile != null) {
        sourceFile.elapsed += t1;
      } else {
        timeTotal += t1;
        }
      }
    // A rejected translation returns null, the same as an accepted one whose value is null.
    if (!res.accepted) return null;
    return res.value;
    }

  // Translate with a single named value
  public Object translateWith(String s,String g,Object p1,String n1) {
    // Example: translateWith(s, g, node, "x") calls mergeTranslate with values {node} and names
    // {"x"}.
    return translate(s,g,new Object[] {p1},new String[] {n1});
    }

  protected Object translate(String s,String g) {
    return translate(s,g,null,null);
    }

  // Position handling
  public SourceFileWrapper sourceFile;
  public ParseTreeNode parent;

  // Wraps message text to the given width with a hanging indent
  String wrapText(String mess,int width,int hang,boolean firstTime) {
    // Text is split at each newline and wrapped part by part, with firstTime true only for the
    // first part. hang must not exceed the 20 spaces held here. printMessage passes width 70 and a
    // hang of the severity length plus 2, which is 7 for "Error: ".
    String spaces = "                    ";
    int nl = mess.indexOf('\n');
    if (nl >= 0) {
      return wrapText(mess.substring(0,nl),width,hang,firstTime) + "\n" +
             wrapText(mess.substring(nl+1),width,hang,false); 
      }
    StringBuffer res = new StringBuffer();
    int i = 0;
    int col = 0;
    while (i < mess.length()) {
      int j = mess.indexOf(' ',i);
      // j ends the word just past its one trailing space, or at the end of the text for the last
      // word.
      if (j == -1) {
        j = (mess.length());
      } else
        j = j+1;
      // The col > hang test keeps at least one word on each line, so a word wider than width is
      // written whole on its own line instead of breaking again.
      if (col+(j-i) > width && col > hang) {
        res.append("\n");
        if (!firstTime) {
          res.append(spaces.substring(0,hang));
          col = hang;
          }
        }
      firstTime = false;
      res.append(mess.substring(i,j));
      col = col + j - i;
      i = j;
      // Extra spaces after a word are skipped, so "a   b" comes out as "a b".
      while (i < mess.length() && mess.charAt(i) == ' ')
        i++;
      }
    return res.toString();
    }
  private void printMessage(String sev,String text) {
    if (sourceFile != null) 
      System.err.println("File: " + sourceFile.sourceName());
    else if (fileName != null)
      System.err.println("File: " + fileName);
    // The sourceFile name is preferred to fileName; the caret line copies whitespace from the
    // source line, so a tab stays a tab and the caret lines up under it.
    if (line != null) {
      System.err.println(lineCount + ": " + line);
      System.err.print(lineCount + ": ");
      for (int i=0;i<linePos;i++) {
        char ch = line.charAt(i);
        if (Character.isWhitespace(ch)) {
          System.err.print(ch);
        } else {
          System.err.print(" ");
          }
        }
      System.err.println("^");
      }
    System.err.println(
      wrapText(sev + ": " + text,70,sev.length()+2,true)
      );
    }

  public void warning(String message) {
    printMessage("Warning",message);
    }


  /**
   * The error is marked even when Compiler.canReportError suppresses the message. With the
   * jac.throw property true, the tree from this node is dumped and an Error is thrown, ending the
   * compile.
   */
  public void error(String message) {
    markError();
    if (! Compiler.canReportError()) return;
    printMessage("Error",message);
    if ( Properties.getBooleanProperty("jac.throw",false) ) {
      report(0);
      throw new Error(message);
      }
    }

  ////////////////////////////////////
  // Compiler phase management code //
  ////////////////////////////////////

  protected static final int INITIAL = 0;
  /**
   * Phases run in rising order, and phase_name is indexed by these values, so phase_name[GENERATE]
   * is "GENERATE".
   */
  protected static final int DEFINE = 1;
  protected static final int ESTABLISH = 2;
  protected static final int BUILD = 3;
  protected static final int RESOLVE = 4;
  protected static final int GENERATE = 5;
  protected static final int FINAL = 6;
  protected static final int GCODE = 7;

  public static String phase_name[]= {
    "INITIAL",
    "DEFINE",
    "ESTABLISH",
    "BUILD",
    "RESOLVE",
    "GENERATE",
    "FINAL",
    "GCODE"
    };

  // Generic missing method error
  protected void missingMethod(String mname) {
    // Prints a stack trace without throwing, so compiling goes on and each stub returns its
    // default value.
    String message = "Missing " + mname + " in " + getClass().getName();
    new Error(message).printStackTrace();
    System.err.println(
      getClass().getName() + " has no " + mname + " method."
      );
    }

  /**
   * indent and unindent change this by 2, and print adds two spaces per unit, so each indent adds
   * four spaces; after one indent a new line starts with four spaces.
   */
  static int indentLevel;
  /**
   * Set by println and cleared by print, so the indent is added only before the first print of a
   * line.
   */
  static boolean atLineStart;

  protected void indent() {
    indentLevel+=2;
    }

  protected void unindent() {
    indentLevel-=2;
    }

  /**
   * With no writer the text is dropped, but the line-start flag is still set.
   */
  protected void println() {
    if (outWriter != null) {
      outWriter.println(outBuffer.toString());
      outBuffer.setLength(0);
      }
    atLineStart = true;
    }

  /**
   * Without a writer the text is dropped, yet the line is still treated as started.
   */
  protected void print(String s) {
    if (outWriter != null) {
      if (atLineStart) {
        for (int i=0;i<indentLevel;i++) outBuffer.append("  ");
        }
      outBuffer.append(s);
      }
    atLineStart = false;
    }

  protected void print(char c) {
    if (outWriter != null) {
      if (atLineStart) {
        for (int i=0;i<indentLevel;i++) outBuffer.append("  ");
        }
      outBuffer.append(c);
      }
    atLineStart = false;
    }

  protected void print(int i) {
    if (outWriter != null) {
      if (atLineStart) {
        for (int i0=0;i0<indentLevel;i0++) outBuffer.append("  ");
        }
      outBuffer.append(i);
      }
    atLineStart = false;
    }

  // Public so that a type's output delegate (TypeNode.delegate) can write the text it builds.
  public void printLine(String s) {
    // With no writer this does nothing at all, leaving the line-start flag unchanged.
    if (outWriter != null) {
      print(s);
      println();
      }
    }

  protected void printLastComment() {
    if (lastComment != null) printLine(lastComment);
    }

  // These methods are intended to be overridden
  protected void compile(int phase) {
    // Each node type overrides this; the base only reports that it is missing.
    missingMethod("compile(" + phase + ")");
    }

  /**
   * A null array is allowed, but a null element is not.
   */
  protected static void compileAll(ParseTreeNode g[],int phase) {
    if (g != null) 
      for (int i=0;i<g.length;i++) 
        g[i].compile(phase);
    }

  protected static void compileNode(ParseTreeNode g,int phase) {
    g.compile(phase);
    }

  protected void propagateRoot(SourceFileWrapper sf,ParseTreeNode parent) {
    missingMethod("propagateRoot");
    }

  // Top level - propagate root to root of this tree
  public void propagateRoot() {
    // Starts the overridable walk from this node's own sourceFile and parent.
    propagateRoot(sourceFile,parent);
    }

  // Type stuff
  void resolveType(ParseTreeNode env) {
    missingMethod("resolveType");
    }

  boolean isOfType(TypeRefNode b) {
    missingMethod("isOfType");
    return false;
    }

  boolean isDerivedFrom(ClassFile b) {
    missingMethod("isDerivedFrom");
    return false;
    }

  boolean isSuperOf(ClassFile b) {
    missingMethod("isSuperOf");
    return false;
    }

  public TypeRefNode getType(ParseTreeNode d) {
    missingMethod("getType()");
    return null;
    }

  void resolveWithin(ParseTreeNode d) {
    missingMethod("resolveWithin");
    }

  // Look for TypeNode or NewClassNode enclosing
  // the start node.
  ParseTreeNode findTypeContext(ParseTreeNode start) {
    // start itself is checked first, then each ancestor; the nearest TypeNode or NewClassNode
    // wins, and null means neither encloses start.
    ParseTreeNode nd = start;
    while (nd != null) {
      if (nd instanceof TypeNode)
        return nd;
      if (nd instanceof NewClassNode)
        return nd;
      nd = nd.parent;
      }
    return null;
    }

  /**
   * The base ignores the requesting statement; a scope node may override this to answer by which
   * statement asked.
   */
  ParseTreeNode findVariable(String name,StatementNode request) {
    return findVariable(name);
    }

  // Call this to look for name all enclosing scopes
  ParseTreeNode findVariable(String name) {
    // A StatementNode asks its parent through the overload that carries itself, so the enclosing
    // scope knows which statement is looking.
    if (parent != null) {
      if (this instanceof StatementNode)
        return parent.findVariable(name,(StatementNode) this);
      else
        return parent.findVariable(name);
      }
    return null;
    }

  // Find method "sig" within current scope or its enclosings.
  void lookupMethod(FunctionNode sig) {
    if (parent != null) {
      parent.lookupMethod(sig);
      }
    }

  boolean matchesName(NameNode exp,String[] simple) {
    return exp.equalsParts(simple);
    }

  boolean matchesSimple(String exp,String matchesSimple[]) {
    // Only a one-part name can match; an empty array throws ArrayIndexOutOfBoundsException on the
    // index below.
    if (matchesSimple.length > 1) return false;
    return exp.equals(matchesSimple[0]);
    }

  String joinNames(String names[]) {
    String res = "";
    // Example: {"a","b","c"} gives "a.b.c"; null or an empty array gives "".
    int n = (names==null ? 0 : names.length);
    for (int i=0; i<n; i++) {
      if (i == 0) {
        res = names[0];
      } else {
        res = res + "." + names[i];
        }
      }
    return res;
    }

  ParseTreeNode lookupImport(String names[],int onDemand) {
    // The base node holds no imports, so it finds none.
    return null;
    }

  // Find a member by name in this scope or its enclosings.
  ParseTreeNode memberNamed(String key) {
    if (parent != null) return parent.memberNamed(key);
    return null;
    }

  // Find a type or member by dotted path in this scope or its enclosings.
  ParseTreeNode resolvePath(String[] path) {
    if (parent != null) return parent.resolvePath(path);
    return null;
    }

  // Find a type by dotted path through the imports of the enclosing type.
  ParseTreeNode lookup(String[] path,String key) {
    if (parent != null) return parent.lookup(path,key);
    return null;
    }

  // Find a parameter of an enclosing plug-in node.
  ParseTreeNode lookupParameter(String name) {
    if (parent != null) return parent.lookupParameter(name);
    return null;
    }

  // Match path[index..] against this type and its inner types; only type nodes match.
  ParseTreeNode matchPath(String[] path,int index) {
    // Not forwarded to the parent: the base node never matches.
    return null;
    }

  // This is called to find a qualified name.
  ParseTreeNode findQualified(String name[]) {
    if (parent != null) return parent.findQualified(name);
    return null;
    }

  // Find a member by qualified name
  ParseTreeNode findMember(String className[],String memberName) {
    if (parent != null)
      return parent.findMember(className,memberName);
    else
      return null;
    }

  // Parse tree dump for compiler debugging.
  void report(int col) {
    missingMethod("report");
    }

  void printTree(int col,String s) {
    // One "| " per two columns plus one more, so col 4 prints "| | | " before s.
    for (int i=0;i<col; i+=2) {
      System.err.print("| ");
      }
    System.err.print("| ");
    System.err.println(s);
    }

  String signatureString() {
    // These signature and overload helpers report an internal compiler error and return a
    // placeholder, so node types on which they are called must override them.
    error("Compiler bug in " + "signatureString" + ". " + 
          "Please report to your supplier.");
    return "Bug 1";
    }

  int compareMethodNode(ParseTreeNode target) {
    error("Compiler bug in " + "compareMethod/ParseTreeNode" + ". " + 
          "Please report to your supplier.");
    return 0;
    }

  int compareMethodClass(ClassFile target[]) {
    error("Compiler bug in " + "compareMethod/ClassFile" + ". " + 
          "Please report to your supplier.");
    return 0;
    }

  int compareMethodParam(ParameterNode target[]) {
    error("Compiler bug in " + "compareMethod/ParameterNode" + ". " + 
          "Please report to your supplier.");
    return 0;
    }

  boolean matchArguments(ExpressionNode target[]) {
    error("Compiler bug in " + "matchArguments" + ". " + 
          "Please report to your supplier.");
    return true;
    }

  // Dump this node and its ancestors in abbreviated form.
  public void dumpTree() {
    // Prints this node and each ancestor through toString, one per line, and a row of stars after
    // the root.
    System.err.println("** " + this);
    if (parent != null) {
      parent.dumpTree();
    } else {
      System.err.println("**********");
      }
    }

  // Generate intermediate code.
  public void gcodeGen() {
     missingMethod("gcodeGen");
     }

 public aos.apib.Base[] appendBase(aos.apib.Base[] g,aos.apib.Base f) {
    // Builds a new array one longer with f last; g is left unchanged and null counts as empty.
    int n = (g == null ? 0 : g.length);
    aos.apib.Base[] res = new aos.apib.Base[n+1];
    for (int i=0;i<n;i++) res[i] = g[i];
    res[n] = f;
    return res;   
    }

  // Extracts title from the first line of the doc comment and
  // strips that line from lastComment
  private String extractDocTitle() {
    // stop is the index of the first line end, whichever of '\n' and '\r' comes first. For "\r\n",
    // next first lands on the '\n' and is moved past it.
    int cr1 = lastComment.indexOf('\n');
    int cr2 = lastComment.indexOf('\r');
    int stop = cr1;
    if (cr1 < 0 || (cr2 >=0 && cr2 < cr1)) stop = cr2;
    int next = stop + 1;
    if (next == cr2 || next == cr1) next = stop+2;
    String ee = "";
    // A stop of 0 or less leaves ee empty, so a comment with no line break, or one starting with a
    // line end, gets the default title.
    if (stop> 0) ee = lastComment.substring(0,stop);
    ee = ee.trim();
    String doclab;
    if (ee.startsWith("/*") && ee.endsWith("*/")) {
      doclab = ee.substring(2,ee.length()-2);
      doclab = doclab.trim();
      lastComment = lastComment.substring(next);
    } else {
      doclab = "Documentation";
      }
    return doclab;
    }

  public void fillDoc(BAPI_Text ctl) {
    // extractDocTitle shortens lastComment, so a second call can strip another line if that line
    // is also wrapped in slash-star and star-slash.
    if (lastComment != null) {
      ctl.hard_lab = "Doc: ";
      ctl.lab = extractDocTitle();
      ctl.val = lastComment;
      }
    }

  // Three digit octal escape, used for control characters up to 127.
  private static String octalEscape(int code) {
    // Padding then keeping the last three digits gives a fixed width, e.g. code 1 gives "0001",
    // then "\001"; 127 is octal 177, so three digits suffice.
    String oct = "000" + Integer.toOctalString(code);
    return "\\" + oct.substring(oct.length()-3);
    }

  // Four digit hex unicode escape, used for characters above 127.
  private static String unicodeEscape(int code) {
    String oct = "000" + Integer.toHexString(code);
    return "\\u" + oct.substring(oct.length()-4);
    }

  // Quote and escape text as a java string literal
  public static String quote(String text) {
    // Output is pure ASCII inside double quotes; a double quote, backslash and the common control
    // characters get their short escapes, single quotes are escaped too, other control characters
    // get octal and anything above 127 gets a unicode escape.
    StringBuffer buf;
    buf = new StringBuffer(text.length()+20);
    buf.append('"');
    for (int i=0; i<text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '\b' :
          buf.append("\\b"); break;
        case '\t' :
          buf.append("\\t"); break;
        case '\n' :
          buf.append("\\n"); break;
        case '\f' : 
          buf.append("\\f"); break;
        case '\r' : 
          buf.append("\\r"); break;
        case '"' : 
          buf.append("\\\""); break;
        case '\'' :
          buf.append("\\'"); break;
        case '\\' :
          buf.append("\\\\"); break;
        default : 
          // 127 is included here, and Character.isISOControl holds for it, so it becomes "\177".
          if (c <= 127) {
            if (Character.isISOControl(c)) {
              buf.append(octalEscape(c));
            } else {
              buf.append(c);
              }
          } else {
            buf.append(unicodeEscape(c));
            }
        }
      }
    buf.append('"');
    return buf.toString();
    }

  /**
   * Each modifier not in valid gets its own error. A visibility word repeated, such as "public
   * public", counts once because its flag stops a recount. Two different ones, e.g. desc "Method"
   * with {"public","private"}, give "Method cannot be both public and private".
   */
  protected void checkModifiers(String mods[],String valid[],String desc) {
    if (mods == null) return;
    boolean gotPublic = false;
    boolean gotProtected = false;
    boolean gotPrivate = false;
    int nVis = 0;
    for (int i=0;i<mods.length;i++) {
      if (!gotPublic && mods[i].equals("public")) {
        gotPublic = true;
        ++nVis;
      } else if
        (!gotProtected && mods[i].equals("protected")) {
        gotProtected = true;
        ++nVis;
      } else if
        (!gotPrivate && mods[i].equals("private")) {
        gotPrivate = true;
        ++nVis;
        }
      boolean okq = false;
      for (int j=0; j<valid.length; j++)
        if (mods[i].equals(valid[j])) okq = true;
      if (!okq) error(desc + 
                      " cannot be " + mods[i]);
      }
    if (nVis > 1) {
      String w = null;
      if (gotPublic) {
        if (w == null) w = "public"; else w = w + " and public";
        }
      if (gotProtected) {
        if (w == null) w = "protected"; else w = w + " and protected";
        }
      if (gotPrivate) {
        if (w == null) w = "private"; else w = w + " and private";
        }
      error(desc + 
            " cannot be both " + w);
      }
    }

  public GeneratorContainer findGenerator(ExpressionNode forExp) {
    // Forwarded up the tree; the root returns null when no enclosing node answers.
    if(parent == null) return null;
    return parent.findGenerator(forExp);
  }

  ////////////// "Factory" methods /////////////////////
  ////// These methods layer on top of ... new ... /////
  ////// so the new node takes this node's location ////

  public ArrayExpressionNode createFromArray(Object objs[]) {
    // currentNode is set only when unset, so a location already set by translate or an outer
    // factory call is kept; it is reset to null afterwards, which also clears that outer setting.
    if(currentNode == null)
      currentNode = this;
    ArrayExpressionNode res = new ArrayExpressionNode(objs);
    currentNode = null;
    return res;
    }

  public BlockNode createLicFromArray(Object objs[]) {
    if(currentNode == null)
      currentNode = this;
    BlockNode res = new BlockNode(objs);
    currentNode = null;
    return res;
    }
  
  public BlockNode createLicFromStatement(StatementNode statement) {
    if(currentNode == null)
      currentNode = this;
    BlockNode res = new BlockNode(statement);
    currentNode = null;
    return res;
    }

  public CaseNode createFromObject(Object obj) {
    if(currentNode == null)
      currentNode = this;
    CaseNode res = new CaseNode(obj);
    currentNode = null;
    return res;
    }
  
  public CaseNode createFromInt(int obj) {
    if(currentNode == null)
      currentNode = this;
    CaseNode res = new CaseNode(obj);
    currentNode = null;
    return res;
    }
  
  /**
   * The parameter named parent hides the field, so the import argument, not this node's parent,
   * goes to the constructor.
   */
  public FieldRefNode createNrFromField(ImportNode parent,Field f) {
    if(currentNode == null)
      currentNode = this;
    FieldRefNode res = new FieldRefNode(parent,f);
    currentNode = null;
    return res;
    }
  
  /**
   * Here too the argument named parent, not the field, is passed on.
   */
  public FieldRefNode createNrFromType(TypeRefNode parent) {
    if(currentNode == null)
      currentNode = this;
    FieldRefNode res = new FieldRefNode(parent);
    currentNode = null;
    return res;
    }
  
  public ImportedMethodNode createFromMethod(ImportNode imp,Method m) {
    if(currentNode == null)
      currentNode = this;
    ImportedMethodNode res = new ImportedMethodNode(imp,m);
    currentNode = null;
    return res;
    }
  
  public FsmClassNode createFromSignature(TypeNode res,String name,ParameterNode[] params) {
    if(currentNode == null)
      currentNode = this;
    FsmClassNode result = new FsmClassNode(res,name,params);
    currentNode = null;
    return result;
    }
  
  
  
  public ImportNode newImport(NameNode name,boolean onDemand) {
    if(currentNode == null)
      currentNode = this;
    ImportNode res = new ImportNode(name,onDemand);
    currentNode = null;
    return res;
    }
  
  public ImportNode newImportFor(NameNode name,ClassFile cFile) {
    if(currentNode == null)
      currentNode = this;
    ImportNode res = new ImportNode(name,cFile);
    currentNode = null;
    return res;
    }
  
  public MemberNode newMember(TypeRefNode t1,String n1) {
    if(currentNode == null)
      currentNode = this;
    MemberNode res = new MemberNode(t1,n1);
    currentNode = null;
    return res;
    }
  
  public MethodNode newMethod(String n1,String n2,Object o[],Object o1[],Object o2) {
    if(currentNode == null)
      currentNode = this;
    MethodNode res = new MethodNode(n1,n2,o,o1,o2);
    currentNode = null;
    return res;
    }
  
  public NameNode newName(String n1[]) {
    if(currentNode == null)
      currentNode = this;
    NameNode res = new NameNode(n1);
    currentNode = null;
    return res;
    }
  
  public NameNode newName(String n1) {
    if(currentNode == null)
      currentNode = this;
    NameNode res = new NameNode(n1);
    currentNode = null;
    return res;
    }
  
  public NameNode newName(String n1[],int n) {
    if(currentNode == null)
      currentNode = this;
    NameNode res = new NameNode(n1,n);
    currentNode = null;
    return res;
    }
  
  public NameNode newName(ClassFile cFile) {
    if(currentNode == null)
      currentNode = this;
    NameNode res = new NameNode(cFile);
    currentNode = null;
    return res;
    }
  
  public ParameterNode newParameter(ParameterNode param) {
    if(currentNode == null)
      currentNode = this;
    ParameterNode res = new ParameterNode(param);
    currentNode = null;
    return res;
    }

  public ParameterNode newParameter(String n1, String n2) {
    if(currentNode == null)
      currentNode = this;
    ParameterNode res = new ParameterNode(n1, n2);
    currentNode = null;
    return res;
    }
  
  public SwitchNode newSwitch(Object o1) {
    if(currentNode == null)
      currentNode = this;
    // The second constructor argument is always null from this factory.
    SwitchNode res = new SwitchNode(o1,null);
    currentNode = null;
    return res;
    }
  
  public TypeRefNode newTypeRef(NameNode name,int dims,boolean pubi,boolean exp) {
    if(currentNode == null)
      currentNode = this;
    TypeRefNode res = new TypeRefNode(name,dims,pubi,exp);
    currentNode = null;
    return res;
    }

  public TypeRefNode newTypeRef(Object o1,int n1) {
    if(currentNode == null)
      currentNode = this;
    TypeRefNode res = new TypeRefNode(o1,n1);
    currentNode = null;
    return res;
    }
  
  public TypeRefNode newTypeRef(String n1,boolean b1) {
    if(currentNode == null)
      currentNode = this;
    TypeRefNode res = new TypeRefNode(n1,b1);
    currentNode = null;
    return res;
    }
  
  public TypeRefNode newTypeRef(TypeNode ft) {
    if(currentNode == null)
      currentNode = this;
    TypeRefNode res = new TypeRefNode(ft);
    currentNode = null;
    return res;
    }

  public TypeRefNode newTypeRefNode(NewClassNode cnew) {
    if(currentNode == null)
      currentNode = this;
    TypeRefNode res = new TypeRefNode(cnew);
    currentNode = null;
    return res;
    }
  
  public TypeRefNode newTypeRef(TypeRefNode r1) {
    if(currentNode == null)
      currentNode = this;
    TypeRefNode res = new TypeRefNode(r1);
    currentNode = null;
    return res;
    }
  
  public TypeRefNode newTypeRef(ClassFile cFile) {
    if(currentNode == null)
      currentNode = this;
    TypeRefNode res = new TypeRefNode(cFile);
    currentNode = null;
    return res;
    }
  
  /**
   * Same location rule as the other factories: the new variable node takes this node's position
   * unless one is already set.
   */
  public VariableNode newVariable(NameNode newn) {
    if(currentNode == null)
      currentNode = this;
    VariableNode res = new VariableNode(newn);
    currentNode = null;
    return res;
    }
  
  public VariableNode newVariable(String newn) {
    if(currentNode == null)
      currentNode = this;
    VariableNode res = new VariableNode(newn);
    currentNode = null;
    return res;
    }
  
}
