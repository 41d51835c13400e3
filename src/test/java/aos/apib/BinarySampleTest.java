package aos.apib;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_PlanGraphLink;
import aos.jack.dicts.BAPI_PlanGraphObject;
import aos.jack.dicts.BAPI_Point;
import aos.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import agents.ProcessWithdraw;

/** The binary format of the plan graphs kept in generated plan classes (the bank example's ProcessWithdraw). */
class BinarySampleTest {
    /**
     * The component records in the order of their fields in the sample (the base-class part first);
     * fields the sample has no name for are slotN. The other types are the generated ones of
     * aos.jack.dicts.
     */
    static final String RECORDS = "<Class :name \"BAPI_Filename\" :fields [ <Field :name \"version\" :type :INT>"
        + " <Field :name \"slot1\" :type :STRING> <Field :name \"superclass\" :type :STRING> <Field :name \"doc\" :type :CLASS>"
        + " <Field :name \"name\" :type :STRING> <Field :name \"filename\" :type :FILENAME> <Field :name \"label\" :type :STRING>"
        + " <Field :name \"type\" :type :STRING> <Field :name \"external\" :type :CLASS> <Field :name \"java\" :type :CLASS> ]>\n"
        + "<Class :name \"BAPI_FileRef\" :extends \"BAPI_Filename\" :fields [ <Field :name \"isOpaque\" :type :BOOL>"
        + " <Field :name \"attrs\" :type :STRING> <Field :name \"refType\" :type :STRING> <Field :name \"hasName\" :type :BOOL>"
        + " <Field :name \"refName\" :type :STRING> <Field :name \"dropHandlerName\" :type :STRING> <Field :name \"allowsReplace\" :type :BOOL> ]>\n"
        + "<Class :name \"BAPI_Plan\" :extends \"BAPI_Filename\" :fields [ <Field :name \"handled_event\" :type :CLASS>"
        + " <Field :name \"relevant\" :type :CLASS> <Field :name \"context\" :type :CLASS>"
        + " <Field :name \"posted_events\" :type :AGGREGATION :implemented_by \"Aggregate\">"
        + " <Field :name \"cap_interfaces\" :type :AGGREGATION :implemented_by \"Aggregate\">"
        + " <Field :name \"databases\" :type :AGGREGATION :implemented_by \"Aggregate\">"
        + " <Field :name \"reasoning_methods\" :type :AGGREGATION :implemented_by \"Aggregate\">"
        + " <Field :name \"relevantDocumentation\" :type :STRING> <Field :name \"contextDocumentation\" :type :STRING>"
        + " <Field :name \"variables\" :type :AGGREGATION :implemented_by \"Aggregate\">"
        + " <Field :name \"graphs\" :type :AGGREGATION :implemented_by \"Aggregate\">"
        + " <Field :name \"slot11\" :type :BOOL> <Field :name \"slot12\" :type :STRING> ]>\n";

    @TempDir
    File dir;

    TypeDict dict() throws Exception {
        File f = new File(dir, "records.api");
        Files.write(f.toPath(), RECORDS.getBytes(StandardCharsets.ISO_8859_1));
        TypeDict d = new TypeDict();
        d.initialize("aos.jack.dicts.Init__jack_base");
        JacobReader.initialize("aos.jack.dicts.Init__jack_base");
        oNpdcwDM loader = new oNpdcwDM();
        loader.owsucsuc(f.getPath());
        loader.oCrWnipb();
        loader.ouoSNmCp(d);
        return d;
    }

    static Object get(Base o, String field) {
        StreamerSupport s = o.getStreamer();
        return GetStream.instance.get(s, o, s.fieldNumber(field));
    }

    /** The fields of a block: from its header to its tables. */
    static byte[] body(byte[] block) {
        return Arrays.copyOfRange(block, 12, ByteBuffer.wrap(block).getInt(8));
    }

    @Test
    void planGraphsOfAGeneratedPlanReadAndWriteBack() throws Exception {
        TypeDict saved = InStream.reflected;
        InStream.reflected = new TypeDict();
        try {
            ProcessWithdraw p = new ProcessWithdraw();
            Base plan = p.getGCode(dict());
            assertEquals("ProcessWithdraw", get(plan, "name"));
            assertEquals(46, get(plan, "version"));
            assertEquals("event", get((Base) get(plan, "handled_event"), "refName"));
            assertEquals("", get(plan, "relevantDocumentation"));

            Aggregate graphs = (Aggregate) get(plan, "graphs");
            assertEquals(4, graphs.getSize());
            BAPI_PlanGraph body = (BAPI_PlanGraph) graphs.elementAt(0);
            assertEquals("body", body.name);
            assertEquals(5, body.objects.getSize());
            BAPI_PlanGraphObject start = (BAPI_PlanGraphObject) body.objects.elementAt(0);
            assertEquals("start", start.type);
            assertEquals(301.57126360936985, ((BAPI_Point) start.position).x);
            BAPI_PlanGraphLink link = (BAPI_PlanGraphLink) start.outLinks.elementAt(0);
            assertSame(start, link.fromObject);
            assertSame(body.objects.elementAt(1), link.toObject); // the decision node
            assertSame(link, ((BAPI_PlanGraphObject) link.toObject).inLinks.elementAt(0));
            assertEquals("catch (Exception e)", ((BAPI_PlanGraph) graphs.elementAt(3)).exceptions.split("\n")[0]);

            // written again, the fields are the same bytes (the node classes named in the type
            // table, e.g. aos.jack.ed.plan.StartNode, are not there, so their types are written plain)
            byte[] sample = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(p.getGCodeString()))).readAllBytes();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            assertTrue(new BinaryOutStream(bytes).writeObject(plan));
            assertArrayEquals(body(sample), body(bytes.toByteArray()));
        } finally {
            InStream.reflected = saved;
        }
    }
}
