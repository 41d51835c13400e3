/*
 * A Printable that can also report whether a given page index exists.
 */
package aos.swing.util;

import java.awt.print.Printable;

public interface Exportable extends Printable {

    public boolean hasPage(final int pageIndex);
}
