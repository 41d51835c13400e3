/*
 * Builds editor model objects from the source text of one agent-language declaration, and can then
 * save them or relink chunk ownership to another model tree. The constructor lets SourceChunker
 * split the text into Segment chunks. readAll then finds the first chunk whose context names a
 * known declaration kind and runs the matching Recogniser. That recogniser reads the header
 * (package, imports, extends, implements, documentation) and then consumes the following chunks of
 * the same kind, passing each by lexType to readOther or readBody, whose subclass versions route
 * it to the shared read helpers. The cursor nextChunk, the declaration index and the import tables
 * are shared by all these steps, so reading must run in this order. Many helpers record the object
 * they built in the chunk's owner, which align later follows.
 */
package aos.other;

import aos.apib.Aggregate;
import aos.apib.ApibTraverser;
import aos.apib.AsciiOutStream;
import aos.apib.Base;
import aos.gui.BaseAggregate;
import aos.gui.SaveBaseStream;
import aos.gui.Saveable;
import aos.jack.dicts.BAPI_Agent;
import aos.jack.dicts.BAPI_Capability;
import aos.jack.dicts.BAPI_DBField;
import aos.jack.dicts.BAPI_DBQuery;
import aos.jack.dicts.BAPI_Database;
import aos.jack.dicts.BAPI_Event;
import aos.jack.dicts.BAPI_EventField;
import aos.jack.dicts.BAPI_FileRef;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_Java;
import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_Role;
import aos.jack.dicts.BAPI_RoleMember;
import aos.jack.dicts.BAPI_Team;
import aos.jack.dicts.BAPI_TeamData;
import aos.jack.dicts.BAPI_TeamPlan;
import aos.jack.dicts.BAPI_Text;
import aos.jack.dicts.BAPI_TextLine;
import aos.jack.dicts.BAPI_View;
import aos.jack.dicts.BAPI_ViewQuery;
import aos.jack.ed.FileRef;
import aos.jack.ed.GCodeEnv;
import aos.jack.ed.Text;
import aos.jack.ed.TextLine;
import aos.jack.ed.Database;
import aos.jack.ed.DbField;
import aos.jack.ed.EditorUtils;
import aos.jack.ed.ViewQuery;
import aos.jack.ed.TeamPlan;
import aos.jack.ed.View;
import aos.jack.ed.Capability;
import aos.jack.ed.Role;
import aos.jack.ed.EditablePlan;
import aos.jack.ed.oibNmmCp;
import aos.jack.ed.Event;
import aos.jack.ed.ReasoningMethodText;
import aos.jack.ed.TeamData;
import aos.jack.ed.Team;
import aos.jack.ed.RoleMember;
import aos.jack.ed.ProjectInfo;
import aos.jack.ed.Agent;
import aos.jack.ed.JackEd;
import aos.jack.ed.EvField;
import aos.util.BaseClass;
import aos.util.IdentityHashtable;
import aos.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SourceReader extends SourceChunker {
   
    /**
     * ZERO is the classification readPackage accepts for a package line, and ONE the
     * classification readImports accepts for each import line.
     */
    static final int ZERO = 0;
    static final int ONE = 1;
    /**
     * Maps a keyword to the classification number that Segment.classifyKeyword gives it, so the
     * constants below can be compared directly with Segment.classification. They are computed
     * once, when the class loads.
     */
    static int tokenOf(String x) {
        return Segment.classifyKeyword(x);
    }

    /**
     * Each recogniser's readOther and readBody compare a chunk's classification with these keyword
     * constants to choose which helper reads it.
     */
    static final int BODY = tokenOf("body");
    
    static final int RELEVANT = tokenOf("relevant");
    static final int CONTEXT = tokenOf("context");
    static final int DATA = tokenOf("data");
    static final int EVENT = tokenOf("event");
    static final int EXTERNAL = tokenOf("external");
    static final int PLAN = tokenOf("plan");
    static final int CAPABILITY = tokenOf("capability");
    static final int INTERFACE = tokenOf("interface");
    static final int METHOD = tokenOf("method");
    
    static final int WHEN = tokenOf("when");
    static final int AS = tokenOf("as");
    
    static final int QUERY = tokenOf("query");
    static final int FIELD = tokenOf("field");
    
    /**
     * A package given to the constructor wins; readPackage only fills this when it is still null.
     * resolveName uses it as the last qualifier. typeName is taken from the declaration name when
     * null, and the constructor readers match a chunk's last sub-element against it.
     */
    String packageName = null;
    String typeName = null;
    /**
     * Holds two kinds of value. For a dotted import such as a.b.C it maps "a.b.C" to the import
     * line and "C" to the string "a.b.C"; an undotted import maps the name to itself. resolveName
     * reads the string entries and removeImport reads the line entries.
     */
    Hashtable labelsByName = new Hashtable();
    /**
     * Package prefixes from wildcard imports, with the trailing ".*" cut off, kept in import order
     * for resolveName to try one by one.
     */
    Vector wildcardPackages = new Vector();
    static final int SLICE_SIZE = 10000;
    
    // Reads the whole stream as a chain of fixed-size character chunks.
    static class Slice {
        /**
         * Each Slice reads up to 10000 characters, and while a read returns some characters it
         * builds the next slice from the same reader. The chain ends at the first read that
         * returns 0 or -1, and count can be fewer than 10000 when the reader returns a short read.
         * For example 25000 characters could give slices of 10000, 10000 and 5000 and a last empty
         * one.
         */
        Slice next;
        char[] buf;
        int count = 0;
        Slice(Reader in) throws IOException{
           buf = new char[10000];
           count = in.read(buf,0,10000);
           if(count > 0) next = new Slice(in);
        }
        /**
         * Appends this slice's characters and then those of every later slice in chain order; a
         * slice with count 0 or -1 adds nothing.
         */
        void appendTo(StringBuffer out){
           if(count > 0) out.append(buf,0,count);
           if(next != null) next.appendTo(out);
        }
        public String toString(){
           StringBuffer out = new StringBuffer();
           appendTo(out);
           return out.toString();
        }
    }
    
    /**
     * Each argument is a path to a source file; a reader is built for it with no package given, so
     * the package comes from the file's own package statement, and its results are written out.
     */
    public static void main(String argv[]) 
        throws FileNotFoundException, IOException {
  
        // The editor configuration is loaded before any reader is built, since the read helpers
        // use editor classes and EditorUtils while parsing.
        new GCodeEnv().load("aos/jack/ed/editors.conf", null);
        System.getProperties().setProperty("JACOB.outputBaseClasses", "false");
        for(int i=0;i<argv.length;i++){
            new SourceReader(new FileReader(argv[i]), null).writeAll();
        }
    }

    /**
     * Index of the last chunk the reading consumed; it stays -1 until the constructor sets it
     * after readAll, and checkFinalChunk inspects the chunk it names.
     */
    public int finalIndex = -1;
    /**
     * Only Recogniser.run calls addResult in this class, and readAll runs at most one recogniser,
     * so a reader built here ends with results null or holding one target.
     */
    public Base[] results;
    /**
     * The target's import aggregate, stored at the end of readHeader; removeImport deletes from
     * it, so it must be set before makeFileRef runs.
     */
    Aggregate imports;

    /**
     * Copies the array into a new one a slot longer and puts the new entry last, so order of
     * addition is kept; a null array counts as empty.
     */
    void addResult(Base a){
        final int SIZE = results == null ? 0 : results.length;
        Base bs[] = new Base[SIZE+1];
        for(int i=0;i<SIZE;i++) bs[i] = results[i];
        bs[SIZE] = a;
        results = bs;
    }
    /**
     * The name comes from the BAPI_Filename name when present, else "unknown". The suffix comes
     * from the first matching type test, and a type that matches none keeps ".unknown"; an agent
     * named Bot gives "Bot.gagent".
     */
    String fileNameFor(Base b){
        final String JDS_SUFFIX = ".unknown";
        final String JDS_NAME = "unknown";
        String name = JDS_NAME;
        String suffix = JDS_SUFFIX;
        if(b instanceof BAPI_Filename) name = ((BAPI_Filename) b).name;
        if(b instanceof BAPI_Agent) suffix = ".gagent";
        else if(b instanceof BAPI_Plan) suffix = ".gplan";
        else if(b instanceof BAPI_Capability) suffix = ".gcap";
        else if(b instanceof BAPI_Event) suffix = ".gevent";
        else if(b instanceof BAPI_Database) suffix = ".gdb";
        else if(b instanceof BAPI_View) suffix = ".gview";
        return name + suffix;
        }
    /**
     * Every result is built from target(), which returns a BAPI_Filename, so the cast for
     * EditorUtils.writeData holds. Each Saveable result is written to a stream opened on its
     * derived file name; others are only reported on standard error.
     */
    public void writeAll(){
        if(results == null) {
            System.err.println("Writing nothing");
            return;
        }
        for(int i=0;i<results.length;i++){
            String name = fileNameFor(results[i]);
            if(results[i] instanceof Saveable){
                System.err.println("Saveable: "+name);
                EditorUtils.writeData(
                    (BAPI_Filename) results[i], 
                    SaveBaseStream.create(name), 
                    true
                );
            }
            else {
                System.err.println("Non-Saveable: "+name);
            }
        }
    }
    /**
     * Writes every result in ASCII form to standard output; with no results nothing is printed.
     */
    void printAll(){
        if(results == null) {
            return;
        }
        AsciiOutStream dis = new AsciiOutStream(System.out);
        for(int i=0;i<results.length;i++){
            dis.writeObject(results[i]);
        }
    }
    /**
     * results stays null when chunks is null, or when its first chunk has a negative kind and
     * lexType is 0. An empty array throws on chunks[0].
     */
    public SourceReader(String js, String packageName, String typeName) {
        // SourceChunker splits the text into chunks; a null chunk array means there is nothing to
        // read, and results then stays null.
        super(js);
        this.packageName = packageName;
        this.typeName = typeName;
        if(chunks == null) return;
        nextChunk = 0;
        if(chunks[0].context < 0 && chunks[0].lexType == 0)
            return;
        // If no recogniser set finalIndex, nextChunk is one past the last chunk read. When the
        // body loop stops on chunk 7, nextChunk is 8 and finalIndex becomes 7; after markDone it
        // becomes chunks.length - 1.
        readAll();
        if(finalIndex == -1) finalIndex = nextChunk - 1;
    }
    public SourceReader(String js, String packageName) 
        throws IOException {
        this(js, packageName, null);
    }
    /**
     * The Reader forms read the whole stream into one string through a Slice chain before
     * chunking.
     */
    public SourceReader(Reader in, String packageName, String typeName) 
        throws IOException {
        this((new Slice(in)).toString(), packageName, typeName);
    }
    public SourceReader(Reader in, String packageName) 
        throws IOException {
        this((new Slice(in)).toString(), packageName, null);
    }
    /**
     * Returns 4 when finalIndex is below 1 or the final chunk is blank, and -1 when its lexType
     * is 1. For leftover non-blank text it reports the text, cut to its first 150 characters plus
     * " ...", and returns 5.
     */
    public int checkFinalChunk(){
        // Index 0 also returns 4, the same code as a blank final chunk.
        if(finalIndex < 1) return 4;
        Segment c = chunks[finalIndex];
        if(c.lexType == 1) return -1;
        String badStuff = c+"";
        if(badStuff.trim().length() > 0){
            // Leftover text over 150 characters is cut, so 200 characters of leftover are reported
            // as the first 150 followed by " ...".
            if(badStuff.length() > 150) 
                badStuff = badStuff.substring(0,150) + " ...";
            EditorUtils.warning( 
                "the final chunk was [" + badStuff + "]"
            );
            return 5;
        }
        else return 4;
    }
    
    /**
     * Worked cases: "a.b.*" adds "a.b" to wildcardPackages and nothing else; "a.b.C" maps "a.b.C"
     * to the line and "C" to "a.b.C"; "Foo" maps "Foo" to "Foo". Only a dot after position 0
     * counts as a package separator.
     */
    void registerImport(BAPI_TextLine i){
        String name = i.val;
        if(name.endsWith(".*")){
            wildcardPackages.addElement(
                name.substring(0,name.length() - 2)
            );
            return;
        }
        int dot = name.lastIndexOf('.');
        String qualName = name;
        if(dot > 0) {
            labelsByName.put(name,i);
            qualName = name.substring(dot + 1);
        }
        labelsByName.put(qualName, name);
    }
    /**
     * Tries, in order: a name that already holds a dot, an explicit import, the project store by
     * simple name, each wildcard package in import order, then the current package. With import
     * "x.y.*" and "x.y.Ping" known to the project, "Ping" resolves to "x.y.Ping"; if nothing
     * matches and the package is "p", it becomes "p.Ping".
     */
    String resolveName(String n){
        if(n.indexOf('.') >= 0) return n;
        
        String qual = (String) labelsByName.get(n);
        if(qual != null) return qual;
        
        // Without an editor instance and project, no store lookups are possible and the simple
        // name is returned unchanged.
        if(JackEd.instance == null
        || JackEd.instance.project == null)
            return n;
        ProjectInfo store = JackEd.instance.project;
        BAPI_Filename b = null;
        if((b = (BAPI_Filename) store.getBaseByJavaName(n)) != null)
            return n;
        for(Enumeration en = wildcardPackages.elements();
            en.hasMoreElements();)
        {
            qual = ((String) en.nextElement()) + "." + n;
            if((b = (BAPI_Filename) store.getBaseByJavaName(qual)) != null)
                return qual;
        }
        if(packageName != null) return packageName + "." + n;
        return n;
    }
    /**
     * Removes the import line recorded for a resolved qualified name once a file reference uses
     * that name. Wildcard imports are never stored as lines, so they are never removed here, and
     * undotted names return at once.
     */
    void removeImport(String qual){
        int dot = qual.lastIndexOf('.');
        if(dot <= 0) return;
        BAPI_TextLine i = 
            (BAPI_TextLine) labelsByName.get(qual);
        if(i != null) imports.rm(i);
    }
    /**
     * Reads only a chunk at nextChunk with context -1 and classification ZERO; otherwise nothing
     * changes and nextChunk stays where it was, so readImports starts on the same chunk.
     */
    void readPackage(BAPI_TextLine p){
        final Segment c = chunks[nextChunk];
        if(c.context != -1) return;
        if(c.classification != ZERO) return;
        p.val = c.segmentAfter("package");
        nextChunk++;
        if(packageName == null) packageName = p.val;
        }
    /**
     * Reads the same declaration chunk as the extends lookup and does not move nextChunk. Each
     * name found becomes the key for the next segmentAfter call, so "implements A, B" would add A
     * then look after A, until null ends the loop. The name aos.jack.util.GCodeProvider is
     * skipped.
     */
    void readImplements(BAPI_Java j){
        final Segment c = chunks[nextChunk];
        if(c.lexType != 3) return;
        String qual = "implements";
        while ((qual = c.segmentAfter(qual)) != null) {
            BAPI_TextLine i = new TextLine();
            i.lab = "";
            i.val = qual;
            if(!qual.equals("aos.jack.util.GCodeProvider")) {
                j.interfaces.addLast(i);
            }
        }
    }
    /**
     * Reads consecutive chunks with kind -1 and keyword token ONE. The array must hold a chunk
     * after the last import, because the next index is read before the test. Each chunk is linked
     * to its import line through owner, which align groups by.
     */
    void readImports(BAPI_Java j){
        Segment c = chunks[nextChunk];
        while(c.context == -1
              && c.classification  == ONE) {
            BAPI_TextLine i = new TextLine();
            i.val = c.segmentAfter("import");
            j.imports.addLast(i);
            registerImport(i);
            // Linking the chunk to its import line lets align later point this chunk at the
            // matching import in the other tree.
            c.owner = i;
            c = chunks[++nextChunk];
        }
    }
    void readDocumentation(BAPI_Filename fn){
        String body = "";
        int from = chunks[nextChunk].start;
        int e = chunks[nextChunk].segments[0].start;
        if(from == 0){
            from = chunks[nextChunk].text.indexOf("*/");
            if(from >= 0 && from <= e) from += 2;
            else from = 0;
        }
        body = chunks[nextChunk].text.substring(from,e).trim();
        fn.doc.lab = "Documentation";
        fn.doc.val  = "";
        if(body.startsWith("/* DOC-LABEL: ")){
            int nl = body.indexOf("\n");
            if(nl < 0) nl = body.length();
            if(nl > 0)
                fn.doc.lab = body.substring(14,nl).trim();
            int l = fn.doc.lab.length();
            if(fn.doc.lab.endsWith("*/"))
                fn.doc.lab = fn.doc.lab.substring(0,l-2).trim();
            fn.doc.lab = fn.doc.lab.replace('_',' ');
            body = body.substring(nl).trim();
            int dp = body.indexOf("/*");
            if(dp >= 0) body = body.substring(dp);
        }
        // An empty Javadoc skeleton is treated as no documentation, leaving the value empty; the
        // chunk is owned by the filename object in both cases.
        if(!body.equals("/**\n * \n */")) fn.doc.val = body;
        chunks[nextChunk].owner = fn;
    }
    /**
     * Package and imports are read from the top of the file. Reading then jumps to the declaration
     * chunk that readAll left in declarationChunk, so any chunks in between are passed over. The import
     * aggregate is kept for removeImport.
     */
    void readHeader(BAPI_Filename fn){
        // readPackage and readImports advance nextChunk over the chunks at the top of the text,
        // which must come before the jump to the declaration chunk.
        readPackage(fn.java.pkg);
        readImports(fn.java);
        nextChunk = declarationChunk;
        fn.superclass = chunks[nextChunk].segmentAfter("extends");
        readImplements(fn.java);
        readDocumentation(fn);
        imports = fn.java.imports;
    }
    /**
     * Label is the chunk's sub-element text from index 0, value its dedented text; the chunk
     * becomes owned by the new text block.
     */
    void readTextBlock(BAPI_Text t, Segment c){
        t.lab = c.segmentsText(0);
        t.val = dedent(c.toString());
        c.owner = t;
    }
    /**
     * As readTextBlock but with the label supplied by the caller.
     */
    void readTextBlockWithLabel(BAPI_Text t, Segment c, String lab){
        t.lab = lab;
        t.val = dedent(c.toString());
        c.owner = t;
    }
    /**
     * The label joins the first two sub-element names that are neither # nor accepted by
     * Segment.isModifier. Missing names keep the defaults, so a single name foo gives "foo code".
     */
    void readJavaCode(Aggregate a, Segment c){
        final String[] names = {"java", "code"};
        int j = 0;
        // Stops after two accepted names, so for sub-elements "#", "x", "y", "z" the label is "x
        // y" and "z" is never examined.
        for(int i=0; j<2 && i<c.segments.length; i++) {
            String name = c.segments[i].toString();
            if(name.equals("#") || Segment.isModifier(name)) 
                continue;
            names[j++] = name;
        }
        addCodeText(a,c,names[0] + " " + names[1],null);
    }
    /**
     * A marker string searched for by addCodeText, readBlock and readTypedBlock; text containing
     * it after position 0 is not added to any aggregate.
     */
    final static String GPLAN_TEXT = "@@>GR)Plan)<@@";
    /**
     * With no sub-elements, the supplied str is the value and the range runs from 0 to
     * sourceText.length(). Otherwise the value is the dedented chunk text, and the range runs from
     * the first sub-element to tail.
     */
    void addCodeText(Aggregate a, Segment c, String lab, String str){
        BAPI_Text t = new Text();
        String ctext;
        int from, to;
        // With no sub-elements the range check below uses the whole text, from 0 to
        // sourceText.length(), so c.text must be at least that long.
        if(c.segments == null || c.segments.length == 0) {
            ctext = str == null ? "" : str;
            from = 0;
            to = sourceText.length();
        }
        else {
            ctext = c.toString();
            from = c.segments[0].start;
            to = c.tail;
        }
        
        t.lab = lab;
        t.val = str == null ? dedent(ctext) : str;
        c.owner = t;
        // Text holding GPLAN_TEXT after position 0 is not added. owner already points at it,
        // though, and since it is never traversed, align leaves that chunk's link as it is.
        if(t.val.indexOf(GPLAN_TEXT) > 0) return;
        // The body runs from the first sub-element to tail, that is the member's header. A header
        // starting with the J24 field text, or exactly equal to the J34 or J36 method text, is
        // left out, but owner was already set to the unused text.
        String body = c.text.substring(from, to);
        final String J24 = "private final static String __aogj_ ";
        if(body.startsWith(J24)) return;
        final String J34 = "public aos.apib.Base getGCode";
        if(body.equals(J34)) return;
        final String J36 = "public String getGCodeString";
        if(body.equals(J36)) return;
        a.addLast(t);
    }
    /**
     * Each whitespace character except '\r' becomes one space and '\r' is dropped, while other
     * characters are copied. "a\r\n\tb" therefore gives "a  b" with two spaces.
     */
    String collapseWhitespace(String from){
        StringBuffer buf = new StringBuffer(from.length());
        boolean inSpace = true;
        int spStart = -1;
        int spEnd = -1;
        for(int i=0;i<from.length();i++){
            char ch = from.charAt(i);
            if(Character.isWhitespace(ch)){
                if(!inSpace) spEnd = i-1;
                inSpace = true;
                switch(ch){
                case '\r':
                    break;
                default:
                    buf.append(" ");
                }
            }
            else {
                if(inSpace) spStart = i;
                inSpace = false;
                buf.append(ch);
            }
        }
        return buf.toString();
    }
    /**
     * Sub-element 1 is the reference type, nameP the type name, and nameP+1 the optional reference
     * name. The type name _Unspecified_._Type_ means none, and the qualified name then becomes
     * "_-" plus the reference name. Unlike resolveName, this assumes JackEd.instance and its
     * store are set.
     */
    FileRef makeFileRef( Segment c, int nameP, String type){
        FileRef dest = new FileRef();
        dest.refType = c.segments[1].toString();
        dest.name = c.segments[nameP].toString();
        dest.type = type;
        if(dest.name.equals("_Unspecified_._Type_"))
            dest.name = null;
        if(nameP < c.segments.length-1)
            dest.refName = c.segments[nameP+1].toString();
        dest.hasName = dest.refName != null;
        ProjectInfo store = JackEd.instance.project;
        BAPI_Filename fn;
        String qualName;
        // With no type name the referenced file is looked up by reference name with an empty
        // package, and the qualified name is formed from the reference name, for example "_-db".
        if(dest.name == null){
            fn = EditorUtils.findNamedType("", dest.refName, type);
            qualName = "_-"+dest.refName;
        }
        else {
            qualName = resolveName(dest.name);
            fn = (BAPI_Filename) store.getBaseByJavaName(qualName);
            removeImport(qualName);
        }
        dest.setData(store);
        // A found file supplies the type when none was given and fixes the file name inside that
        // file's package. Otherwise the name is built from qualName with dots replaced by the
        // platform separator, so "p.Ping" with a type gives "p/Ping" plus that type's extension,
        // and with no type ".glass", or ".gnd" for an unspecified type.
        if(fn != null)  {
            if(dest.type == null) dest.type = fn.type;
            dest.filename = EditorUtils.filenameInPackage(
                dest, null, EditorUtils.packageFromFilename(fn.filename)
            );
        }
        else {
            if(dest.type != null) 
                dest.filename = qualName.replace('.',File.separatorChar)
                   + EditorUtils.extensionForType(dest.type);
            else
                dest.filename = qualName.replace('.',File.separatorChar)
                  + (dest.name == null ? ".gnd" : ".glass");
        }
        dest.readObjectNotify(null);
        c.owner = dest;
        dest.refreshMissing();
        return dest;
    }
    /**
     * Accepts an event line whose sub-element 1 is "sends", or any external line. For "#",
     * "sends", x, "event", "Ping", "p" there are more than four sub-elements and sub-element 3 is
     * "event", so the type name is read at 4.
     */
    boolean readExternalEvent(BaseAggregate a, Segment c){
        if( (c.classification == EVENT && c.segmentEquals(1, "sends") )
        ||  (c.classification == EXTERNAL) ){
            int nameP = c.segments.length > 4
                && c.segmentEquals(3, "event") ? 4 : 3;
            BAPI_FileRef dest = makeFileRef(c, nameP, "aos.jack.ed.Event");
            ((FileRef) dest).setAttrs(a.memberAttrsName);
            // A line with no reference name is still marked as named unless it is a handles line.
            if(!c.segmentEquals(1, "handles") && dest.refName == null)
                dest.hasName = true;
            a.addLast(dest);
            return true;
        } else return false;
    }
    /**
     * With handles true, a handles line without a reference name is also marked as named; with
     * false only non-handles lines are.
     */
    boolean readEvent(BaseAggregate a, Segment c, boolean handles){
        if(c.classification == EVENT){
            BAPI_FileRef dest = makeFileRef(c, 3, "aos.jack.ed.Event");
            ((FileRef) dest).setAttrs(a.memberAttrsName);
            if((handles || !c.segmentEquals(1, "handles"))
                && dest.refName == null)
            { dest.hasName = true; }
            a.addLast(dest);
            return true;
        } else return false;
    }
    /**
     * impexp 0 never changes the reference name. Above 0, every reference except imports gets
     * remainingText appended. Capabilities pass 1 for imports and exports, so only exports change
     * there.
     */
    boolean readDatabase(BaseAggregate a, Segment c, int impexp){
        if(c.classification == DATA){
            BAPI_FileRef db = makeFileRef(
                    c, 3, "aos.jack.ed.NamedData"
            );
            ((FileRef) db).setAttrs(a.memberAttrsName);
            // The type is set again after makeFileRef, because makeFileRef may have taken another
            // type from a found file.
            db.type = "aos.jack.ed.NamedData";
            if( impexp > 0 
            && !c.segmentEquals(1, "imports") ){
                db.refName = db.refName + c.remainingText();
            }
            a.addLast(db);
            return true;
        }
        else return false;
    }
    /**
     * Plan references are unnamed and labelled "uses"; the type name is read from sub-element 3.
     */
    boolean readPlan(BaseAggregate a, Segment c){
        if(c.classification == PLAN){
            BAPI_FileRef di = makeFileRef( c, 3, "aos.jack.ed.Plan");
            ((FileRef) di).setAttrs(a.memberAttrsName);
            di.hasName = false;
            di.label = "uses";
            a.addLast(di);
            return true;
        }
        else return false;
    }
    /**
     * Capability references are named and labelled "has " followed by the referenced type name.
     */
    boolean readCapability(BaseAggregate a, Segment c){
        if(c.classification == CAPABILITY){
            BAPI_FileRef di = makeFileRef( c, 3, "aos.jack.ed.Capability");
            ((FileRef) di).setAttrs(a.memberAttrsName);
            di.hasName = true;
            di.label = "has "+di.name;
            a.addLast(di);
            return true;
        }
        else return false;
    }
    /**
     * Passing a null type lets makeFileRef take the type from the found file, or fall back to the
     * ".glass" or ".gnd" extension.
     */
    boolean readInterface(BaseAggregate a, Segment c){
        if(c.classification == INTERFACE){
            BAPI_FileRef di = makeFileRef( c, 3, null);
            ((FileRef) di).setAttrs(a.memberAttrsName);
            di.hasName = true;
            di.label = "uses";
            a.addLast(di);
            return true;
        }
        else return false;
    }
    /**
     * Only chunks classified below 0 and carrying neither static nor final become event fields.
     * The type is the text from the first sub-element up to the last one, with a leading "public"
     * dropped; the name is the text from the last sub-element to the chunk end, cut at the first
     * ';'. "public int count;" gives type "int" and name "count".
     */
    boolean readField(BaseAggregate a, Segment c){
        if(c.classification >= 0) return false;
        if(c.hasKeyword("static") 
        || c.hasKeyword("final")) return false;
        BAPI_EventField f = new EvField();
        int ntb = c.segments[c.segments.length - 1].start;
        String ts = c.text.substring(c.segments[0].start, ntb).trim();
        if(ts.startsWith("public")) ts = ts.substring(6).trim();
        f.type = ts;
        ts = c.text.substring(ntb, c.end).trim();
        int se = ts.indexOf(';');
        if(se > 0) ts = ts.substring(0,se).trim();
        f.name = ts;
        a.addLast(f);
        c.owner = f;
        return true;
    }
    /**
     * Stores the handled event on the plan; readRelevant uses its name, so only relevant chunks
     * read after this line get the name replaced.
     */
    void setHandledEvent(BAPI_Plan p, Segment c){
        FileRef di = makeFileRef( c, 3, "aos.jack.ed.Event");
        EditablePlan.setHandledEventDefaults(di);
        p.handled_event = di;
    }
    /**
     * Sub-element 1 decides the query type: 0 for indexed, 1 for linear. The parameter text runs
     * from tail to the chunk end.
     */
    boolean readQuery(Aggregate a, Segment c){
        if((c.segmentEquals(1, "indexed")
        || c.segmentEquals(1, "linear"))){
            BAPI_DBQuery q = new oibNmmCp();
            q.name = c.lastText();
            q.type = c.segmentEquals(1, "indexed") 
                ? 0 
                : 1;
            String ps = 
                c.text.substring(c.tail, c.end).trim();
            // One letter per parameter: "O" for logical, "I" otherwise.
            String Is = "";
            // Each parameter is found at its first letter, then the scan jumps to the next comma.
            // For "(logical String a, int b)" the first starts with "logical " and gives O, the
            // second gives I, so a query q is named "OI:q".
            int i = 0;
            for(i=0;i<ps.length();i++){
                if(!Character.isLetter(ps.charAt(i))) continue;
                String ts = ps.substring(i);
                Is = Is + ( (ts.length() > 7 
                 && ts.startsWith("logical")
                 && Character.isWhitespace(ts.charAt(7)))
                 ? "O" : "I" );
                i = ps.indexOf(",",i);
                if(i < 0) break;
            }
            q.name = Is + ":" + q.name;
            a.addLast(q);
            c.owner = q;
            return true;
        }
        else return false;
    }
    /**
     * Matches the given type at position 1 and role at position 2. Named roles use
     * aos.jack.ed.NamedRole, and id appends remainder(5) to the reference name.
     */
    boolean readRole(BaseAggregate a, String type, boolean name, boolean id, Segment c){
        if((c.segmentEquals(1, type))
        && c.segmentEquals(2, "role")){
            String typeName = name ? "aos.jack.ed.NamedRole" : "aos.jack.ed.Role";
            FileRef di = makeFileRef( c, 3, typeName);
            di.type = typeName;
            di.setAttrs(a.memberAttrsName);
            if(id) di.refName = di.refName + c.remainder(5);
            a.addLast(di);
            return true;
        }
        else return false;
    }
    /**
     * Only synthesizes or inherits lines with teamdata at sub-element 2 match; the rest of the
     * line is appended to the reference name.
     */
    boolean readTeamData(BaseAggregate a, Segment c){
        if(!c.segmentEquals(2, "teamdata")) return false;
        if((c.segmentEquals(1, "synthesizes") 
        ||  c.segmentEquals(1, "inherits"))){
            FileRef di = makeFileRef( c, 3, "aos.jack.ed.NamedData");
            di.setAttrs(a.memberAttrsName);
            di.type = "aos.jack.ed.NamedData";
            di.refName = di.refName + c.remainingText();
            a.addLast(di);
            return true;
        }
        else return false;
    }
    /**
     * The query name and its definition label are the last sub-element's text; type 0 means
     * "function" at sub-element 1 and 1 anything else.
     */
    void readViewQuery(Aggregate a, Segment c){
        BAPI_ViewQuery q = new ViewQuery();
        q.name = c.lastText();
        String qtype = c.segments[1].toString();
        // The definition value is the dedented text from the end of sub-element 2 to the chunk
        // end.
        int dp = c.segments[2].end;
        q.type = "function".equals(qtype) 
            ? 0
            : 1;
        q.definition.lab = c.lastText();
        q.definition.val = dedent(
            c.text.substring(dp, c.end)
        );
        c.owner = q;
        a.addLast(q);
    }
    /**
     * Turns "\r\n" into "\n", trims the whole text, then removes at most one leading four-space
     * indent from each line and ends a non-empty last line with "\n". "a\n        b\n    c"
     * becomes "a\n    b\nc\n"; an empty or blank input gives "".
     */
    String dedent(String s){
        final String IND4 = "    ";
        StringBuffer out = new StringBuffer();
        int nl = -1;
        s = StringUtils.replace("\r\n","\n",s).trim().trim();
        do {
            out.append(s.substring(0,nl+1));
            s = s.substring(nl+1);
            if(s.startsWith(IND4))
                s = s.substring(IND4.length());
            nl = s.indexOf("\n");
        }
        while(nl >= 0);
        out.append(s);
        if(s.length() > 0) out.append("\n");
        return out.toString();
    }
    // Compares word by word, ignoring the amount of whitespace between words.
    boolean sameAsInit(String s1, String s2){
        // Leading whitespace in s1 is skipped while no word has started. For "a  b" against " a b
        // " the result is true, while "ab" against "a b" fails at the space, and "a" against "a b"
        // fails because "b" remains.
        s2 = s2.trim();
        int i2 = 0;
        for(int i1=0;i1<s1.length();i1++){
            if(Character.isWhitespace(s1.charAt(i1))){
                if(i2 == 0) continue;
                if(i2 >= s2.length()) s2 = "";
                else if(!Character.isWhitespace(s2.charAt(i2)))
                    return false;
                else s2 = s2.substring(i2).trim();
                i2 = 0;
            }
            else {
                if(i2 >= s2.length()) return false;
                if(s1.charAt(i1) != s2.charAt(i2)) return false;
                i2++;
            }
        }
        // After s1 ends, s2 may only have whitespace left past the last matched word.
        if(i2 != 0 && i2 < s2.length()) 
            return s2.substring(i2).trim().length() == 0;
        return true;
    }
    /**
     * A block with the marker after position 0 returns null and is not added, though fillText
     * already set its owner. With a null aggregate the block is only built and returned.
     */
    BAPI_Text readBlock(Aggregate a, Segment c){
        BAPI_Text t = new Text();
        fillText(c,t);
        if(t.val.indexOf(GPLAN_TEXT) > 0) return null;
        if(a != null) a.addLast(t);
        return t;
    }
    /**
     * Same as readBlock but builds a ReasoningMethodText, which plans use for their body and
     * method blocks.
     */
    BAPI_Text readTypedBlock(Aggregate a, Segment c){
        BAPI_Text t = new ReasoningMethodText();
        fillText(c,t);
        if(t.val.indexOf(GPLAN_TEXT) > 0) return null;
        if(a != null) a.addLast(t);
        return t;
    }
    /**
     * Label and value start at sub-element 3 for # directives with more than three sub-elements,
     * and at the first sub-element otherwise. The label ends at tail and the value at the
     * chunk end.
     */
    void fillText(Segment c, BAPI_Text t){
        int ntb = c.segments[0].start;
        int ntt = c.tail;
        if(c.hasKeyword("#") && c.segments.length > 3){
            ntb = c.segments[3].start;
        }
        t.lab = c.text.substring(ntb,ntt);
        t.val = dedent(c.text.substring(ntb,c.end));
        c.owner = t;
    }
    /**
     * The type is the text segmentAfter gives after "field" and the name the text after that type;
     * a "key" at sub-element 1 marks a key field.
     */
    void readDbField(Aggregate a, Segment c){
        BAPI_DBField f = new DbField();
        f.type = c.segmentAfter("field");
        f.name = c.segmentAfter(f.type);
        f.isKey = c.segmentEquals(1, "key");
        a.addLast(f);
        c.owner = f;
        }
    /**
     * The value is the dedented text after the "when" keyword. The label is the text between the
     * first "(" and the last ")" before the first "{", or the last ")" overall when there is no
     * brace; for "(x > 0) { ... }" it is "x > 0".
     */
    void readWhen(Aggregate a, Segment c){
        BAPI_Text t = new Text();
        int ntb = c.endOf("when");
        t.val = dedent(c.text.substring(ntb,c.end).trim());
        int ts = t.val.indexOf("(") + 1;
        int lp = t.val.indexOf("{");
        int te = -1;
        if(lp > 0) te = t.val.lastIndexOf(")",lp);
        else te = t.val.lastIndexOf(")");
        if(te < 0) te = t.val.length();
        t.lab = t.val.substring(ts,te).trim();
        // Labels over 33 characters are cut to 30 plus "...", and newlines become spaces.
        if(t.lab.length() > 33)
            t.lab = t.lab.substring(0,30) + "...";
        t.lab = t.lab.replace('\n',' ');
        a.addLast(t);
        c.owner = t;
    }
    /**
     * Leaves no chunk to read, so the constructor sets finalIndex to the last chunk.
     */
    void markDone(){
        nextChunk = chunks.length;
    }
    // Finds the first chunk that declares a known kind and reads it.
    void readAll(){ 
        declarationChunk = nextChunk;
        // declarationChunk is left on the declaration chunk for readHeader and Recogniser.run. Only the
        // first declaration is read, and kinds not listed, such as 3, are passed over.
        while(declarationChunk < chunks.length){
            switch(chunks[declarationChunk].context){
            case 2:
                new AgentRecogniser().run();
                return;
            case 1:
                new EventRecogniser().run();
                return;
            case 0:
                new PlanRecogniser().run();
                return;
            case 5:
                new CapabilityRecogniser().run();
                return;
            case 4:
                new BeliefSetRecogniser().run();
                return;
            case 7:
                new TeamRecogniser().run();
                return;
            case 8:
                new RoleRecogniser().run();
                return;
            case 9:
                new TeamplanRecogniser().run();
                return;
            case 10:
                new TeamdataRecogniser().run();
                return;
            case 6:
                new ViewRecogniser().run();
                return;
            } declarationChunk++;
        }
        // No declaration chunk was found; nothing is read and results stays null.
        markDone();
    }
    
    /**
     * Base for one declaration kind. run drives reading, and subclasses supply the target object
     * and the routing of each chunk through readOther and readBody.
     */
    abstract class Recogniser {
        int kind = -1;
        String kindName = "";
        void run(){
            // The kind is the context of the declaration chunk, and its keyword from
            // Segment.JACK_TYPE_KEYWORDS is the word after which the declaration's name is read.
            kind = chunks[declarationChunk].context;
            kindName = Segment.JACK_TYPE_KEYWORDS[kind];
            boolean copying = true;
            readHeader(target());
            // readHeader left nextChunk on the declaration chunk; reading the name moves past it
            // so the loop starts on the first member chunk.
            target().name = chunks[nextChunk++].segmentAfter(kindName);
            if(typeName == null) typeName = target().name;
            Segment c;
            // Only chunks of this kind are taken. A continue in this do-while jumps to the
            // condition, so lexType 1, or any unknown lexType after the lost-input report, ends
            // the loop by clearing copying, while 2 and 4 keep reading. Running out of chunks or
            // meeting another kind also ends it.
            do {
                c = nextChunk < chunks.length 
                  ? chunks[nextChunk++] : null;
                if(c == null || c.context != kind)
                    break;
                switch(c.lexType){
                default:
                    System.err.println("Lost input: ");
                    System.err.println("----------");
                    System.err.println(c.toString());
                    // falls through: unknown input ends the declaration
                case 1:
                    copying = false;
                    continue;
                case 2:
                    readOther(c);
                    continue;
                case 4:
                    readBody(c);
                    continue;
                }
            } while(copying);
            // Only when the loop ended on a closing chunk: unless that chunk is just "}", its head
            // text, the end-brace marker and the text after tail without its first character are
            // saved together as trailing code, with the chunk's end moved to the end of the text.
            if(!copying && !c.fromStart().trim().equals("}"))
            {
                String enl = c.headText();
                String cp1 = c.fromTail().substring(1);
                c.end = c.text.length();
                addCodeText(
                    target().java.code, c, 
                    "%TRAILING_CODE", enl
                    + "//<<END_BRACE>>" + cp1
                );
            }
            // finish runs before the target is added, so subclasses can complete it first.
            finish();
            addResult(target());
        }
        /**
         * target must return the same object on every call, since the header, the name and every
         * member are stored through it.
         */
        abstract BAPI_Filename target();
        abstract void readBody(Segment c);
        void readOther(Segment c){ readBody(c); }
        protected void finish(){}
    }
    /**
     * relevantSeen and contextSeen let several relevant or context chunks be joined with newlines
     * instead of replacing each other.
     */
    class PlanRecogniser extends Recogniser {
        BAPI_Plan plan = new EditablePlan();
        boolean relevantSeen = false;
        boolean contextSeen = false;
        BAPI_Filename target(){ return plan; }
        /**
         * Among "#" lines, a handles event becomes the handled event and other events become
         * posted events; then databases with no name change, interfaces, and finally Java code.
         */
        void readOther(Segment c){
            if(!c.segmentEquals(0, "#")) {

            }
            else if(c.classification == EVENT){
                if(c.segmentEquals(1, "handles")){
                    setHandledEvent(plan, c);
                    return;
                }
                else if( readEvent(
                    (BaseAggregate) plan.posted_events, c, true 
                ))
                {
                    return;
                } else {
                    readJavaCode(plan.java.code, c);
                    return;
                }
            }
            else if(readDatabase((BaseAggregate) plan.databases, c, 0)) return;
            else if(readInterface((BaseAggregate) plan.cap_interfaces, c)) return;
            readJavaCode(plan.java.code, c);
        }
        /**
         * Body and method blocks both go to the reasoning methods as typed blocks; relevant and
         * context chunks are merged into the plan's texts.
         */
        void readBody(Segment c){
           if(c.classification == BODY){
              readTypedBlock(plan.reasoning_methods, c);
           } 
            else if(c.classification == RELEVANT){
                readRelevant(c);
            }
            else if(c.classification == CONTEXT){
                readContext(c);
            }
            else if(c.classification == METHOD){
                readTypedBlock(plan.reasoning_methods, c);
            }
            else readJavaCode(plan.java.code, c);
        }
        /**
         * The handled event's name is replaced by "<<HandlesType>>" so the text can match the
         * initial template. With event Ping, "relevant(Ping e)" becomes "relevant(<<HandlesType>>
         * e)"; if it matches the template word for word the template text is kept as it is,
         * otherwise the dedented text is used.
         */
        void readRelevant(Segment c){
            final String pr = plan.relevant.init;
            String cs = c.toString();
            if(plan.handled_event != null
            && plan.handled_event instanceof BAPI_FileRef){
                BAPI_FileRef ev = (BAPI_FileRef)
                               plan.handled_event;
                if(ev.name != null) {
                    cs = StringUtils.replaceWords(
                        ev.name, "<<HandlesType>>", cs
                    );
                }
            }
            String put = sameAsInit(cs, pr) ? pr : dedent(cs);
            plan.relevant.val =
                 relevantSeen ? plan.relevant.val
                 + "\n" + put : put;
            relevantSeen = true;
            c.owner = plan.relevant;
        }
        /**
         * Like readRelevant but with no name replacement.
         */
        void readContext(Segment c){
            final String pr = plan.context.init;
            String put = sameAsInit(c.toString(), pr)
                       ? plan.context.init : dedent(c.toString());
            plan.context.val =
                 contextSeen ? plan.context.val
                 + "\n" + put : put;
            contextSeen = true;
            c.owner = plan.context;
        }
    }
    class EventRecogniser extends Recogniser {
        BAPI_Event event = new Event();
        BAPI_Filename target(){ return event; }
        /**
         * Chunks not starting with "#" are tried as event fields, "#" chunks as databases;
         * anything left is a when condition or Java code.
         */
        void readOther(Segment c){
            if(!c.segmentEquals(0, "#")) {
                if(readField((BaseAggregate) event.evfields, c)) return;
            }
            else if(readDatabase((BaseAggregate) event.databases, c, 0))
                   return;
            if(c.classification == WHEN) readWhen(event.evconds, c);
            else readJavaCode(event.java.code, c);
        }
        /**
         * when chunks become conditions, as chunks become construction blocks, and the rest Java
         * code.
         */
        void readBody(Segment c){
            if(c.classification == WHEN) readWhen(event.evconds, c);
            else if(c.classification == AS) readBlock(event.evconstr, c);
            else readJavaCode(event.java.code, c);
        }
    }
    /**
     * The first helper that accepts a "#" line stores it, so the order of the tests decides where
     * a line goes; databases pass impexp 2, so their reference names get the rest of the line.
     */
    class AgentRecogniser extends Recogniser {
        BAPI_Agent agent = new Agent();
        boolean constructorSeen = false;
        BAPI_Filename target(){ return agent; }
        void readOther(Segment c){
            if(!c.segmentEquals(0, "#")) {

            }
            else if(
            readCapability((BaseAggregate) agent.caps, c)
            || readDatabase((BaseAggregate) agent.databases, c, 2)
            || readEvent((BaseAggregate) agent.events, c, false)
            || readPlan((BaseAggregate) agent.plans, c)
            || readRole((BaseAggregate) agent.teamroles, "performs", false, false, c)
            || readTeamData((BaseAggregate) agent.teamdata, c)
            ) return;
            readJavaCode(agent.java.code, c);
        }
        void readBody(Segment c){
            if(readConstructor(c)) return;
            readJavaCode(agent.java.code, c);
        }
        /**
         * A chunk whose last sub-element equals the type name is a constructor. The type name is
         * replaced by "<<Type>>" so a default constructor matches the template; for type Bot,
         * "public Bot()" becomes "public <<Type>>()". Several constructors are joined with
         * newlines.
         */
        boolean readConstructor(Segment c){
            if(!c.lastText().equals(typeName)) return false;
            final String pr = agent.constructor.init;
            String put = StringUtils.replaceWords(
                typeName, "<<Type>>",
                c.toString()
            );
            put = sameAsInit(put, pr) ? pr : dedent(put);
            agent.constructor.val = 
                 constructorSeen ? agent.constructor.val
                 + "\n" + put : put;
            constructorSeen = true;
            return true;
        }
    }
    /**
     * A "#" query line that readQuery rejects falls through to the later tests rather than
     * returning.
     */
    class BeliefSetRecogniser extends Recogniser {
        BAPI_Database beliefSet = new Database();
        BAPI_Filename target(){ return beliefSet; }
        void readOther(Segment c){
            if(!c.segmentEquals(0, "#")) {

            }
            else if(c.classification == QUERY
                 && readQuery(beliefSet.queries, c)){
                return;
            }
            else if(c.classification == FIELD){
                readDbField(beliefSet.dbfields, c);
                return;
            }
            else if(readEvent((BaseAggregate) beliefSet.events, c, true)) return;
            else if(readPropagation(c)) return;
            readJavaCode(beliefSet.java.code, c);
        }
        /**
         * Matches "propagate changes" or "propagates changes"; the event name is sub-element 3, or
         * aos.team.PropagationEvent when there is none.
         */
        boolean readPropagation(Segment c){
            if(!c.segmentEquals(2, "changes")) return false;
            if(!(c.segmentEquals(1, "propagate")
              || c.segmentEquals(1, "propagates"))) 
                 return false;
            String eventName = c.segmentTextAt(3);
            if(eventName == null) 
                eventName = "aos.team.PropagationEvent";
            beliefSet.propagation_event = eventName;
            return true;
        }
        /**
         * In the body only "#" query lines are read, as view queries; everything else is Java
         * code.
         */
        void readBody(Segment c){
            if(c.segmentEquals(0, "#")) {
                if(c.classification == QUERY){
                    readViewQuery(beliefSet.vqueries, c);
                    return;
                }
            }
            readJavaCode(beliefSet.java.code, c);
        }
        protected void finish(){}
    }
    /**
     * No readOther override, so every member chunk reaches readBody. Import and export databases
     * go to the external list with impexp 1, the others to the local list with impexp 2.
     */
    class CapabilityRecogniser extends Recogniser {
        BAPI_Capability capability = new Capability();
        BAPI_Filename target(){ return capability; }
        void readBody(Segment c){
            if(c.classification < 0) {
                readJavaCode(capability.java.code, c);
                return;
            }
            if(c.classification == DATA){
                if(c.segmentEquals(1, "imports") 
                || c.segmentEquals(1, "exports")){
                    readDatabase((BaseAggregate) capability.ext_databases, c, 1);
                }
                else readDatabase(
                    (BaseAggregate) capability.databases, c, 2
                );
                return;
            }
            // External events are tried before ordinary events, so a sends line lands in the
            // external list.
            if(readCapability((BaseAggregate) capability.caps, c)) return;
            if(readExternalEvent((BaseAggregate) capability.ext_events, c)) return;
            if(readEvent((BaseAggregate) capability.events, c, false)) return;
            if(readPlan((BaseAggregate) capability.plans, c)) return;
            readJavaCode(capability.java.code, c);
        }
    }
    /**
     * Events are read with handles true and databases with no name change; body query chunks need
     * no "#" here.
     */
    class ViewRecogniser extends Recogniser {
        BAPI_View view = new View();
        BAPI_Filename target(){ return view; }
        void readOther(Segment c){
            if(readEvent((BaseAggregate) view.events, c, true)) return;
            if(readDatabase((BaseAggregate) view.databases, c, 0))
                return;
            readJavaCode(view.java.code, c);
        }
        void readBody(Segment c){
            if(c.classification == QUERY) readViewQuery(view.vqueries, c); 
            else readJavaCode(view.java.code, c);
        }
    }
    /**
     * Team data, events and container members are stored by their helpers, and anything else
     * becomes Java code.
     */
    class RoleRecogniser extends Recogniser {
        BAPI_Role role = new Role();
        protected void finish(){}
        BAPI_Filename target(){ return role; }
        void readOther(Segment c){
            if(readTeamData((BaseAggregate) role.teamdata, c)) {
            
            } else if(
            readEvent((BaseAggregate) role.events, c, true)) {

            }
            else if(
            readMember((BaseAggregate) role.container_members, c) ) {

            }
            else readJavaCode(role.java.code, c);
        }
        boolean readMethod(BaseAggregate a, Segment c){
            if(!c.segmentEquals(1, "container")
            || !c.segmentEquals(2, "method")) return false;
            readBlock(a, c);
            return true;
        }
        /**
         * "container member T n" adds a member with type from sub-element 3 and name from
         * sub-element 4, either of which may be null when absent.
         */
        boolean readMember(BaseAggregate a, Segment c){
            if(!c.segmentEquals(1, "container")
            || !c.segmentEquals(2, "member")) return false;
            BAPI_RoleMember m = new RoleMember();
            m.type = c.segmentTextAt(3);
            m.name = c.segmentTextAt(4);
            a.addLast(m);
            return true;
        }
        void readBody(Segment c){
            if(readMethod((BaseAggregate) role.container_methods, c)) return;
            readJavaCode(role.java.code, c);
        }
    }
    /**
     * requires role lines become named roles with the text from sub-element 5 appended to the
     * reference name; performs role lines become plain roles. Constructors are read as in
     * AgentRecogniser.
     */
    class TeamRecogniser extends Recogniser {
        BAPI_Team team = new Team();
        boolean constructorSeen = false;
        protected void finish(){}
        BAPI_Filename target(){ return team; }
        void readOther(Segment c){
            if(!c.segmentEquals(0, "#")) {

            }
            else if(
            readCapability((BaseAggregate) team.caps, c)
            || readDatabase((BaseAggregate) team.databases, c, 2)
            || readEvent((BaseAggregate) team.events, c, false)
            || readPlan((BaseAggregate) team.plans, c)
            ) {
                return;
            }
            else if(readRole((BaseAggregate) team.requires, "requires", true, true, c))
                return;
            else if(
            readRole((BaseAggregate) team.performs, "performs", false, false, c)) {
                return;
            }
            else if(
            readTeamData((BaseAggregate) team.teamdata, c)
            ) {
                return;
            }
            readJavaCode(team.java.code, c);
        }
        void readBody(Segment c){
            if(readConstructor(c)) return;
            readJavaCode(team.java.code, c);
        }
        boolean readConstructor(Segment c){
            if(!c.lastText().equals(typeName)) return false;
            final String pr = team.constructor.init;
            String put = StringUtils.replaceWords(
                typeName, "<<Type>>",
                c.toString()
            );
            put = sameAsInit(put, pr) ? pr : dedent(put);
            team.constructor.val = 
                 constructorSeen ? team.constructor.val
                 + "\n" + put : put;
            constructorSeen = true;
            return true;
        }
    }
    /**
     * Every readOther chunk is Java code. In the body, "#" connection method and synthesis method
     * lines are stored as single text fields, not added to an aggregate, and a block with the
     * marker leaves the field null.
     */
    class TeamdataRecogniser extends Recogniser {
        BAPI_TeamData teamData = new TeamData();
        protected void finish(){}
        BAPI_Filename target(){ return teamData; }
        void readOther(Segment c){
            readJavaCode(teamData.java.code, c);
        }
        void readBody(Segment c){
            if(c.segmentEquals(0, "#")) {
            if(readConnection(c)) {
                return;
            }
            else if(readSynthesis(c)) return;
            }
            readJavaCode(teamData.java.code, c);
        }
        boolean readConnection(Segment c){
            if(c.segmentEquals(1, "connection")
            && c.segmentEquals(2, "method")) {
                teamData.connection = readBlock(null, c);
                return true;
            }
            return false;
        }
        boolean readSynthesis(Segment c){
            if(c.segmentEquals(1, "synthesis")
            && c.segmentEquals(2, "method")) {
                teamData.synthesis = readBlock(null, c);
                return true;
            }
            return false;
        }
    }
    /**
     * Reuses the plan reading of PlanRecogniser on a team plan object.
     */
    class TeamplanRecogniser extends PlanRecogniser {
        BAPI_TeamPlan teamPlan = new TeamPlan();
        {
            // Runs after PlanRecogniser's field initialisers, so it replaces the plain plan built
            // there and every inherited method then writes into the team plan.
            this.plan = teamPlan;
        }
        BAPI_Filename target(){ return plan; }
        void readOther(Segment c){
            // Role lines are tried as applicable_for or applicable_from, then requires role, then
            // uses role, all stored as named roles with the rest appended; other lines go to the
            // plan handling.
            if(c.segmentEquals(0, "#") && c.segmentEquals(2, "role")){
                if(readApplicable(c)) {
                    return;
                }
                else if(readRole((BaseAggregate) teamPlan.roles, "requires", true, true, c))
                    return;
                else if(readRole((BaseAggregate) teamPlan.roles, "uses", true, true, c))
                    return;
            }
            super.readOther(c);
        }
        /**
         * Stores the single applicable role, labelled for example "applicable for Leader" for a
         * role type named Leader.
         */
        boolean readApplicable(Segment c){
            if(!(c.segmentEquals(1, "applicable_for")
             ||  c.segmentEquals(1, "applicable_from"))){
                return false;
            }
            FileRef fr = makeFileRef( c, 3, "aos.jack.ed.Role");
            fr.hasName = true;
            fr.label = c.segmentEquals(1, "applicable_for") 
                ? "applicable for " : "applicable from ";
            fr.label = fr.label + fr.name;
            teamPlan.applicable_role = fr;
            return true;
        }
        void readBody(Segment c){
            super.readBody(c);
        }
        protected void finish(){}
    }

    /**
     * Built by align and keyed by object identity, so distinct but equal model objects keep
     * separate chunk lists.
     */
    private IdentityHashtable alignment = null;
    /**
     * Maps each model object to the chunks whose owner points at it, by identity. It then walks
     * results[0] and with in step, pairing each BaseClass with the next one in with that has the
     * same streamer. Skipped elements of with are not revisited, and every BaseClass in results
     * uses up a match even when no chunk points at it. Once with runs out, chunks are linked to
     * null. results must be set.
     */
    public void align(Base with){
        alignment = new IdentityHashtable();
        Vector row;
        for(int i=0;i<chunks.length;i++){
            if(chunks[i].owner == null) continue;
            if((row = (Vector)
                 alignment.get(chunks[i].owner))
               == null)
            {
                alignment.put(
                   chunks[i].owner, (row = new Vector())
                );
            }
            row.add(chunks[i]);
        }
        ApibTraverser trv = new ApibTraverser(results[0],true,true,null);
        ApibTraverser cancTrv = new ApibTraverser(with,true,true,null);
        Object b;
        Base cancVal;
        while(trv.hasMoreElements()){
            b = trv.nextElement();
            cancVal = null;
            // Elements that are not BaseClass are skipped in both walks and do not advance the
            // other traverser.
            if(!(b instanceof BaseClass)) continue;
            for(;cancTrv.hasMoreElements();){
                Object next = cancTrv.nextElement();
                if(!(next instanceof BaseClass)) continue;
                if(((Base)next).getStreamer() != ((Base) b).getStreamer()) continue;
                cancVal = (Base) next;
                break;
            }
            // An element no chunk points at moves on here, though it has already used up its match
            // in with.
            if((row = (Vector)
                 alignment.get((BaseClass) b))
               == null)
            {
                continue;
            }
            // The missing counterpart is reported only when JackEd.debugMode is set.
            if(cancVal == null && JackEd.debugMode) 
                (new Error("ALIGN")).printStackTrace();
            // Every chunk owned by this element is relinked to its counterpart, which is null once
            // with has run out.
            for(Enumeration en = row.elements();
                en.hasMoreElements();)
            {
                ((Segment)en.nextElement()).owner
                    = (BaseClass) cancVal;
            }
        }
    }
}
