package aos.other;

import aos.util.FileUtils;
import aos.util.StringArrayQ;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public
class FileList
{
	private
	class FileListElement
	{
		FileListElement( String name, String[] patterns, long timestamp ) {
			this.name = name;
			this.patterns = patterns;
			filter = registry.createFilter( this.patterns );
			this.timestamp = timestamp;
		}

		void checkChanged() {
			// Once changed, an element stays changed; with no patterns there is nothing to test.
			if ( changed || patterns == null ) { return; }

			for (int i = 0; i < patterns.length; ++ i ) {
				// Only literal output names are checked; a missing one means the source must be
				// rebuilt, while wildcard patterns can't be tested by existence.
				if ( patterns[i].indexOf('*') < 0
					&& !(new File( patterns[i] )).exists() ) {
					changed = true; return;
				}
			}
		}

		boolean accepts( String fileName ) {
			// An element with no filter accepts nothing, so it never hides or displaces other
			// sources.
			if ( filter == null ) { return false; }

			if ( filter.matchesAny( fileName ) ) {
				if (System.getProperty( "jackbuilddebug" ) != null ) {
					System.err.println( '-' + name + " => " + fileName );
				}
				return true;
			} else {
				return false;
			}
		}

		public String toString() {
			StringBuffer b = new StringBuffer( name );
			b.append( " => " );
			String delim = "";
			if ( patterns != null ) {
				for (int i = 0; i < patterns.length; ++ i) {
					b.append( delim );
					delim = ", ";
					b.append( patterns[i] );
				}
			}
			b.append( changed ? " [changed]" : " [unchanged]" );
			if ( matches != null ) {
				delim = " ";
				for (Enumeration e = matches.elements();
					 e.hasMoreElements();) {
					b.append( delim );
					delim = ", ";
					b.append( e.nextElement() );
				}
			}
			return b.toString();
		}
		String name;
		String[] patterns;
		long timestamp;
		FileListElement next;
		boolean changed = false;
		Vector matches;

		PluginMapGrammar.Filter
		filter;
	}

	private
	class LinkedFilter implements FilenameFilter
	{
		LinkedFilter( FileListElement element, boolean recurse ) {
			this.element = element;
			this.recurse = recurse;
		}

		// Records the file in the first element of the chain whose
		// filter accepts it; never lets dir.list() return anything.
		public boolean accept( File dir, String fileName )
		{
			String path = dir + File.separator + fileName;
			FileListElement whoMatched = null;
			for (FileListElement e = element; e != null; e = e.next) {
				// The full path is passed as the name, so the filter sees dir and path rather than
				// dir and bare name.
				if ( !e.filter.accept( dir, path ) ) {
					continue;
				}

				// Save reference to the element itself.
				whoMatched = e;

				if ( e.matches == null ) {
					e.matches = new Vector();
				}
				e.matches.addElement( path );
				// Stopping at the first acceptor keeps one output from being credited to two
				// sources; the chain runs from the latest-added element backwards.
				break;
			}

			if ( whoMatched == null ) {
				return false;
			}

			File f = new File( dir, fileName );
			// A source older than its existing output marks the element changed; the scan only
			// runs after every element is linked, so the timestamp is the source's at add time.
			if ( f.lastModified() < whoMatched.timestamp ) {
				whoMatched.changed = true;
			}

			// Always false so dir.list() builds no array; matching is done purely for its side
			// effects on the elements.
			return false;
		}

		FileListElement element;
		boolean recurse;
	}

	static public final String EMPTY = "";

	static public
	void registerAll( StringArrayQ patterns )
	{
		if ( patterns != null ) {
			PluginMapGrammar o = PluginMapGrammar.getInstance();
			for (int i = 0; i < patterns.getLength(); ++ i) {
				String p = patterns.getValue( i );
				if ( !FileList.EMPTY.equals( p ) ) {
					o.addTranslation( p );
				}
			}
		}
	}

	static public
	void reset() {
		PluginMapGrammar.getInstance().reset();
	}

	static public
	void printTranslations() {
		PluginMapGrammar.getInstance().printTranslations();
	}

	// This will contain the FileListElements corresponding to the
	// scanned files.
	public Vector elements = new Vector();

