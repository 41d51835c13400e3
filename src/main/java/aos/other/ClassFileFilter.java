package aos.other;

import java.io.File;

/**
 * Filter that selects the class files for a given file base, including
 * those of its nested classes.
 */
class ClassFileFilter extends SourceFileFilter {
    boolean matches(String filebase, File dir, String name) {
        // Matches "Foo.class" and nested classes such as "Foo$Bar.class" for the base "Foo".
        return (name.startsWith(filebase + "$") && name.endsWith(".class"))
            || name.equals(filebase + ".class");
    }

    ClassFileFilter() {
        // The superclass gets ".java" as its extension, and collectDirs is set so that this filter,
        // which is always present, gathers the subdirectories for a recursive build.
        super(".java");
        collectDirs = true;
    }
}
