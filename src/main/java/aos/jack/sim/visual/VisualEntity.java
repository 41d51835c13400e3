/*
 * Places a named drawable on the shared visual frame, then moves, turns, rescales, reshapes or
 * hides it there. Initialisation builds the drawable from the entity's attributes and registers
 * the entity with the loader; if the loader's environment already holds a frame, it also joins
 * that frame. move, heading, zoomTo and reshape all go through update and then updateTransform,
 * which mark the old and new bounds dirty on the frame's canvas. The canvas later draws the entity
 * through paint. Captured snapshots a drawable into an image, and findTransform looks up nested
 * labelled transforms by a dotted path.
 */
package aos.jack.sim.visual;

import aos.apib.StreamerSupport;
import aos.jack.sim.run.Initialise;
import aos.jack.sim.run.Loader;
import aos.jack.sim.visual.awt.Transform;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

/**
 *
 * A rendered Drawable.
 *
 */
public class VisualEntity
extends VisualEntityInit
implements Initialise, Movable
{
   Loader loader;

   VisualFrame vf;

   /**
    * Cached bounds returned by getBounds2D; null until first asked for, and replaced with fresh
    * bounds at the end of each updateTransform.
    */
   Rectangle2D bounds = null;

   Drawable		orig;
   
   /**
    * True only inside updateTransform while the transform fields change, so paint(Graphics2D)
    * draws nothing during that window.
    */
   boolean moving = false;

   boolean hidden = false;

   static final double TWOPI = 6.28318;

   public void initialise(Loader ld)
   {
      System.err.println("-- VisualEntity " + name + " --");
      attributes.put("env", ld.env);
      attributes.put("name", name);
      // The drawable must already be set, as newVisualEntity does; env and name go into attributes
      // first so instantiate can read them.
      orig = drawable.instantiate(attributes);
      drawable = orig;

      loader = ld;
      ld.addEntity(name, this);
      vf = (VisualFrame)ld.env.get("visual_frame");
      // Entities initialised before a frame exists skip this step; VisualFrame.initialise later
      // picks them up from the loader's entity table.
      if (vf != null)
      {
	 vf.add(this);
	 vf.canvas.repaint(getBounds2D());
      }
   }

   /**
    * Returns the hidden state from before the call: unchanged input returns it as is, and a change
    * returns the negation of the new state. Only a real change marks the bounds dirty.
    */
   public boolean setHidden(boolean now)
   {
      if (hidden == now)
	 return hidden;

      hidden = now;
      vf.canvas.repaint(getBounds2D());
      return !hidden;
   }
   
   public void paint(Graphics g)
   {
      if (!hidden)
	 paint((Graphics2D)g);
   }
   
   public void paint(Graphics2D g)
   {
      if (!moving)
	 super.paint(g);
   }

   void update(double x, double y, double scale, double theta, Drawable drawable)
   {
      // The parameter shadows the field. move, heading and zoomTo pass the current drawable and
      // skip this step, while reshape passes a new one, which is instantiated with this entity's
      // attributes.
      if (drawable != this.drawable)
	      drawable = drawable.instantiate(attributes);
      updateTransform(this, x, y, scale, theta, drawable);
   }

   public Rectangle2D getBounds2D()
   {
      if (bounds == null)
	      bounds = super.getBounds2D();
      return bounds;
   }

   public void move(double dx, double dy)
   {
      update(x + dx, y + dy, scale, theta, drawable);
   }

   /**
    * Wraps the heading into [0, TWOPI) before applying it; for example -1.0 becomes 5.28318 and
    * 7.0 becomes 0.71682.
    */
   public void heading(double d)
   {
      while (d < 0.0)
	 d += TWOPI;
      while (d >= TWOPI)
	 d -= TWOPI;
      update(x, y, scale, d, drawable);
   }

   public void zoomTo(double s)
   {
      update(x, y, s, theta, drawable);
   }

   public void reshape(Drawable s)
   {
      update(x, y, scale, theta, s);
   }

   static public VisualEntity newVisualEntity(Loader ld, String name, Drawable dr, 
	                                      double x, double y, double theta, double scale)
   {
      // Fields are set before initialise because initialise instantiates the drawable and reads
      // the bounds.
      VisualEntity v = new VisualEntity();
      v.name = name;
      v.x = x;
      v.y = y;
      v.drawable = dr;
      v.theta = theta;
      v.scale = scale;
      v.initialise(ld);
      return v;
   }

   static public Drawable newCaptured(Drawable dr)
   {
      return new Captured(dr);
   }

   /**
    * An ARGB image snapshot of a drawable, drawn back at the integer top-left of the original
    * bounds.
    */
   static class Captured 
   extends BufferedImage
   implements Drawable
   {
      Drawable	orig;
      int	x, y;

      Captured(Drawable orig)
      {
	 this(orig, orig.getBounds2D());
      }

      Captured(Drawable orig, Rectangle2D r)
      {
	 this(orig, r.getX(), r.getY(), r.getWidth(), r.getHeight());
      }

      Captured(Drawable orig, double x, double y, double width, double height)
      {
	 // The two extra pixels each way cover what the int casts drop; bounds (10.7, 5.2, 30.5, 20.9)
	 // give a 32x22 image placed at (10, 5).
	 super((int)width + 2, (int)height + 2, BufferedImage.TYPE_INT_ARGB);
	 this.x = (int)x;
	 this.y = (int)y;
	 this.orig = orig;

	 Graphics2D g = createGraphics();

	 g.setColor(Color.black);
	 g.translate(-x, -y);
	 this.orig.paint(g);
      }

      public void paint(Graphics2D g)
      {
	 g.drawImage(this, null, x, y);
      }

      public Rectangle2D getBounds2D()
      {
	 return new Rectangle2D.Double((double)x, (double)y, getWidth(), getHeight());
      }

      public Drawable instantiate(Hashtable h)
      {
	 // Like the constructor, this repaint translates so the top-left of the bounds lands at image
	 // pixel (0,0), after the previous capture is cleared.
	 orig = orig.instantiate(h);
	 Graphics2D g = createGraphics();
	 g.setComposite(AlphaComposite.Clear);
	 g.fillRect(0, 0, getWidth(), getHeight());
	 g.setComposite(AlphaComposite.SrcOver);
	 g.translate(-x, -y);
	 orig.paint(g);
	 return this;
      }

      public Drawable[] children()
      {
	 return orig == null ? null
	                     : new Drawable[] { orig };
      }

      public aos.apib.StreamerSupport getStreamer()
      {
	 return Drawable.streamer;
      }
   }


   Transform findInDrawable(String lab, Drawable dr)
   {
      // Depth-first search: dr itself matches if it is a Transform with this label, otherwise the
      // first match among its descendants wins.
      if (dr instanceof Transform)
      {
	 Transform tr = (Transform)dr;
	 if (lab.equals(tr.label))
	    return tr;
      }
      return findInChildren(lab, dr.children());
   }

   Transform findInChildren(String label, Drawable[] dr)
   {
      if (dr != null)
      {
	 for (int i = 0;  i < dr.length;  i++)
	 {
	    Transform t = findInDrawable(label, dr[i]);
	    if (t != null)
	       return t;
	 }
      }
      return null;
   }

   /*
    * Finds a Transform by its dot-separated label path.
    * There is no caching of the found Transforms.
    */

  public Transform findTransform(String label)
   {
      int i;
      Transform t = this;

      // Each dot-separated segment is searched below the transform found for the previous one. For
      // "arm.hand", "arm" is found at any depth under this entity and "hand" at any depth under
      // arm. A leading dot gives index 0 and does not split.
      while ((i = label.indexOf('.')) > 0)
      {
	 t = findInChildren(label.substring(0, i), t.children());
	 if (t == null)
	    return null;
	 label = label.substring(i + 1);
      }
      return findInChildren(label, t.children());
   }

   public void updateTransform(Transform tr, double x, double y, double scale, double theta, Drawable dr)
   {
      // The old bounds are marked dirty before the fields change and the new bounds after, so the
      // canvas redraws both the vacated region and the newly covered one.
      moving = true;
      bounds = getBounds2D();
      vf.canvas.repaint(bounds);

      tr.x = x;
      tr.y = y;
      tr.scale = scale;
      tr.theta = theta;
      tr.drawable = dr;

      moving = false;
      bounds = super.getBounds2D();
      vf.canvas.repaint(bounds);
   }
}
