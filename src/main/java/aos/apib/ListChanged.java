package aos.apib;

/**
 * Told to the observers of a BaseList when it changes: onSuoLSu is the kind (1 added, 2 removed,
 * 4 changed), oosuoSoI the index, opbNmmCp the element and ormmmCnc the list.
 */
public class ListChanged {
    public int onSuoLSu;
    public int oosuoSoI;
    public Object opbNmmCp;
    public Aggregate ormmmCnc;

    public ListChanged(int kind, int index, Object elem) {
        onSuoLSu = kind;
        oosuoSoI = index;
        opbNmmCp = elem;
    }
}
