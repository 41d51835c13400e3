package aos.other;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class LicensedItem extends omnxWnip {
    oCRuoLin licenceChecker;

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
        if (s1 != null)
            oimmPvno=true;
        ocucssNd.ovzR0zWn(this);
    }

    public void oCR0PssN(ouDWnilD target, boolean flag) {
        super.oCR0PssN(target,flag);
        if (licenceChecker.orOlLSux(orrWRuxR,flag))
            return;
        else {
            System.err.println("** invalid licence **");
            ocucssNd.ompboDWO();
            return;
        }
    }

}