	// skip .dot files and hidden files
	public boolean skipHidden = true;

	public
	FileList( String fromDir, String toDir )
	{
		this.fromDir = fromDir;
		this.toDir = toDir;
	}

	public
	FileList( String fromDir, String toDir, boolean recurse, boolean hidden )
	{
		this( fromDir, toDir );
		skipHidden = hidden;
		scan( new String[] { fromDir }, recurse );
	}

	public
	FileList( String fromDir, String toDir, String[] patterns,
		boolean recurse, boolean hidden )
	{
		this( fromDir, toDir );
		skipHidden = hidden;
		scan( patterns, recurse );
	}

	public
	FileList( String fromDir, String toDir, StringArrayQ patterns,
		boolean recurse, boolean hidden )
	{
		this( fromDir, toDir );
		skipHidden = hidden;
		scanQueue( patterns, recurse );
	}

	// These two default to no recursion and skipping hidden files.
	//
	public
	FileList( String fromDir, String toDir, StringArrayQ patterns )
	{
		this( fromDir, toDir, patterns, false, true );
	}

	public
	FileList( String fromDir, String toDir, String[] filenames )
	{
		this( fromDir, toDir, filenames, false, true );
	}

	private
	String stripDotSlash( String fileName ) {
		return fileName.startsWith( "./" )
			? fileName.substring( 2 ) : fileName;
	}

	public
	void dump( String who ) {
		System.err.println( who + " = FileList( "
			+ fromDir + ", " + toDir + ')' );
		for (Enumeration e = elements.elements(); e.hasMoreElements();) {
			System.err.println( "[" + e.nextElement() + "]" );
		}
	}

	//
	// Internal stuff.
	//

	// Output names for the given source: .api files go through the
	// API compiler, everything else through the registry.
	//
	private
	String[] getTranslations( String name ) {
		return name.endsWith( ".api" )
			? aos.apib.apic.java.JavaFileNames.javaFilesFor( name )
			: registry.translateText( name );
	}

	private
	void linkByDirectory( FileListElement element )
	{
		// Chains are keyed by the output directory, not the source directory, because LinkedFilter
		// lists the output side.
		String name = redirect( element.name );
		int sep = name.lastIndexOf( File.separator );
		// A name with no separator lives in the current directory, e.g. "a.out" keys under ".".
		String path = sep < 0 ? "." : name.substring( 0, sep );
		// Pushes onto a per-directory stack: the new element links to the previous last one, so
		// chains run newest first.
		element.next = (FileListElement)lastByDir.get( path );
		lastByDir.put( path, element );
	}

	// The given element has precedence, so strip any out of
	// this given queue that it accepts.
	//
	private
	void removeMatched( Vector matched, FileListElement element )
	{
		// Rebuilds the element list rather than editing it in place, since callers may be
		// enumerating the old vector.
		elements = new Vector();
		for (
			Enumeration e = matched.elements();
			e.hasMoreElements();
		) {
			FileListElement l = (FileListElement)e.nextElement();
			if ( !element.accepts( l.name ) ) {
				elements.addElement( l );
			}
		}
	}

	private
	String[] redirectAll( String[] fileNames )
	{
		// Without both directories, translations are used as given.
		if ( fromDir == null || toDir == null ) { return fileNames; }
		String[] redirected = new String[ fileNames.length ];
		for (int i = 0; i < redirected.length; ++ i) {
			redirected[i] = redirect( fileNames[i] );
		}
		return redirected;
	}

	private
	String redirect( String fileName )
	{
		if (System.getProperty( "jackbuilddebug" ) != null ) {
			System.err.println( "Redirecting: " + fileName );
		}
		// Names under fromDir swap that prefix for toDir, e.g. fromDir "src", toDir "out":
		// "src/a/B.x" becomes "out/a/B.x".
		if ( fileName.startsWith( fromDir ) ) {
			return toDir + fileName.substring( fromDir.length() );
		} else if ( fileName.indexOf( File.separator ) == 0 ) {
			// assumption: start with "/" means absolute
			return fileName;
		} else if ( fromDir.equals(".") ) {
			return toDir + File.separator + fileName;
		} else {
			// An absolute form may not start with "/",
			// i.e., one w/ a drive letter.
			File f = new File( fileName );
			// Absolute names keep their location, made absolute on this platform.
			if ( f.isAbsolute() ) {
				return f.getAbsolutePath();
			} else {
				return toDir + File.separator + fileName;
			}
		}
	}

