/*
 * Compile-time node for a view type. It keeps parallel arrays of field types and names, and builds
 * each array by copying it into a new one on every change. In phase 1 it adds the ViewMarker
 * interface. In phase 2 it generates a constructor over all fields if none exists. gcodeGen then
 * fills a BAPI_View record, strips the marker from that record's interface list and writes the
 * record under "gview". A null array counts as empty throughout.
 */
package aos.jack.plugin.view.ct;

import aos.apib.Aggregate;
import aos.jack.dicts.BAPI_TextLine;
import aos.jack.dicts.BAPI_View;
import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.TypePluginNode;

import java.util.Enumeration;

public class View extends TypePluginNode {
  /**
   * Parallel to names: mkConstructors reads types[i] for each index of names, so both arrays must
   * keep the same length and order.
   */
  public String types[];

  /**
   * Copies into an array one longer and returns the old length, which is the new element's index.
   * For example, {"int"} plus "String" gives {"int","String"} and returns 1.
   */
  public int appendTypes( String type ) {
    int	i;
    int	len;
    String	nc[];

    len = (types == null) ? 0 : types.length;
    nc = new String[len + 1];
    for ( i = 0; i < len; i++ ) nc[i] = types[i];
    nc[i] = type;
    types = nc;
    return len;
  }
  /**
   * pos must lie in 0..length, or the copy loops index outside the array. For example, {"a","b"}
   * with "x" at 1 gives {"a","x","b"} and returns 2, which is the old length, not pos.
   */
  public int insertTypes( String type, int pos ) {
    int	i;
    int	len;
    String	nc[];

    len = (types == null) ? 0 : types.length;
    nc = new String[len + 1];
    for ( i = 0; i < pos; i++ ) nc[i] = types[i];
    nc[i] = type;
    for ( i = pos; i < len; i++ ) nc[i+1] = types[i];
    types = nc;
    return len;
  }
  /**
   * An out-of-range pos returns null and changes nothing. Removing the only element sets the array
   * to null rather than an empty array, which keeps the null-means-empty rule.
   */
  public String removeTypes( int pos ) {
    String	val;
    String	nc[];
    int	i;

    if ( types == null || pos < 0 || pos >= types.length ) return null;
    val = types[pos];
    if ( types.length == 1 ) types = null;
    else {
	nc = new String[types.length - 1];
	for ( i = 0; i < pos; i++ ) nc[i] = types[i];
	for ( i = pos+1; i < types.length; i++ ) nc[i-1] = types[i];
	types = nc;
    }
    return val;
  }
  /**
   * Calls equals on each stored element in order and returns the first matching index, or -1 when
   * the array is null or has no match.
   */
  public int findTypes( Object val ) {
    for ( int i = 0; types != null && i < ((types == null) ? 0 : types.length); i++ ) {
      if ( types[i].equals( val ) ) return i;
    }
    return -1;
  }
  public int typesSize() {
    return ((types == null) ? 0 : types.length);
  }
  /**
   * Replaces the array outright. Each element is cast to String, so a non-String element throws
   * ClassCastException; a null list clears the field.
   */
  public void buildTypes( Object alist[] ) {
    int	i;

    if ( alist == null ) { types = null; return; }
    types = new String[alist.length];
    for ( i = 0; alist != null && i < ((alist == null) ? 0 : alist.length); i++ ) {
      types[i] = (String)alist[i];
    }
  }

  public String names[];

