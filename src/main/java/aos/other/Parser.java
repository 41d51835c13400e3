/*
 * An abstract grammar base that supplies the helper actions a generated parser's syntax rules call
 * to build lists, declarations and operator trees from matched values. The syntax table arrives
 * through orOlLSux and is read by TSyntax, which takes a name and a string array for each rule
 * index. LinkSyntax passes its first value through unchanged. Vector helpers collect list
 * productions, and buildOpTree folds operator sequences from left to right into OpNode trees.
 * language registers class resources and runs a licence check.
 */
package aos.other;

import aos.jack.jac.compile.OpNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.VariableDeclNode;
import aos.jsdparse.Context;
import aos.jsdparse.Grammar;
import aos.jsdparse.Syntax;

import java.util.Enumeration;
import java.util.Vector;

public abstract class Parser extends Grammar
implements oCRuoLin {

  protected abstract class TSyntax extends Syntax {
  protected TSyntax(int arrayIdx) {
    // Rule i uses table slots 2i and 2i+1 (rule 3 uses slots 6 and 7), so the table must be set
    // through orOlLSux before any TSyntax is built.
    super((String)table[arrayIdx+arrayIdx], (String[])table[arrayIdx+arrayIdx+1]);
  }
  }

  class LinkSyntax extends TSyntax {

  LinkSyntax(int arrayIdx) {
    super(arrayIdx);
  }

  protected Object action(Object[] vals, byte nval, Context ctxt) {
    return vals[0];
  }

  }

  class DimsCounter {
  int dims;
  DimsCounter(int n) {
    dims = n;
  }
  }

  class VariableDeclaratorValue {
  String name;
  int dims;
  VariableDeclaratorValue(Object namev, Object dimsv) {
    DimsCounter dc = (DimsCounter)dimsv;
    name = (String)namev;
    dims = dc.dims;
  }
  }

  protected java.lang.Object[] table = null;

  public Integer zero = new Integer(0);

  public Object[] zero_array = new Object[0];

  public java.lang.Object[] empty = new java.lang.Object[0];

  public boolean orOlLSux(java.lang.Object value, boolean more_values) {
    if (more_values) {
      // The value is stored only when more_values is true; the method returns true in every case.
      table = (Object[])value;
    }
    return true;
  }

  static final String LICENCE_FILE = "aos/jack/jac/licence.txt";
  static final String JACMAP_FILE = "aos/other/jacmap.enc";


  Vector vectorOf(Object x) {
  Vector va = new Vector();
  va.addElement(x);
  return va;
  }

  Vector appendToVector(Object x, Object y) {
  Vector vector = (Vector)x;
  vector.addElement(y);
  return vector;
  }

  Vector prependToVector(Object x, Object y) {
  Vector vector = (Vector)x;
  // x must be a Vector or the cast throws; y becomes the first element.
  vector.insertElementAt(y, 0);
  return vector;
  }

  Vector vectorFrom(Object[] y) {
  Vector vector = new Vector();
  if (y == null)
    return vector;
  for (int i = 0; i < y.length; i++)
    vector.addElement(y[i]);
  return vector;
  }

  Vector appendAll(Object x, Object[] y) {
  Vector vector = (Vector)x;
  if (y == null)
    return vector;
  for (int i = 0; i < y.length; i++)
    vector.addElement(y[i]);
  return vector;
  }

  Vector prependAll(Object x, Object[] y) {
  Vector vector = (Vector) x;
  if (y == null)
    return vector;
  // Inserting entry i at position i keeps y's order at the front: y = {a, b} with vector {c} gives
  // {a, b, c}.
  for (int i = 0; i < y.length; i++)
    vector.insertElementAt(y[i], i);
  return vector;
  }

  Object[] toArrayOrEmpty(Object x) {
  // A null list gives the same empty array on every call, so callers should not store into it.
  if (x == null)
    return empty;
  else
    return toArray((Vector)x);
  }

  VariableDeclNode variableDecl(Object xType, Object xExtraDims, Object xDecls) {
  VariableDeclNode varDecl = new VariableDeclNode(toArrayOrEmpty(xDecls));
  TypeRefNode typeRef = (TypeRefNode)xExtraDims;
  // Every declarator is set up from the shared type and the extra-dimension TypeRefNode, which
  // must be a TypeRefNode or null.
  for (int i = 0; i < varDecl.variableCount(); i++) {
    varDecl.variables[i].initFromDecl(xType, typeRef, null);
  }
  return varDecl;
  }

  Object firstOr(Object x, Object defaultTarget) {
  Object[] y = (Object[])x;
  // A null or empty array selects the default; otherwise only the first entry is used.
  if (y == null || y.length == 0)
    return defaultTarget;
  else
    return y[0];
  }

  Object[] nonEmptyOrNull(Object x) {
  Object[] y = (Object[])x;
  if (y == null || y.length == 0)
    return null;  // null =>> epsilon
  else
    return y;
  }

  protected void language(java.lang.String basename, java.lang.String pathname, java.lang.Object lr_syntax) {
    new ClassResourcePath(lr_syntax);
    new ClassResourcePath(this);
    new LicensedItem(basename,pathname,this);
    // licence check before the parser is used
    LicenceChecker verifier = LicenceChecker.create(LICENCE_FILE, JACMAP_FILE, null);
    // The licence checker runs before the licence is queried, and an unlicensed result is passed
    // to reportExpired.
    verifier.start();
    if (!verifier.isLicensed()) {
	LicenceChecker.reportExpired();
    }
}

  Object buildOpTree(Object e) {
  Object[] xall = (Object[])e;
  // The array alternates operand, operator, operand and is folded from the left: [a, +, b, -, c]
  // gives OpNode(-, OpNode(+, a, b), c). It needs an odd length; a single element is returned
  // unchanged.
  int i = 0;
  Object xa = xall[i++];
  while (i < xall.length) {
    Object xop = xall[i++];
    Object xb = xall[i++];
    xa = new OpNode(xop, xa, xb);
  }
  return xa;
  }

  Object buildOpTreeWithOp(Object e, String opcode) {
  Object[] xall = (Object[])e;
  int i = 0;
  Object xa = xall[i++];
  // Here only operands alternate and the same opcode joins them: [a, b, c] gives OpNode(op,
  // OpNode(op, a, b), c).
  while (i < xall.length) {
    Object xb = xall[i++];
    xa = new OpNode(opcode, xa, xb);
  }
  return xa;
  }

  // Puts x in front of the elements of the optional array (its first entry, if present)
  public Object[] appendOptional(Object x, Object[] optarray) {
    // An empty optional array means the part was absent; otherwise its first entry holds the real
    // list. For example, x with [[b, c]] gives [x, b, c], and x with [] gives [x].
    if (optarray.length > 0) optarray = (Object[])optarray[0];
    Object[] list_array = new Object[optarray.length+1];
    list_array[0] = x;
    for (int i=0; i<list_array.length-1; i++) {
	list_array[i+1] = optarray[i];
    }
    return list_array;
  }



  // As appendOptional, but each optional entry contributes a pair of elements
  public Object[] appendOptional2(Object x, Object[] optarray) {
    if (optarray.length > 0) optarray = (Object[])optarray[0];
    // Each entry is a two-element array, so x with [[op1, b], [op2, c]] gives [x, op1, b, op2, c],
    // the alternating shape that buildOpTree folds.
    Object[] list_array = new Object[optarray.length*2+1];
    list_array[0] = x;
    int dest = 1;
    Object[] this_entry;
    for (int i=0; i<optarray.length; i++) {
	this_entry = (Object[])optarray[i];
	list_array[dest++] = this_entry[0];
	list_array[dest++] = this_entry[1];
    }
    return list_array;
  }

  public static Object[] toArray(Vector vector) {
    Object[] array = new Object[vector.size()];
    // The array is sized to the vector, so copyInto fills it exactly, in the same order.
    vector.copyInto(array);
    return array;
  }

  public static Vector addAll(Vector mainV, Vector appendV) {
    // Elements are added in enumeration order; mainV itself is changed and then returned.
    for (Enumeration e = appendV.elements(); e.hasMoreElements(); ) {
      mainV.addElement(e.nextElement());
    }
    return mainV;
  }
}
