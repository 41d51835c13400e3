/*
 * Shows the simulation in an AWT window and redraws only the regions that entities have changed.
 * Entities join through add, either from the loader's table in initialise or later by themselves
 * once the frame is published in the environment. Entities report changed bounds through
 * Canvas.repaint, which merges them into a dirty area and signals the updates semaphore. refresh,
 * which update calls, takes that area, redraws the background and intersecting entities into an
 * offscreen buffer at the frame's scale, then shows it. The canvas lock guards both the dirty area
 * and the swap of the entities array.
 */
package aos.jack.sim.visual;

import aos.jack.jak.cursor.Cursor;
import aos.jack.sim.run.Initialise;
import aos.jack.sim.run.Loader;
import aos.jack.util.thread.Semaphore;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Enumeration;

public class VisualFrame
extends  VisualFrameInit
implements Initialise
{
  VisualEntity		entities[];
  Canvas canvas;
  Semaphore updates = new Semaphore();

  public int scaled(int i)
  {
	// Truncates after scaling: with scale 1.5, scaled(3) is 4 and unscaled(15) is 10.
	return (int)(i * scale);
  }

  public int unscaled(int i)
  {
	return (int)(i / scale);
  }

  public Cursor updated()
  {
	// Returns a cursor on the semaphore that add and Canvas.repaint signal.
	return updates.planWait();
  }

  long startTime = System.currentTimeMillis();

  public void update()
  {
        if (canvas != null)
	        canvas.refresh();
  }

  void add(VisualEntity e)
  {
    int	l = entities == null ? 0 : entities.length;

    // Copy-on-write: a new array one slot longer is swapped in under the canvas lock, the same
    // lock takeDirty holds while iterating, so painting sees either the old array or the new one.
    VisualEntity a[] = new VisualEntity [l+1];
    if (l > 0)
	    System.arraycopy(entities, 0, a, 0, l);

    a[l] = e;
    synchronized (canvas)
    {
	    entities = a;
    }
    updates.signal();
  }

  static class Canvas 
  extends java.awt.Canvas
  {
  	int width, height;
  	OffscreenImage background, buffer; 
	  boolean blit;
  	Area dirty;
  	boolean[] flags;
        private final VisualFrame frame;
  	Canvas(VisualFrame frame)
  	{
        this.frame = frame;
  		width = 10;
  		height = 10;
		// Blitting is on whenever the JackSim.blit system property is set, whatever its value.
		blit = System.getProperty("JackSim.blit") != null;
  		dirty = null;
  		flags = null;
  	}
  
  	private void allocateBuffers(Dimension d)
  	{
  		// The background is built once from the frame's image; the buffer is rebuilt at the
  		// current size and the whole area is marked dirty.
  		if (this.background == null)
  		{
                  this.background = new OffscreenImage(frame.image);
		  	this.background.flush();
  		}
  		this.width = d.width;
  		this.height = d.height;
  		Rectangle r = new Rectangle(0, 0, this.width, this.height);
  		this.dirty = new Area(r);
                  this.buffer = new OffscreenImage(new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_RGB));
  	}
  
          public Dimension getPreferredSize()
          {
                  return new Dimension(frame.scaled(frame.width),
                      frame.scaled(frame.height));
          }

        public void paint(Graphics g)
        {
                paint((Graphics2D)g);
  	}
  
        public void paint(Graphics2D g)
        {
          	if (this.buffer != null)
  		{
                  this.buffer.draw(g, null);
  		}
  	}
  
  	/**
  	 * Paints directly instead of running AWT's default clear-then-paint.
  	 */
  	public void update(Graphics g)
  	{
                paint(g);
  	}
  
  	public void refresh()
  	{
  		// With no buffer yet, takeDirty must still run so that it allocates one.
  		if (this.dirty == null && this.buffer != null)
  			return;
  		Rectangle r = this.takeDirty();
  		// In blit mode the buffer goes straight to the screen; otherwise only the scaled dirty
  		// bounds are queued for repaint.
  		if (this.blit)
                {
                        this.buffer.draw((Graphics2D)getGraphics(), null);
                        this.buffer.flush();
                }
  		else if (r != null)
                        this.repaint(frame.scaled(r.x), frame.scaled(r.y),
                            frame.scaled(r.width), frame.scaled(r.height));
  	}
  
  	private Rectangle takeDirty()
  	{
  		if (this.buffer == null)
  			this.allocateBuffers(this.getSize());
  		Shape dirty;
  		// The area is swapped for null under the lock, so regions added during drawing collect in
  		// a fresh area for the next refresh.
  		synchronized (this)
  		{
  			dirty = this.dirty;
  			this.dirty = null;
  		}
  		if (dirty == null)
  			return null;
  		Rectangle r = dirty.getBounds();
  		if (r.width == 0 || r.height == 0)
  			return null;
  		Graphics2D g = this.buffer.createGraphics();
                // Dirty regions are in unscaled frame coordinates; scaling the graphics maps them
                // to buffer pixels.
                g.scale(frame.scale, frame.scale);
  		g.setClip(dirty);
  		this.background.draw(g, r);
  		g.setColor(Color.black);
  		synchronized (this)
                {
  			if (frame.entities != null)
  				for (int i = 0; i < frame.entities.length; i++)
                                {
  					if (dirty.intersects(frame.entities[i].getBounds2D()))
                                        {
                                                frame.entities[i].paint(g);
  					}
  				}
                }
  		return dirty.getBounds();
  	}
  
  	synchronized void repaint(Rectangle2D r)
  	{
  		// Grows the region by one pixel on each side after truncation; (10.6, 4.2, 5.5, 3.0)
  		// becomes x 9, y 3, w 7, h 5.
  		int x = (int)r.getX() - 1;
  		int w = (int)r.getWidth() + 2;
  		int y = (int)r.getY() - 1;
  		int h = (int)r.getHeight() + 2;
  		Area d = new Area(new Rectangle(x, y, w, h));
  		if (this.dirty == null)
  			this.dirty = d;
  		else
  			this.dirty.add(d);
  		frame.updates.signal();
  	}
  }

  public void initialise(Loader loader)
  {
	System.err.println("-- VisualFrame " + title + " --");

	canvas = new Canvas(this);
	// Picks up entities initialised before this frame existed.
	for (Enumeration e = loader.entities.elements();  e.hasMoreElements();)
	{
	  Object eo = e.nextElement();
	  if (eo instanceof VisualEntity)
	  {
		VisualEntity v = (VisualEntity)eo;
		add(v);
		canvas.repaint(v.getBounds2D());
	  }
	}
	Frame frame = new Frame(title);
        frame.addWindowListener(new WindowAdapter()
	{
	  public void windowClosing(WindowEvent e)
	  {
		System.exit(0);
	  }
	});
	frame.setBackground(Color.white);
	frame.add(canvas);
	frame.pack();
	frame.setLocation(x, y);
	update();
	frame.setVisible(true);
	// Published last, so entities initialised from now on find the frame and add themselves.
	loader.env.put("visual_frame", this);
  }
}
