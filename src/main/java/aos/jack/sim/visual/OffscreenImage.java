package aos.jack.sim.visual;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * An off-screen image: the background picture of the visual frame, or its drawing buffer.
 */
public class OffscreenImage {

    BufferedImage image;

    /**
     * Reads the image from a resource on the class path, or else from a file.
     */
    public OffscreenImage(String imagePath)
    {
        try {
            // The class path is tried first. A file at the same path is read only when no resource
            // is found.
            InputStream in = OffscreenImage.class.getClassLoader().getResourceAsStream(imagePath);
            image = in != null ? ImageIO.read(in) : ImageIO.read(new File(imagePath));
        } catch (IOException e) {
            // On failure the image stays null, as it also does when ImageIO.read finds no reader
            // for the format. flush and draw then do nothing.
            System.err.println("Cannot read image " + imagePath + ": " + e);
        }
    }

    public OffscreenImage(BufferedImage image)
    {
        this.image = image;
    }

    /**
     * Lets go of the resources the image holds on screen; the next draw makes them again.
     */
    public void flush()
    {
        if (image != null)
            image.flush();
    }

    /**
     * Draws the image at the origin of g, only within clip if it is given.
     */
    public void draw(Graphics2D g, Rectangle clip)
    {
        if (image == null)
            return;
        if (clip == null)
            g.drawImage(image, 0, 0, null);
        else
            g.drawImage(image, clip.x, clip.y, clip.x + clip.width, clip.y + clip.height,
                        clip.x, clip.y, clip.x + clip.width, clip.y + clip.height, null);
    }

    /**
     * New graphics that draw into the image; the caller scales and clips them for one drawing.
     */
    public Graphics2D createGraphics()
    {
        // Throws NullPointerException if the image could not be read.
        return image.createGraphics();
    }
}
