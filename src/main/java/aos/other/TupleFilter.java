/*
 * Accepts, for a given prefix, the names prefix__Tuple.class, prefix__Tuple__SS.class and
 * prefix__Tuple.java, and otherwise defers to SourceFileFilter built with ".db".
 */
package aos.other;

import java.io.File;

class TupleFilter extends SourceFileFilter {

    boolean matches(String prefix, File dir, String name) {

        if (name.equals(prefix + "__Tuple.class")) {

            return true;
        }

        if (name.equals(prefix + "__Tuple__SS.class")) {

            return true;
        }

        if (name.equals(prefix + "__Tuple.java")) {

            return true;
        }

        return super.matches(prefix, dir, name);
    }


    TupleFilter() {

        super(".db");
    }
}