  /**
   * Same grow-by-copy as appendTypes, and returns the new element's index.
   */
  public int appendNames( String name ) {
    int	i;
    int	len;
    String	nc[];

    len = (names == null) ? 0 : names.length;
    nc = new String[len + 1];
    for ( i = 0; i < len; i++ ) nc[i] = names[i];
    nc[i] = name;
    names = nc;
    return len;
  }
  /**
   * Same contract as insertTypes: pos in 0..length, and the old length is returned.
   */
  public int insertNames( String name, int pos ) {
    int	i;
    int	len;
    String	nc[];

    len = (names == null) ? 0 : names.length;
    nc = new String[len + 1];
    for ( i = 0; i < pos; i++ ) nc[i] = names[i];
    nc[i] = name;
    for ( i = pos; i < len; i++ ) nc[i+1] = names[i];
    names = nc;
    return len;
  }
  /**
   * Same as removeTypes: out of range returns null, and removing the last element leaves null.
   */
  public String removeNames( int pos ) {
    String	val;
    String	nc[];
    int	i;

    if ( names == null || pos < 0 || pos >= names.length ) return null;
    val = names[pos];
    if ( names.length == 1 ) names = null;
    else {
	nc = new String[names.length - 1];
	for ( i = 0; i < pos; i++ ) nc[i] = names[i];
	for ( i = pos+1; i < names.length; i++ ) nc[i-1] = names[i];
	names = nc;
    }
    return val;
  }
  public int findNames( Object val ) {
    for ( int i = 0; names != null && i < ((names == null) ? 0 : names.length); i++ ) {
      if ( names[i].equals( val ) ) return i;
    }
    return -1;
  }
  public int namesSize() {
    return ((names == null) ? 0 : names.length);
  }
  public void buildNames( Object alist[] ) {
    int	i;

    if ( alist == null ) { names = null; return; }
    names = new String[alist.length];
    for ( i = 0; alist != null && i < ((alist == null) ? 0 : alist.length); i++ ) {
      names[i] = (String)alist[i];
    }
  }

  /**
   * Filled only by gcodeGen; each call replaces it with a fresh record.
   */
  BAPI_View bapiView;


  public MethodNode addMethod( String name ) {
    MethodNode	m;

    appendMethod( m = mkMethod(name) );
    return m;
  }
  public void addMember( String name ) {
    appendMember( mkMember( name ) );
  }

  /**
   * Returns without change if any existing method is a constructor for this class name. Otherwise
   * it emits source that takes every field and assigns it. For example, class P with types
   * {"int","String"} and names {"x","y"} gives "public P(int x, String y) {\nthis.x = x;\nthis.y =
   * y;\n}\n"; with no fields it gives "public P() {\n}\n".
   */
  public void mkConstructors() {

    if ( methods != null ) {
      for ( int i = 0; i < methods.length; i++ ) {
	if ( methods[i].isConstructor( name ) ) return;
      }
    }
    StringBuffer	res = new StringBuffer( 100 );
    res.append( "public " );
    res.append( name );
    res.append( "(" );
    for ( int i = 0; i < ((names == null) ? 0 : names.length); i++ ) {
      if ( i > 0 ) res.append( ", " );
      res.append( types[i] );
      res.append( " " );
      res.append( names[i] );
    }
    res.append( ") {\n" );
    for ( int i = 0; i < ((names == null) ? 0 : names.length); i++ ) {
      res.append( "this." );
      res.append( names[i] );
      res.append( " = " );
      res.append( names[i] );
      res.append( ";\n" );
    }
    res.append( "}\n" );

    appendMethod( mkConstructor( res.toString() ) );
  }


  /**
   * Phase 1 adds the marker interface. Phase 2 generates the constructor before propagateRoot. Any
   * other phase does nothing.
   */
  protected void pluginCompile( int phase ) {
    switch ( phase ) {
    case 1 : {
      appendIface
        (newTypeRef (
                   newName
                   ("aos.jack.plugin.view.rt.ViewMarker"),
                   0));
      break;
    }
    case 2 : {
      mkConstructors();
      propagateRoot();
      break;
    }
    default : break;
    }
  }

  public void gcodeGen() {

    bapiView = new BAPI_View();

    bapiView.version = 35;
    bapiView.name = name;
    if (superClass != null)
      bapiView.superclass = superClass.name.name;
    gcodeSetJava(bapiView.java);
    fillDoc(bapiView.doc);
    for (int i = 0; i < hashPluginSize(); i++)
      hashPlugin[i].gcodeGen();
    // The marker is removed only after gcodeStdJava has run, and the search happens in
    // bapiView.java.interfaces.
    gcodeStdJava(bapiView.java);

    // Remove the view marker from the interface list
    removeViewMarker(bapiView.java.interfaces);

    writeGcode( bapiView, "gview" );
  }

  /**
   * Removes only the first entry equal to the marker name and returns at once, so the enumeration
   * is never advanced after the aggregate changes. Every element is cast to BAPI_TextLine.
   */
  protected void removeViewMarker( Aggregate interfaces ) {
    for (Enumeration e = interfaces.elements(); e.hasMoreElements(); ) {
      BAPI_TextLine	v = (BAPI_TextLine)e.nextElement();
      if (v.val.equals("aos.jack.plugin.view.rt.ViewMarker")) {
	interfaces.rm(v);
	return;
      }
    }
  }
}
