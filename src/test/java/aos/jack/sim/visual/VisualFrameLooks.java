package aos.jack.sim.visual;

import aos.jack.jak.agent.Agent;
import aos.jack.sim.run.Loader;

import java.awt.image.BufferedImage;

/**
 * Runs a simulation through the Loader's main (for VisualFrameTest) and looks at what its visual
 * frame has drawn: each time its red pixels change, it prints their bounds and number as
 * "drawn x y width height count". It ends the program after five such looks, or a minute.
 */
public class VisualFrameLooks {

    public static void main(String[] args) throws Exception
    {
        // Loader.main returns while the simulation keeps running on other threads, so the frame
        // can be watched here.
        Loader.main(args);
        Loader loader = (Loader) Agent.getGlobal("loader", "aos.jack.sim.run.Loader");
        VisualFrame.Canvas canvas = ((VisualFrame) loader.env.get("visual_frame")).canvas;
        String last = null;
        int looks = 0;
        // Polls every 20 ms and stops after five different looks or 60000 ms.
        for (long end = System.currentTimeMillis() + 60000; looks < 5 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            String look = look(canvas);
            if (look != null && !look.equals(last)) {
                System.out.println("drawn " + look);
                looks++;
            }
            // Kept even when null, so a look that comes back after an empty buffer counts again.
            last = look;
        }
        System.exit(0);
    }

    /** The bounds and number of the buffer's red pixels; null if there are none. */
    static String look(VisualFrame.Canvas canvas)
    {
        // The buffer is read while holding the canvas's lock.
        synchronized (canvas) {
            if (canvas.buffer == null)
                return null;
            BufferedImage b = canvas.buffer.image;
            int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, x1 = -1, y1 = -1, n = 0;
            for (int y = 0; y < b.getHeight(); y++)
                for (int x = 0; x < b.getWidth(); x++)
                    if ((b.getRGB(x, y) & 0xffffff) == 0xff0000) {
                        x0 = Math.min(x0, x);
                        y0 = Math.min(y0, y);
                        x1 = Math.max(x1, x);
                        y1 = Math.max(y1, y);
                        n++;
                    }
            // Example: red pixels at x 80 to 119 and y 180 to 219 give "80 180 40 40 1600".
            return n == 0 ? null : x0 + " " + y0 + " " + (x1 - x0 + 1) + " " + (y1 - y0 + 1) + " " + n;
        }
    }
}
