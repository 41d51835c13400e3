package aos.apib;

/**
 * Told to the observers of a BaseList when it changes: changeKind is the kind (1 added, 2 removed,
 * 4 changed), elementIndex the index, element the element and list the list it is in.
 */
public class ListChanged {
    public int changeKind;
    public int elementIndex;
    public Object element;
    public Aggregate list;

    /**
     * list is not set here; it stays null until the sender assigns it.
     */
    public ListChanged(int kind, int index, Object elem) {
        changeKind = kind;
        elementIndex = index;
        element = elem;
    }
}
