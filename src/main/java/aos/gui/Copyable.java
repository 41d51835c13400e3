/*
 * Lets an object return a Base copy of itself.
 */
package aos.gui;

import aos.apib.Base;

public interface Copyable {
    public Base copy();
}
