package aos.swing.util;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PlatformDialogTest {

    @Test
    void aSuppliedButtonWithoutAnIdAnswersAsItsPlaceNotAsClose() throws Exception {
        int[] pressed = new int[1];
        PlatformDialog.DialogButton ok = new PlatformDialog.DialogButton("ok", (button, id, dialog) -> { pressed[0] = id; return true; });
        SwingUtilities.invokeAndWait(() -> {
            new PlatformDialog(null, false, false, Exporter.resources, "error.general", new Object[] { ok }, null, null, "ok");
            ok.button.doClick();
        });
        assertEquals(PlatformDialog.DIALOG_ACTION_1, pressed[0]);
    }
}
