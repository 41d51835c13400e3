package aos.apib;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.dicts.BAPI_FileRef;
import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_PlanGraphLink;
import aos.jack.dicts.BAPI_PlanGraphObject;
import aos.jack.dicts.BAPI_Point;
import aos.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.Test;

import agents.ProcessWithdraw;

/** The binary format of the plan graphs kept in generated plan classes (the bank example's ProcessWithdraw). */
class BinarySampleTest {

    static TypeDict dict() {
        TypeDict d = new TypeDict();
        d.initialize("aos.jack.dicts.Init__jack_base");
        JacobReader.initialize("aos.jack.dicts.Init__jack_base");
        return d;
    }

    /** The fields of a block: from its header to its tables. */
    static byte[] body(byte[] block) {
        // The header is 12 bytes, and its big-endian int at offset 8 is where the tables begin. A
        // value of 200 gives the field bytes 12 to 199.
        return Arrays.copyOfRange(block, 12, ByteBuffer.wrap(block).getInt(8));
    }

    @Test
    void planGraphsOfAGeneratedPlanReadAndWriteBack() throws Exception {
        ProcessWithdraw p = new ProcessWithdraw();
        BAPI_Plan plan = (BAPI_Plan) p.getGCode(dict());
        assertEquals("ProcessWithdraw", plan.name);
        assertEquals(46, plan.version);
        assertEquals("event", ((BAPI_FileRef) plan.handled_event).refName);
        assertEquals("", plan.relevantDocumentation);

        Aggregate graphs = plan.graphs;
        assertEquals(4, graphs.getSize());
        BAPI_PlanGraph body = (BAPI_PlanGraph) graphs.elementAt(0);
        assertEquals("body", body.name);
        assertEquals(5, body.objects.getSize());
        BAPI_PlanGraphObject start = (BAPI_PlanGraphObject) body.objects.elementAt(0);
        assertEquals("start", start.type);
        assertEquals(301.57126360936985, ((BAPI_Point) start.position).x);
        BAPI_PlanGraphLink link = (BAPI_PlanGraphLink) start.outLinks.elementAt(0);
        assertSame(start, link.fromObject);
        // Links are shared, not copied: both ends and the target's inLinks hold the same
        // instances.
        assertSame(body.objects.elementAt(1), link.toObject); // the decision node
        assertSame(link, ((BAPI_PlanGraphObject) link.toObject).inLinks.elementAt(0));
        assertEquals("catch (Exception e)", ((BAPI_PlanGraph) graphs.elementAt(3)).exceptions.split("\n")[0]);

        // written again, the fields are the same bytes (the node classes named in the type
        // table, e.g. aos.jack.ed.plan.StartNode, are not there, so their types are written plain)
        byte[] sample = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(p.getGCodeString()))).readAllBytes();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        assertTrue(new BinaryOutStream(bytes).writeObject(plan));
        // Only the fields are compared, because the header and type tables may differ.
        assertArrayEquals(body(sample), body(bytes.toByteArray()));
    }
}
