package aos.jack.sim.models;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import aos.jack.sim.run.Loader;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ModelStoreTest {

    @Test
    void aControllerWhoseActiveConditionFailsTakesNoPhase(@TempDir Path dir) throws Exception {
        // Two Movers: one active while the property is unset, one only while it is "set".
        Path def = dir.resolve("models.def");
        // The property is never set, so the second Mover's active condition, which wants "set",
        // fails.
        Files.writeString(def, "<Model :id \"m\" :controllers [<Mover :phases \"1\" :active <GetProperty :key \"ModelStoreTest.unset\">>"
            + " <Mover :phases \"1,2\" :active <GetProperty :key \"ModelStoreTest.unset\" :value \"set\">>]>\n");
        Loader loader = new Loader();
        loader.load(def.toFile());
        ModelStore store = new ModelStore();
        store.setLoader(loader);
        store.collateModels();
        Model m = (Model) loader.entities.get("m");
        // Only phase 1 exists: the failing Mover adds no phase 2 and is kept out of phase 1.
        assertEquals(List.of(1), List.copyOf(store.phase_table.keySet()));
        Phase p = (Phase) store.phase_table.get(1);
        assertEquals(1, p.controllers.getSize());
        // The one controller of phase 1 is the model's first controller itself, not a copy.
        assertSame(m.controllers[0], p.controllers.elementAt(0));
    }
}