	private
	String[] toArray( Vector v )
	{
		String a[] = new String[ v.size() ]; v.copyInto( a ); return a;
	}

	private
	void
	addPrefixed( Vector collecting, String prefix, String[] list )
	{
		if ( list == null ) { return; }

		for (int i = 0; i < list.length; ++ i) {
			collecting.addElement( stripDotSlash( prefix
				+ File.separator + list[i] ) );
		}
	}

	private
	void addStripped( Vector appendTo, Vector newStuff )
	{
		for (Enumeration e = newStuff.elements(); e.hasMoreElements();) {
			appendTo.addElement(
				stripDotSlash( (String)e.nextElement() )
			);
		}
	}

	private
	boolean isChanged(
		FileListElement element
	) {
		if ( element.changed ) { return true; }
		element.checkChanged();
		return element.changed;
	}

	public
	String[] collect( boolean all )
	{
		Vector v = new Vector();
		for ( Enumeration e = elements.elements();
			e.hasMoreElements(); ) {
			FileListElement element = (FileListElement)e.nextElement();
			// Elements whose outputs were never seen on disk contribute nothing, even when all is
			// set.
			if ( element.matches != null && ( all
				|| isChanged( element ) ) ) {
				addStripped( v, element.matches );
			}
		}
		return toArray( v );
	}

	public String[] getMatches       () { return collect( true ); }
	public String[] getChangedMatches() { return collect( false ); }

	//
	// Scanning
	//

	// patterns holds file names and directories; directories are
	// scanned in accordance with the recurse boolean.  Afterwards
	// each output directory is listed to collect existing outputs.
	//
	public
	void scan( String[] patterns, boolean recurse )
	{
		addAll( null, patterns, recurse );
		for (Enumeration e = lastByDir.keys(); e.hasMoreElements();) {
			String dirname = (String)e.nextElement();
			File dir = new File( dirname );
			if ( dir.isDirectory() ) {
				FileListElement last =
					(FileListElement)lastByDir.get( dirname );
				dir.list( new LinkedFilter( last, false )
				);
			}
		}
	}

	public
	void scanDir( String dir, boolean recurse ) {
		File d = new File( dir );
		if ( d.isDirectory() ) {
			Vector v = new Vector();
			addPrefixed( v, dir, d.list() );
			scan( toArray( v ), recurse );
		}
	}

	public
	void scanQueue( StringArrayQ filenames, boolean recurse )
	{
		if ( filenames.getLength() > 0 ) {
			// An empty queue skips scanning, so no output directories are listed.
			scan( filenames.toArray(), recurse );
		}
	}

	private
	void addAll( String fn, String[] list, boolean recurse )
	{
		if ( list == null ) { return; }
		// A null fn marks the top level, where entries are taken as given rather than prefixed.
		boolean start = fn == null;
		String dname = start ? FileList.EMPTY : fn + File.separator;
		for (int i = 0; i < list.length; ++ i) {
			// Inside a directory "." must be skipped to avoid scanning the same directory forever.
			if ( isSkippedDot( list[i], !start ) ) {
				continue;
			} else if ( skipHidden && FileUtils.isHidden( new File( dname + list[i] ) ) ) {
				continue;
			}
			addPath( dname + list[i], recurse, start );
		}
	}

