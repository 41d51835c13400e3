/*
 * Turns the values matched by an "Expression" grammar rule into expression-tree nodes. action
 * chooses the node type by subrule number and folds flat operand/operator arrays into left-nested
 * OpNodes. The items array is a grow-by-copy list that buildPostfix also uses as scratch space for
 * a run of function and variable entries.
 */
package aos.other;

import aos.jack.jac.compile.ExpressionNode;
import aos.jack.jac.compile.IndexedNode;
import aos.jack.jac.compile.InstanceofNode;
import aos.jack.jac.compile.NameNode;
import aos.jack.jac.compile.OpNode;
import aos.jack.jac.compile.PostOpNode;
import aos.jack.jac.compile.PreOpNode;
import aos.jack.jac.compile.TestOpNode;
import aos.jack.jac.compile.VariableNode;
import aos.jack.jac.compile.FunctionNode;
import aos.jack.jac.compile.AssignOpNode;
import aos.jsdparse.Context;

class ExpressionList extends ListRule {
ExpressionList() {
super("Expression");
}

public ExpressionNode []items;

/**
 * Copies into a new array one slot longer and returns the old length, which is the index of the
 * new item. For example, with 2 items it returns 2.
 */
public int add(ExpressionNode o) {
int i;
int oldLen = (items == null) ? 0 : items.length;
int newLen = oldLen + 1;
ExpressionNode []n = new ExpressionNode[newLen];
for (i = 0;i < oldLen; ++i) n[i] = items[i];
n[i] = o;
items = n;
return oldLen;
}

/**
 * index must lie between 0 and the current length. Like add, it returns the previous length, not
 * the index.
 */
public int insert(ExpressionNode o,int index) {
int i;
int oldLen = (items == null) ? 0 : items.length;
int newLen = oldLen + 1;
ExpressionNode []n = new ExpressionNode[newLen];
for (i = 0;i < index; ++i) n[i] = items[i];
n[i] = o;
for (i = index;i < oldLen; ++i) n[i + 1] = items[i];
items = n;
return oldLen;
}

public ExpressionNode removeAt(int i) {
int j;
// An out-of-range index returns null and leaves items untouched. Removing the only item sets items
// to null rather than to an empty array.
if (items == null || i < 0 || i >= items.length) return null;
Object res = items[i];
if (items.length == 1) {
items = null;
return (ExpressionNode) res;
}
ExpressionNode[] n = new ExpressionNode[items.length-1];
for (j = 0; j < i; ++j) n[j] = items[j];
for (j = i + 1; j < items.length;++j) n[j - 1] = items[j];
items = n;
return (ExpressionNode) res;
}

public int indexOf(Object x) {
if (items == null) return -1;
for (int i = 0;i < ((items == null) ? 0 : items.length); ++i)
if (items[i].equals(x)) return i;
return -1;
}

public int size() {
return (items == null) ? 0 : items.length;
}

/**
 * Each element is cast, so a non-ExpressionNode throws ClassCastException.
 */
public void setItems(Object[] ll) {
if (ll == null) {
items = null;
return;
}
items = new ExpressionNode[ll.length];
for (int i = 0;i < ((ll == null) ? 0 : ll.length);++i)
items[i] = (ExpressionNode) ll[i];
}

/**
 * Overwrites items. Runs of FunctionNode and VariableNode entries collect in items, and any other
 * entry wraps the run so far in a PostOpNode indexed by that entry, then starts a new run.
 */
ExpressionNode buildPostfix(Object v1,Object[] postfix,Object arrayName) {
ExpressionNode res = (ExpressionNode) v1;
items = null;
for (int i = 0;i < ((postfix == null) ? 0 : postfix.length); ++i) {
if (postfix[i] instanceof FunctionNode) { add((FunctionNode)postfix[i]);continue;}
if (postfix[i] instanceof VariableNode) { add((VariableNode)postfix[i]);continue;}
res = new IndexedNode(new PostOpNode(res,items,null),postfix[i]);
items = null;
}
// Example: postfix [VariableNode a, X, FunctionNode f]. After a, items=[a]. X gives
// IndexedNode(PostOpNode(v1,[a]),X) and clears items. f gives items=[f]. The result is
// PostOpNode(that,[f],arrayName).
if (items == null && arrayName == null) return res;
return new PostOpNode(res,items,arrayName);
}

protected Object action(Object[] values,byte subrule,Context context) {
switch (subrule) {
case 10: /* instanceof */
return new InstanceofNode(values[0],values[2]);
case 9: /* operand */
return values[0];
case 8: /* Lvalue */
Object[] comps = (Object[])values[0];
Object[] names = new Object[comps.length / 2];
int k = 0;
// Only odd positions of comps become names. For example, a length of 4 yields comps[1] and
// comps[3].
for (int i = 0;i < names.length; ++i) names[k++] = comps[i * 2 + 1];
Object[] args = (Object[]) values[1];
if (args.length > 0) return new FunctionNode(
new NameNode(names),args[0]);
return new VariableNode(new NameNode(names));
case 7:
Object[] parts = (Object[])values[0];
ExpressionNode res = (ExpressionNode)parts[0];
// parts holds the first operand, then groups of three whose first two are the operator and
// operand, folded left to right. For example, a length of 7 uses i=1 and 4.
for (int i = 1;i < parts.length;i += 3) res = new OpNode(parts[i],res,parts[i + 1]);
return res;
case 6: /* mathop */
parts = (Object[])values[0];
res = (ExpressionNode)parts[0];
// Same left fold as above, but with groups of four, so each group's last two entries are ignored.
for (int i = 1;i < parts.length;i += 4) res = new OpNode(parts[i],res,parts[i + 1]);
return res;
case 5: /* expression */
return values[0];
case 4: /* refop */
parts = (Object[]) values[1];
Object[] arrayname = (Object[]) values[2];
return buildPostfix(values[0],parts.length == 0 ? null : (Object[]) parts[0],
arrayname.length == 0 ? null : arrayname[0]);
case 3: /* preop */
return new PreOpNode(values[0],values[1]);
case 2: /* compop */
parts = (Object[])values[0];
res = (ExpressionNode)parts[0];
// Operator/operand pairs fold left. For example, a < b == c becomes OpNode(==, OpNode(<,a,b), c).
for (int i = 1;i < parts.length;i += 2) {
ExpressionNode op2 = (ExpressionNode)parts[i + 1];
String s = (String)parts[i];
Object special = null;
if (special == null)
res = new OpNode(parts[i],res,op2);
else
res = (ExpressionNode) special;
}
return res;
case 1: /* condop */
args = (Object[])values[1];
// Without a suffix the operand passes through unchanged. Otherwise args[1] and args[3] become the
// two branches.
return (args.length == 0) ? values[0] : new TestOpNode(values[0],args[1],args[3]);
case 0: /* assignop */
args = (Object[])values[1];
return (args.length == 0) ? values[0] :
new AssignOpNode(values[0],args[0],args[1]);
}
// An unknown subrule number yields null.
return null;
}
}
