package aos.jack.sim.visual;

import aos.jack.jak.cursor.Cursor;
import aos.jack.sim.run.Loader;
import aos.jack.sim.visual.awt.Transform;

import java.util.Vector;

/**
 * Creates the visual entities of the simulation from the named visuals ("Named-"+name in the
 * loader's environment) and, on each update, moves every entity that has a visual component bound
 * to it to where its component puts it.
 */
public class VisualsControl
{
   Loader loader;

   /** The bound components, each with the name of its entity and its initial transform. */
   Vector bindings = new Vector();

   static class Binding
   {
      VisualComponent component;
      String name;
      Transform init;
   }

   public VisualsControl(Loader loader)
   {
      this.loader = loader;
   }

   public VisualEntity newVisual(String name, String visualName, double x, double y,
                                 double theta, double scale)
   {
      // The visual is looked up under "Named-" + visualName; if none is there, a null drawable is
      // passed on.
      Drawable dr = (Drawable)loader.env.get("Named-" + visualName);
      return VisualEntity.newVisualEntity(loader, name, dr, x, y, theta, scale);
   }

   public synchronized void bindVisualComponent(VisualComponent component, String name,
                                                Transform init)
   {
      Binding b = new Binding();
      b.component = component;
      b.name = name;
      b.init = init;
      bindings.add(b);
   }

   /**
    * Lets each bound component place its entity; the returned cursor holds once that is done.
    */
   public synchronized Cursor update()
   {
      // This holds the same lock as bindVisualComponent, so no binding is added while the loop
      // runs.
      for (int i = 0; i < bindings.size(); i++)
      {
         Binding b = (Binding)bindings.elementAt(i);
         // Every bound name needs an entity in loader.entities, or e is null and the loop throws.
         VisualEntity e = (VisualEntity)loader.entities.get(b.name);
         // The component starts from the entity's current placement and edits t in place; b.init
         // is its fixed starting transform.
         Transform t = new Transform();
         t.x = e.x;
         t.y = e.y;
         t.scale = e.scale;
         t.theta = e.theta;
         b.component.update(b.init, t);
         // The entity keeps its own drawable; only position, scale and angle change.
         e.update(t.x, t.y, t.scale, t.theta, e.drawable);
      }
      // All updates finish before returning, so the cursor is always true.
      return Cursor.trueCursor;
   }
}
