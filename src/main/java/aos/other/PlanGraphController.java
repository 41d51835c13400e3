/*
 * Couples a plan graph model with a WorkSpacePanel view: it builds workspace entities from the
 * graph's objects and links and keeps both sides in step when links or objects are created or
 * removed. buildWorkSpace maps each node to the entity it creates, so that each link can be
 * attached to the right pair of entities. Mouse clicks give the view focus and select the hosting
 * internal frame, and resizing the component tells the host the graph changed. Scale values turn
 * into a view box sized from the canvas dimensions.
 */
package aos.other;

import aos.gw.BBox;
import aos.gw.GEntity;
import aos.gw.GWLink;
import aos.gw.WorkSpace;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_PlanGraphObjectArgument;
import aos.jack.ed.JackEd;
import aos.util.IdentityHashtable;
import aos.util.PropertyResources;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyVetoException;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.JInternalFrame;

public abstract class PlanGraphController implements MouseListener {

    WorkSpacePanel view;
    BAPI_PlanGraph graph;
    PlanGraphHost host;
protected Component component;
  public static final double ZOOM_FACTOR = 1.25;
  public static PropertyResources resources = new PropertyResources("aos/jack/ed/resources/PlanGraphController-i18n");

    public PlanGraphController(Component component, PlanGraphHost host, BAPI_PlanGraph graph) {
	this.component = component;
	this.host = host;
	this.graph = graph;

	view = new WorkSpacePanel(this);

	view.component.addMouseListener(this);
	view.workSpace.addHandler("MOUSECLICKED", this, -2147483640);

	// The starting view box matches setScale(100): a 400x300 canvas gives a 500x375 box.
	int base = 100;
	view.workSpace.viewBox.width = 125.0 * (double)view.workSpace.getCanvas().getWidth() / base;
	view.workSpace.viewBox.height = 125.0 * (double)view.workSpace.getCanvas().getHeight() / base;

	view.workSpace.repaint();

	component.addComponentListener(new ComponentAdapter() {

	    public void componentResized(ComponentEvent e) {
		// The host is assumed to be a PlanGraphEditorHost here; any other host type throws
		// ClassCastException on the first resize.
		PlanGraphEditorHost f = (PlanGraphEditorHost)host;
		if (JackEd.debugMode)
		    System.err.println("** size="+component.getWidth()+"x"+component.getHeight());
		f.graphChanged(PlanGraphController.this);
	    }
	});
    }

