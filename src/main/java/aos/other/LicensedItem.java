/*
 * Wraps a Resource whose value comes from deserializing a string, and registers each new instance
 * with LicenceChecker. On every process call it first runs the superclass processing, then asks
 * its checker object to validate the target. If validation fails, it prints an error and reports
 * expiry through LicenceChecker.
 */
package aos.other;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class LicensedItem extends Resource {
    oCRuoLin licenceChecker;

    /**
     * Returns null for null input and for any exception raised while decoding or reading the
     * object.
     */
    static Object deserialize(String s) {
        if (s==null)
            return null;
        else {
            try {
                InputStream bais = ocICnilL.oLoLImCp(s);
                BufferedInputStream bis = new BufferedInputStream(bais);
                ObjectInputStream ois = new ObjectInputStream(bis);
                Object object = ois.readObject();
                ois.close();
                return object;
            }
            catch (Exception exception) {
                return null;
            }
        }
    }

    public LicensedItem(String s, String s1,oCRuoLin checker) {
        super(deserialize(s), s1);
        licenceChecker = checker;
        // A non-null second argument marks the item enabled; with null, the enabled flag keeps its
        // inherited value.
        if (s1 != null)
            enabled=true;
        LicenceChecker.register(this);
    }

    public void process(LicenceState target, boolean flag) {
        super.process(target,flag);
        // Runs after super.process, so the check sees the target as the superclass left it.
        if (licenceChecker.orOlLSux(this.target,flag))
            return;
        else {
            System.err.println("** invalid licence **");
            LicenceChecker.reportExpired();
            return;
        }
    }

}
