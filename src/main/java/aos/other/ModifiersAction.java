/*
 * Parse action for Modifiers: state 0 returns the first element of the node[0] array, or null if
 * empty; state 1 returns node[0]; others null.
 */
package aos.other;

import aos.jsdparse.Context;

class ModifiersAction extends LanguageSyntax {

   ModifiersAction() {
      super("Modifiers");
   }

   protected Object action(Object node[], byte state, Context context) {
      switch (state) {

         case 0: {

            Object obj[] = (Object[]) node[0];
            return (obj.length == 0) ? (Object)null : obj[0];

         }
         case 1: {

            return node[0];

         }
         default: {
            return null;
         }
      }
   }
}