    public WorkSpacePanel getView() {
	return view;
    }
public void mouseClicked(MouseEvent e) {
    // Focus is requested only when missing; the owning internal frame is then marked selected, and
    // a vetoed selection is only reported.
    if (!view.component.hasFocus()) {
	view.component.requestFocus();
    }
    try {
	if (component instanceof JInternalFrame)
	    if (!((JInternalFrame)component).isSelected())
		((JInternalFrame)component).setSelected(true);
    } catch (PropertyVetoException eee) {
	System.err.println("Couldn't get focus");
    }
}
public void mouseEntered(MouseEvent e) {
}
public void mouseExited(MouseEvent e) {
}
public void mousePressed(MouseEvent e) {
}
public void mouseReleased(MouseEvent e) {
}
/**
 * The box is 125/scale times the canvas size, so larger scales show less of the space: scale 250
 * on an 800-wide canvas gives width 400. The box keeps its current origin.
 */
public void setScale(int scale) {
    BBox r = new BBox();
    r.width = 125.0 * (double)view.workSpace.getCanvas().getWidth() / scale;
    r.height = 125.0 * (double)view.workSpace.getCanvas().getHeight() / scale;
    r.x = view.workSpace.viewBox.x;
    r.y = view.workSpace.viewBox.y;
    view.workSpace.setViewBox(r);
    view.workSpace.showViewBox();
}
    /**
     * Makes the value non-negative and limits it to 50..300: -20 becomes 20 and then 50, and 420
     * becomes 300. Integer.MIN_VALUE stays negative after negation and is then raised to 50.
     */
    public int clamp(int n) {
        if (n < 0)
            n = -n;
        if (n < 50)
            n = 50;
        else if (n > 300)
            n = 300;
        return n;
    }
  
public PlanNodeLink createLink(GEntity e1, GEntity e2, GWLink l, String label) {
    PlanNodeLink link = new PlanNodeLink();
    // The id is the current time in milliseconds, written in decimal.
    link.id = ""+new Date().getTime();
    link.fromLink = e1.entityName;
    link.toLink = e2.entityName;
    GEntity ev1 = e1.findEntity("root");
    GEntity ev2 = e2.findEntity("root");
    // Both ends must have a "root" child that carries a PlanGraphNode; otherwise the addLast calls
    // below throw NullPointerException.
    link.fromObject = (PlanGraphNode)(ev1 == null ? null : ev1.getModel(null));
    link.toObject = (PlanGraphNode)(ev2 == null ? null : ev2.getModel(null));
    // The link goes into both end nodes' lists and the graph, and becomes the GWLink's model, so
    // removeLink can undo each of these starting from the GWLink alone.
    link.fromObject.outLinks.addLast(link);
    link.toObject.inLinks.addLast(link);
    link.label = label;
    l.setModel(link);
    graph.links.addLast(link);
    return link;
}
/**
 * Undoes createLink: clears the controller data, takes the link out of the graph and both end
 * nodes, then removes the GWLink from the workspace.
 */
public void removeLink(GWLink l) {
    PlanNodeLink link = (PlanNodeLink)l.getModel(null);
    l.setData("controller", null);
    graph.links.rm(link);
    link.fromObject.outLinks.rm(link);
    link.toObject.inLinks.rm(link);
    view.workSpace.removeLink(l);
}
/**
 * Links are ignored here; removeEntity sends them to removeLink instead. Each link touching the
 * node is dropped from the graph and from the node at its other end, while the node's own inLinks
 * and outLinks lists are left as they are.
 */
public void removeObject(GEntity e) {
    if (e instanceof GWLink) return;
    e.setData("graphController", null);

    PlanGraphNode obj = (PlanGraphNode)e.getModel(null);
    graph.objects.rm(obj);

    Enumeration en = null;
    en = obj.inLinks.elements();
    while (en.hasMoreElements()) {
	PlanNodeLink link = (PlanNodeLink)en.nextElement();
	link.fromObject.outLinks.rm(link);
	graph.links.rm(link);
    }
    en = obj.outLinks.elements();
    while (en.hasMoreElements()) {
	PlanNodeLink link = (PlanNodeLink)en.nextElement();
	link.toObject.inLinks.rm(link);
	graph.links.rm(link);
    }
    view.workSpace.remove(e);
}
/**
 * Rebuilds the workspace from scratch: for each node its argument values are collected in order
 * and its entity is created at the stored position; then each link is attached by looking up both
 * end entities in the table.
 */
public static void buildWorkSpace(WorkSpace space, BAPI_PlanGraph graph, PlanGraphHost host, PlanGraphController controller) {
    IdentityHashtable ht = new IdentityHashtable();
    // Paired with unlockAndRepaint at the end, around the clear and the rebuild.
    space.lock();
    space.clear();

  Enumeration en = null;
  en = graph.objects.elements();
  while (en.hasMoreElements()) {
      PlanGraphNode obj = (PlanGraphNode)en.nextElement();

	     String[] args = null;
	     if (obj.arguments != null) {
		 int numArgs = obj.arguments.getSize();
		 // An empty argument list leaves args null rather than a zero-length array.
		 if (numArgs != 0) {
		     args = new String[numArgs];
		     Enumeration ae = obj.arguments.elements();
		     for (int i = 0; i < numArgs; i++) {
			 BAPI_PlanGraphObjectArgument arg = (BAPI_PlanGraphObjectArgument)ae.nextElement();
			 args[i] = arg.val;
		     }
		 }
	     }

      GEntity e = obj.createEntity(space, host, controller, obj.position.x, obj.position.y, -1, -1, true, obj.subtype, obj.doc, args);
      // Records node to entity so the link pass can find both ends.
      ht.put(obj, e);
  }
  en = graph.links.elements();
  while (en.hasMoreElements()) {
      PlanNodeLink link = (PlanNodeLink)en.nextElement();
      link.createLink(space, host, (GEntity)ht.get(link.fromObject), link.fromLink, (GEntity)ht.get(link.toObject), link.toLink);
  }
    space.unlockAndRepaint();
}
public void rebuild() {
  buildWorkSpace(view.workSpace, graph, host, this);
}
/**
 * Updates labels without rebuilding: nodes relabel their entity and links their attachment label,
 * inside a lock released with a repaint.
 */
public void refresh() {
    view.workSpace.lock();
    Enumeration en = view.workSpace.children.elements();
    while (en.hasMoreElements()) {
	GEntity e = (GEntity)en.nextElement();
	Object o = e.getModel(null);
	if (o instanceof PlanGraphNode) {
	    ((PlanGraphNode)o).updateLabel(e);
	} else if (o instanceof PlanNodeLink) {
	    ((PlanNodeLink)o).setAttachmentLabel((GWLink)e);
	}
    }
    view.workSpace.unlockAndRepaint();
}

/**
 * Each selected entity is removed and deselected, and a single repaint follows.
 */
public void removeSelected() {
    Enumeration en = view.workSpace.getSelection();
    while (en.hasMoreElements()) {
	GEntity e = (GEntity)en.nextElement();
	removeEntity(e);
    }
    view.workSpace.repaint();
}

    public void removeEntity(GEntity e) {
	if (e instanceof GWLink) {
	    removeLink((GWLink)e);
	} else {
	    removeObject(e);
	}
	view.workSpace.deselect(e);
    }

    public static WorkSpace newBlankSpace() {
      // The resource path can be overridden by the jack.ed.planEditorBlank system property.
      return WorkSpace.oNlDdipd(System.getProperty("jack.ed.planEditorBlank", "aos/jack/ed/resources/planEditorBlank.dat"));
    }
}
