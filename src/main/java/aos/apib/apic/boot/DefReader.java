/*
 * Opens an InStream on a named file using one TypeDict shared by every DefReader, built on first
 * use from the APIC.initializers system property or the boot default list.
 */
package aos.apib.apic.boot;

import aos.apib.InStream;
import aos.apib.TypeDict;
import aos.apib.apic.APIReader;

public class DefReader implements APIReader {

    static TypeDict dict = null;

    static String initializers = "aos.apib.apic.boot.Init__boot";

    public synchronized InStream getReader(String file) {

        // The class lock, not just the instance lock, makes the null check and build happen once
        // across all instances.
        synchronized (DefReader.class) {
            if (dict == null) {
                String initializers = System.getProperties().getProperty("APIC.initializers", DefReader.initializers);
                TypeDict d = new TypeDict();
                d.initialize(initializers);
                dict = d;
            }
        }

        InStream in = InStream.open(file, dict);
        return in;
    }
}
