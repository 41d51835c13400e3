package aos.util;

import static org.junit.jupiter.api.Assertions.*;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.BaseList;
import aos.jack.dicts.BAPI_Text;
import aos.jack.dicts.BAPI_ViewQuery;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BaseClassSupportTest {

    /** Makes the value of a DefValue: its name and the asking object's type. */
    public static class Handler extends DefValueHandler {
        public Object process(DefValue dv, Base b) {
            return dv.name + "/" + (b == null ? null : b.getStreamer().__type);
        }
    }

    @Test
    void watchedFieldsMarkTheOwner() {
        // This static flag is set before watchWatchableFields is called, and it stays set for any
        // later test in the same JVM.
        BaseClass.isWatchingFields = true;
        BAPI_ViewQuery q = new BAPI_ViewQuery();
        q.definition = new BAPI_Text();
        q.watchWatchableFields();
        List<Integer> masks = new ArrayList<>();
        q.addObserver((o, arg) -> masks.add(((ChangeNotification) arg).cnMask));

        q.definition.setStatusNotify(ObservableStatus.ERROR, true);
        assertTrue(q.getStatus(ObservableStatus.ERROR));
        assertFalse(q.isModified());
        // A quiet change on the child does not mark its owner.
        q.definition.setModifiedQuietly(true);
        assertFalse(q.isModified());
        // The quiet call left the child modified already, so it is cleared first so that
        // setModified(true) is a change.
        q.definition.setModified(false);
        q.definition.setModified(true);
        assertTrue(q.isModified());
        q.setModified(true);
        // The two setModified(true) calls, on the child and then on q, give a single MODIFIED
        // notification between them.
        assertEquals(List.of(ObservableStatus.ERROR, ObservableStatus.MODIFIED), masks);
    }

    @Test
    void defaultValuesByNameAndHandler() {
        DefValue plain = new DefValue();
        plain.name = "Test.plain";
        plain.data = new BAPI_Text();
        DefValue made = new DefValue();
        made.name = "Test.made";
        made.handler = Handler.class.getName();
        Support.add(plain);
        Support.add(made);

        assertSame(plain.data, Support.getDefaultValueFor("Test.plain"));
        // The handler gets the asking object, so its streamer's type ends up in the value.
        assertEquals("Test.made/BAPI_Text", Support.getDefaultValueFor("Test.made", new BAPI_Text(), null));
        assertNull(Support.getDefaultValueFor("Test.none"));

        BaseList mine = new BaseList();
        Support.setSupporter(new Support() {
            public Aggregate getNewAggregate() {
                return mine;
            }
        });
        try {
            assertSame(mine, Support.getDefaultAggregate("Test.plain", null));
        } finally {
            // The supporter is static, so a plain Support is put back even if the assertion fails.
            Support.setSupporter(new Support());
        }
    }
}
