package aos.swing.util;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.jak.rvt.VisualDataTest;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilsTest {

    @TempDir
    Path dir;

    /** What the chooser that open shows returns once the user has acted on it. */
    static File choose(Supplier<File> open, Consumer<JFileChooser> user) throws Exception {
        CompletableFuture<File> chosen = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> chosen.complete(open.get()));
        JFileChooser[] chooser = new JFileChooser[1];
        for (int i = 0; i < 100 && chooser[0] == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) chooser[0] = (JFileChooser) VisualDataTest.find((JDialog) w, JFileChooser.class);
        }
        SwingUtilities.invokeAndWait(() -> user.accept(chooser[0]));
        return chosen.get(10, TimeUnit.SECONDS);
    }

    @Test
    void aRootChosenAsAFolderIsReturnedAndRemembered() throws Exception {
        File root = File.listRoots()[0];
        File chosen = choose(() -> Utils.chooseDir(null, null), c -> { c.setSelectedFile(root); c.approveSelection(); });
        assertEquals(root, chosen);
        assertEquals(root.getPath(), Utils.lastDirectory);
    }

    @Test
    void aFolderReachedThroughALinkOpensItselfAndItsFilesKeepTheLinkPath() throws Exception {
        Path real = Files.createDirectories(dir.toRealPath().resolve("real/a/b"));
        Path start = Files.createSymbolicLink(dir.toRealPath().resolve("link"), dir.toRealPath().resolve("real")).resolve("a/b");
        File[] shown = new File[1];
        File chosen = choose(() -> Utils.chooseFile(null, null, null, null, start.toString(), null), c -> {
            shown[0] = c.getCurrentDirectory();
            c.setSelectedFile(real.resolve("x.txt").toFile());
            c.approveSelection();
        });
        assertEquals(real.toFile(), shown[0]);
        assertEquals(start.resolve("x.txt").toFile(), chosen);
    }
}