	private
	void addPath( String fn, boolean recurse, boolean start )
	{
		File f;
		if ( !(f = new File( fn )).exists() ) {
			System.err.println( "Error: trying to compile non-existent file: " + fn );
			++ errorCount;
			return;
		}
		if (System.getProperty( "jackbuilddebug" ) != null ) {
			System.err.println( "Adding: " + fn );
		}
		if ( f.isDirectory() ) {
				// Top-level directories are always entered once, even without recursion;
				// subdirectories only when recurse is set.
				if ( recurse || start ) {
					// Do not recurse into target dir if
					// it happens to reside under source dir.
					if ( !start && fn.equals( toDir ) )
					{
						return;
					}
					addAll( fn, f.list(), recurse );
				}
		} else {
			// Bare names get "./" so redirect and chain keys treat them like any other relative
			// path; stripDotSlash removes it on output.
			if ( fn.indexOf( File.separator ) < 0 ) {
				fn= '.'+File.separator+fn;
			}
			String[] translations = redirectAll(
				getTranslations( fn ) );
			// Sources with no outputs are dropped entirely and never reported as changed.
			if ( translations.length == 0 ) {
				if (System.getProperty( "jackbuilddebug" ) != null ) {
					System.err.println( fn + " has no translations" );
				}
				return;
			}
			FileListElement element = new FileListElement(
				fn, translations, f.lastModified()
			);
			// Check to see if this given file was
			// matched by a filename ahead of it in the
			// list.
			for ( Enumeration e = elements.elements();
				e.hasMoreElements(); ) {
				FileListElement l = (FileListElement)e.nextElement();
				// An earlier element whose outputs cover this file takes precedence, so the file
				// is not added.
				if ( l.accepts( fn ) ) {
					// Already covered; skip it.
					return;
				}
			}

			// Check to see if this given file is in any
			// prior matches; in that event, delete it
			// from there because it has priority.
			for ( Enumeration e = elements.elements();
				e.hasMoreElements(); ) {
				FileListElement l = (FileListElement)e.nextElement();
				// Conversely, if this file's outputs cover an earlier one, those earlier ones are
				// removed.
				if ( element.accepts( l.name ) ) {
					removeMatched( elements, element );
					break;
				}
			}

			// Linking must precede scan's directory listing, which only visits directories present
			// in lastByDir.
			linkByDirectory( element );
			// Otherwise, add it.
			elements.addElement( element );
		}
	}

	private
	boolean isSkippedDot( String name, boolean mayScanHere )
	{
		if ( name.startsWith( "." ) ) {
			if ( name.equals( "." ) ) {
				// This may only be done at the
				// top-level; inside a dir, it may
				// cause infinite recursion.
				return mayScanHere;
			// qualified dotted names (e.g. "./dir") may be scanned
			} else if ( name.equals( ".." ) ) {
				// For safety, we do not scan this path
				return true;
			} else if ( name.indexOf( File.separatorChar ) < 0 ) {
				if (!skipHidden) return false; //scan hidden file
				// this is an unqualified dotted filename
				return true;
			}
		}
		return false;
	}

	public
	StringArrayQ getOther( boolean all ) {
		StringArrayQ q = new StringArrayQ();
		for ( Enumeration e = elements.elements();
			e.hasMoreElements(); ) {
			FileListElement element = (FileListElement)e.nextElement();
			// .api and .java sources are reported by their own getters, so they are excluded here.
			if ( element.name.endsWith( ".api" )
				|| element.name.endsWith( ".java" ) ) { continue; }
			if ( all || isChanged( element ) ) {
				q.addLast( stripDotSlash( element.name ) );
			}
		}
		return q;
	}

	public
	StringArrayQ getJava( boolean all ) { return getWithSuffix( ".java", all ); }

	public
	String[] getAll( boolean all ) { return getWithSuffix( "", all ).toArray(); }

	public
	StringArrayQ getApi( boolean all ) { return getWithSuffix( ".api", all ); }

	public
	StringArrayQ getWithSuffix( String extension, boolean all )
	{
		StringArrayQ q = new StringArrayQ();
		for ( Enumeration e = elements.elements();
			e.hasMoreElements(); ) {
			FileListElement element = (FileListElement)e.nextElement();
			// An empty extension matches every name, which is how getAll returns all sources.
			if ( element.name.endsWith( extension ) && ( all
				|| isChanged( element ) ) ) {
				q.addLast( stripDotSlash(
					element.name ) );
			}
		}
		return q;
	}

	public String fromDir, toDir;

	// Last element per output directory, chained through next;
	// used by the LinkedFilter.
	public Hashtable lastByDir = new Hashtable();

	PluginMapGrammar registry = PluginMapGrammar.getInstance();

	public int errorCount;

}
