/*
 * Represents a brace-enclosed list of expressions, held in an array that is copied into a new
 * array on every add, insert or remove. A null array stands for an empty list, and every loop and
 * size check treats null as zero items. The compile passes walk the items in order: pass 4
 * resolves each item's type with this node as the environment, and pass 5 prints the items between
 * braces with commas between them. Cloning, root propagation and type visiting also walk every
 * item.
 */
package aos.jack.jac.compile;

/**
 * Given: arrayexpression : '{' \expressionlist\ '}'
 * Build: ArrayExpressionNode(\expressionlist\)
 */
public class ArrayExpressionNode extends ExpressionNode
{
    public ExpressionNode[] items;

    /**
     * Appends at the end and returns the new item's index, which is the old size; with two items
     * the result is 2.
     */
    public int add(ExpressionNode _item) {
        int n = (items == null ? 0 : items.length);
        ExpressionNode[] newItems = new ExpressionNode[n+1];
        for (int i = 0; i < n; i++) newItems[i] = items[i];
        newItems[n] = _item;
        items = newItems;
        return n;
    }

    /**
     * Shifts the item at i and all after it one slot right; i must lie in 0..size or the copy goes
     * out of bounds. Returns the old size, not i.
     */
    public int insert(ExpressionNode _item, int i) {
        int n = (items == null ? 0 : items.length);
        ExpressionNode[] newItems = new ExpressionNode[n+1];
        for (int j = 0; j < i; j++) newItems[j] = items[j];
        newItems[i] = _item;
        for (int j = i; j < n; j++) newItems[j+1] = items[j];
        items = newItems;
        return n;
    }

    /**
     * An index out of range, or a null array, returns null and leaves the list unchanged. Removing
     * the only item sets the array to null rather than an empty array.
     */
    public ExpressionNode remove(int i) {
        if (items == null || i < 0 || i >= items.length) return null;
        ExpressionNode result = items[i];
        if (items.length == 1) items = null; else {
            ExpressionNode[] newItems = new ExpressionNode[items.length-1];
            for (int j = 0; j < i; j++) newItems[j] = items[j];
            for (int j = i+1; j < items.length; j++) newItems[j-1] = items[j];
            items = newItems;
        }
        return result;
    }

    /**
     * Compares with the stored item's equals and returns the first matching index, or -1.
     */
    public int indexOf(Object _item) {
        if (items == null) return -1;
        for (int i = 0; i < (items == null ? 0 : items.length); i++)
            if (items[i].equals(_item)) return i;
        return -1;
    }

    public int size()
    {
        if (items == null) return 0;
        return items.length;
    }


    /**
     * Each element is cast, so an element that is not an ExpressionNode throws ClassCastException.
     */
    public void setItems(Object[] _items)
    {
        if (_items == null)
            items = null;
        else
        {
            items = new ExpressionNode[_items.length];
            for (int i = 0; i < (_items==null ? 0 : _items.length); i++)
                items[i] = (ExpressionNode) _items[i];
        }
    }

    public ParseTreeNode defCloneNode(NodeCloner _defc, boolean _doclone)
    {
        ArrayExpressionNode _node = this;
        if (_doclone) 
            _node = createFromArray(items);
        // The loop writes the cloner's results into _node's array, so when _doclone is false this
        // node's own items are replaced in place.
        for (int i = 0; i < (items==null ? 0 : items.length); i++) 
            _node.items[i] = (ExpressionNode) _defc.cloneNode(items[i], _doclone);
        _node.copyExpression(this);
        _node.doDefCloneNode(_defc, _doclone);
        return _node;
    }

    public ArrayExpressionNode(Object[] _items) { setItems(_items); }

    protected void propagateRoot(SourceFileWrapper _root, ParseTreeNode _owner)
    {
        sourceFile = _root;
        parent = _owner;
        for (int i = 0; i < (items == null ? 0 : items.length); i++)
            items[i].propagateRoot(_root, this);
    }

    void resolveType(ParseTreeNode _env)
    {
        ArrayExpressionNode _use = this;
        for (int i = 0; i < (items==null ? 0 : items.length); i++)
            items[i].resolveType(_use);
    }

    /**
     * Pass 3 does nothing for this node, and any pass other than 3, 4 or 5 goes to missingMethod.
     */
    protected void compile(int _pass)
    {
        ArrayExpressionNode _use = this;
        switch (_pass) {
        case 3: break;
        case 4:
            resolveType(_use);
            verifyType(); break;
        case 5:
            printLine("{"); indent();
            for (int i = 0; i < (items==null ? 0 : items.length); i++) {
                // A comma is printed before every item except the first, so two items print the
                // open brace, item 0, a comma, then item 1.
                if (i>0) printLine(",");
                items[i].compile(_pass);
            }
            unindent(); print("}"); break;
        default: missingMethod("compile("+_pass+")");
        }
    }

    public void visitType(TypeNode _varType, int _compileOp, boolean _rightHandSide)
    {
        for (int i = 0; i < (items==null ? 0 : items.length); i++) {
            // Null items are skipped here, unlike in the other loops.
            if (items[i] == null) continue;
            items[i].visitType(_varType, _compileOp, _rightHandSide);
        }
    }

}
