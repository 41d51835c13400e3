/*
 * Finds a class by name relative to a parent class and returns it as a BaseClass.
 */
package aos.jack.ed;

import aos.util.BaseClass;

/*========================================================
  Hook for looking up classes.
========================================================*/

interface ClassLookup {
  BaseClass lookup(
    BaseClass parent, String classname); };
