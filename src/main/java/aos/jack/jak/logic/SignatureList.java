package aos.jack.jak.logic;

import java.util.ArrayList;

/** An ordered list of signatures, walked with first() and next(s). */
public class SignatureList {
    ArrayList<Signature> list = new ArrayList<Signature>();

    public Signature first() {
        return list.isEmpty() ? null : list.get(0);
    }

    public Signature next(Signature s) {
        // Matches by identity, not isSame. A signature not in the list, or the last one, gives
        // null.
        int i = indexOf(s);
        return (i < 0 || i + 1 >= list.size()) ? null : list.get(i + 1);
    }

    public void addLast(Signature s) {
        list.add(s);
    }

    public void remove(Signature s) {
        int i = indexOf(s);
        if (i >= 0) list.remove(i);
    }

    public void empty() {
        list.clear();
    }

    int indexOf(Signature s) {
        // A linear scan, so walking the whole list with next() takes quadratic time.
        for (int i = 0; i < list.size(); i++)
            if (list.get(i) == s) return i;
        return -1;
    }
}
