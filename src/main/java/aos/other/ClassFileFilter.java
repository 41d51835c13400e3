package aos.other;

import java.io.File;

/**
 * Filter that selects the class files for a given file base, including
 * those of its nested classes.
 */
class ClassFileFilter extends SourceFileFilter {
    boolean accept(String filebase, File dir, String name) {
        // Matches "Foo.class" and nested classes such as "Foo$Bar.class" for the base "Foo".
        return (name.startsWith(filebase + "$") && name.endsWith(".class"))
            || name.equals(filebase + ".class");
    }

    ClassFileFilter() {
        // The superclass gets ".java" as its extension, and nestedMatch is set so that the "$"
        // names above are accepted.
        super(".java");
        nestedMatch = true;
    }
}
