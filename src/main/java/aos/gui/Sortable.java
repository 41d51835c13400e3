package aos.gui;

import java.util.Comparator;

/** Indicates objects that can be sorted on request.
 */
public
interface Sortable {
    /**  Indicates if the object supports sort() for its elements or not?
     */
    boolean isSortable ();
    /**  Request that the sort operation is performed on this objects elements.
     *   It may or may not have to override the client comparator.
     */
    void    sort (Comparator alternate);
	
    /**  An interface that imposes a string key for sorting */
    interface StringKey { String getStringKey(); }
}
