package aos.jack.ed;

import static org.junit.jupiter.api.Assertions.*;

import aos.apib.JacobReader;
import aos.jack.dicts.BAPI_Agent;
import aos.jack.dicts.Init__jack_base;
import aos.util.ChangeNotification;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Status bits of a component file: clearing warning and error (as a regenerated plan does) reaches
 * every object below the component and tells each one's observers which bits changed.
 */
class ComponentStatusTest {

    @BeforeAll
    static void types() {
        // The type dictionaries are loaded once, before any BAPI object is made.
        JacobReader.initialize(Init__jack_base.class.getName());
    }

    static List<ChangeNotification> watch(java.util.Observable o) {
        List<ChangeNotification> seen = new ArrayList<>();
        Observer w = (obs, arg) -> seen.add((ChangeNotification) arg);
        o.addObserver(w);
        return seen;
    }

    @Test
    void clearingWarningAndErrorReachesTheWholeComponent() {
        BAPI_Agent a = new BAPI_Agent();
        // 2048 | 4096 is the pair cleared below. Bit 2 lies outside that mask.
        a.setStatus(2048 | 4096 | 2);
        a.doc.setStatus(4096);
        a.constructor.setStatus(2048);
        List<ChangeNotification> onAgent = watch(a);
        List<ChangeNotification> onDoc = watch(a.doc);

        a.setAllStatusNotify(2048 | 4096, false);

        assertFalse(a.getStatus(2048 | 4096));
        assertTrue(a.getStatus(2), "bits outside the mask stay");
        assertFalse(a.doc.getStatus(4096));
        assertFalse(a.constructor.getStatus(2048));
        assertEquals(ChangeNotification.STATUS, onAgent.get(0).cnType);
        // A notification carries only the bits that changed. doc had just 4096 set, so its mask is
        // 4096.
        assertEquals(2048 | 4096, onAgent.get(0).cnMask);
        assertEquals(4096, onDoc.get(0).cnMask);

        // an object whose bits are already clear is not told again
        onDoc.clear();
        // Clearing again changes nothing, so no notification is sent.
        a.setAllStatusNotify(2048 | 4096, false);
        assertTrue(onDoc.isEmpty());
    }
}
