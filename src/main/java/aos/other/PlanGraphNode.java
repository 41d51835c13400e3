package aos.other;

import aos.gw.Coord;
import aos.gw.GEntity;
import aos.gw.TextArea;
import aos.gw.WorkSpace;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_PlanGraphLink;
import aos.jack.dicts.BAPI_PlanGraphObject;
import aos.jack.dicts.BAPI_PlanGraphObjectArgument;
import aos.jack.dicts.BAPI_Point;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The base of the plan graph nodes. A node is stored in the plan's graph, offered on the
 * node palette, and writes its part of the graph's reasoning method: one case of a
 * switch on the step variable, which its links set to the step of the next node.
 */
public abstract class PlanGraphNode extends BAPI_PlanGraphObject {

  /** Variable of the generated reasoning method that holds the step of the next node. */
  static final String STEP = "__step";

  /** Labels offered for the outgoing links; null for unlabelled links. */
  public String[] omPvOzMv;

  /** Label of the first outgoing link. */
  public String oPs0zMDr;

  /** Subtypes of this node type; null when it has none. */
  public String[] ovWOzOlI;

  /** Icon file of the node type. */
  protected String iconPath;

  /** Name of the node type, as shown to the user. */
  protected String typeName;

  /** Entity type of the node on the graph canvas. */
  protected String entityType;

  private ImageIcon icon;

  public PlanGraphNode(String iconPath, String typeName, String entityType) {
    this.iconPath = iconPath;
    this.typeName = typeName;
    this.entityType = entityType;
  }

  /** A fresh node of the same type. */
  public abstract PlanGraphNode newNode();

  /** Prepares a fresh node: its type, subtype and a new id. */
  public void prepareNewNode() {
    type = entityType;
    subtype = getDefaultSubtype();
    id = Long.toString(nextId());
  }

  private static long lastId;

  /**
   * Ids come from the clock but always increase. Two nodes in the same millisecond, or a clock
   * that goes back, get lastId + 1, so three calls at t=1000 give 1000, 1001 and 1002.
   * Synchronized so that concurrent calls never share an id.
   */
  private static synchronized long nextId() {
    long t = System.currentTimeMillis();
    lastId = t > lastId ? t : lastId + 1;
    return lastId;
  }

  public String getDefaultSubtype() {
    // With no subtypes the type name itself is the subtype, and updateLabel then leaves it out.
    // Otherwise the first listed subtype is used.
    return ovWOzOlI == null ? typeName : ovWOzOlI[0];
  }

  //
  // Display
  //

  /** The icon of the node type. */
  public ImageIcon getIcon() {
    if (icon == null) {
      // Looked up through the class loader, so iconPath is a resource path. A missing resource
      // gives an empty icon rather than null, and either result is cached.
      java.net.URL u = PlanGraphNode.class.getClassLoader().getResource(iconPath);
      icon = u == null ? new ImageIcon() : new ImageIcon(u);
    }
    return icon;
  }

  /** The key of the node type on the palette. */
  public String getPaletteKey() {
    return typeName;
  }

  /** The name of the node type. */
  public String getTypeName() {
    return typeName;
  }

  //
  // Linking
  //

  /** May a link come in from the given node? */
  public boolean acceptsLinkFrom(PlanGraphNode from) {
    return true;
  }

  /** May a link go out to the given node? */
  public boolean acceptsLinkTo(PlanGraphNode to) {
    return true;
  }

  /** Label of the next outgoing link: the default while there is none, then null. */
  public String nextLinkLabel() {
    // Only the first outgoing link gets oPs0zMDr, and any later link starts unlabelled.
    if (outLinks == null || outLinks.getSize() == 0)
      return oPs0zMDr;
    return null;
  }

  //
  // Flags
  //

  /** Is the node for team plans only? */
  public boolean isTeamOnly() {
    return false;
  }

  /** Does the node carry documentation to show in the given host? */
  public boolean showsDoc(PlanGraphHost host) {
    // Documentation replaces the label only in descriptive mode and only when it is non-empty.
    return host.isDescriptive() && doc != null && !doc.equals("");
  }

  /** Has the node all it needs to generate code? */
  protected boolean canGenerateCode() {
    return true;
  }

  protected boolean oPsNrdSo() {
    return true;
  }

  //
  // Code generation
  //

  /**
   * Writes this node's case of the graph's reasoning method. The table maps node ids to
   * their steps. Returns false if no code could be written.
   */
  public boolean writeCase(BAPI_PlanGraph graph, Hashtable steps, int step,
                          JALFile f, UserDialogs ui) {
    return true;
  }

  /** Pass over the graph before generation; a node taking part in @parallel adds itself. */
  public boolean collectParallel(BAPI_PlanGraph graph, Hashtable names, Hashtable nodes,
                          Hashtable parallel, JALFile f, UserDialogs ui) {
    return true;
  }

  /** Finds the node that ends the construct named in nameAndArgs; none by default. */
  protected PlanGraphNode findConstructEnd(String nameAndArgs, Hashtable names,
                              Hashtable nodes, UserDialogs ui) {
    return null;
  }

  /** Tells the tracer that the node is entered. */
  public void writeTraceEnter(JALFile f) {
    // Every tracer call is guarded, so the generated code also runs with no tracer attached.
    f.println("if (__trace != null) {");
    f.indent();
    f.println("getAgent().blockForTrace(__trace.enterNode(this, \"" + id + "\"));");
    f.unindent();
    f.println("}");
  }

  /** Tells the tracer that the node's activities are done. */
  public void writeTraceVariables(JALFile f) {
    f.println("if (__trace != null) {");
    f.indent();
    f.println("__trace.variablesChanged(this);");
    f.unindent();
    f.println("}");
  }

  /** Tells the tracer that the node is left, with the given result expression. */
  public void writeTraceLeave(JALFile f, String result) {
    f.println("if (__trace != null) {");
    f.indent();
    f.println("getAgent().blockForTrace(__trace.leaveNode(this, \"" + id + "\", " + result + "));");
    f.unindent();
    f.println("}");
  }

  /**
   * Follows the outgoing links. With null labels the links are not split; otherwise the link
   * labelled pass is followed when __nodeSucceeded holds and the one labelled fail when it does
   * not. A branch without a link fails the plan.
   */
  public void writeLinks(BAPI_PlanGraph graph, Hashtable steps, String pass, String fail,
                       JALFile f, UserDialogs ui) {
    // With no labels every outgoing link is written in turn, each assigning the step. The last
    // assignment written is the one that stands.
    if (pass == null && fail == null) {
      for (Enumeration e = outLinks.elements(); e.hasMoreElements();)
        writeLink(graph, (BAPI_PlanGraphLink) e.nextElement(), steps, f, ui);
      return;
    }
    // pass and fail must then both be non-null, as label.equals is called on each. A label with no
    // matching link makes its branch return false.
    f.println("if (__nodeSucceeded) {");
    writeBranch(graph, pass, steps, f, ui);
    f.println("} else {");
    writeBranch(graph, fail, steps, f, ui);
    f.println("}");
  }

  private void writeBranch(BAPI_PlanGraph graph, String label, Hashtable steps,
                           JALFile f, UserDialogs ui) {
    f.indent();
    BAPI_PlanGraphLink link = null;
    // The first link carrying the label is used.
    for (Enumeration e = outLinks.elements(); link == null && e.hasMoreElements();) {
      BAPI_PlanGraphLink l = (BAPI_PlanGraphLink) e.nextElement();
      if (label.equals(l.label))
        link = l;
    }
    if (link == null)
      f.println("return false;");
    else
      writeLink(graph, link, steps, f, ui);
    f.unindent();
  }

  private void writeLink(BAPI_PlanGraph graph, BAPI_PlanGraphLink link, Hashtable steps,
                         JALFile f, UserDialogs ui) {
    // A link with no target, or with a target missing from the steps table, reports an error and
    // writes return false instead of setting a step.
    Object step = link.toObject == null ? null : steps.get(link.toObject.id);
    if (step == null) {
      ui.error("Link leads to no node",
               new String[] {"A link from '" + getTypeName() + "' node '" + id + "'",
                             "in graph '" + graph.name + "' has no destination."});
      f.println("return false;");
      return;
    }
    f.println("if (__trace != null) {");
    f.indent();
    f.println("getAgent().blockForTrace(__trace.enterLink(this, \"" + link.id + "\"));");
    f.unindent();
    f.println("}");
    // The step is assigned between the enterLink and leaveLink trace calls, and the switch then
    // runs the case for that step.
    f.println(STEP + " = " + step + ";");
    f.println("if (__trace != null) {");
    f.indent();
    f.println("getAgent().blockForTrace(__trace.leaveLink(this, \"" + link.id + "\"));");
    f.unindent();
    f.println("}");
  }

  /** The text of argument i, or "" when the node has no such argument. */
  public String argumentText(int i) {
    // A missing index, a missing argument list and null text all give "", so a label never shows
    // "null".
    if (arguments == null || i >= arguments.getSize())
      return "";
    String val = ((BAPI_PlanGraphObjectArgument) arguments.elementAt(i)).val;
    return val == null ? "" : val;
  }


  //
  // Entities
  //

  /** The cursor while the node type is dragged onto a graph. */
  public Cursor getDragCursor() {
    return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
  }

  /** Does a new node of this type make the host prepare anything? */
  public boolean oNRuinxR() {
    return false;
  }

  /** Is the property editor opened on a new node of this type? */
  public boolean opensEditorOnCreate() {
    return true;
  }

  /** Makes the entity of this new node at the canvas pixel (x, y), where the node is placed. */
  public GEntity createEntityAt(WorkSpace space, PlanGraphHost host, PlanGraphController owner,
                          int x, int y, String name, String icon, String[] extras) {
    // The converted coordinates, not the pixels, become the node's position.
    Coord at = space.toCoord(x, y);
    position = new BAPI_Point();
    position.x = at.x;
    position.y = at.y;
    return createEntity(space, host, owner, at.x, at.y, -1, -1, true, subtype, doc, null);
  }

  /**
   * Makes the entity that shows this node on the space, at (x, y) with its template's size
   * unless a width and height are given; it is added to the space when add is set.
   */
  public GEntity createEntity(WorkSpace space, PlanGraphHost host, PlanGraphController controller,
                          double x, double y, double w, double h, boolean add,
                          String subtype, String doc, String[] args) {
    GEntity e = WorkSpace.createEntity(entityType);
    if (add)
      space.addEntity(e);
    e.setModel(this);
    e.setData("controller", host);
    e.setData("graphController", controller);
    e.bounds.x = x;
    e.bounds.y = y;
    // A negative width or height keeps the size the entity type was created with.
    if (w >= 0)
      e.bounds.width = w;
    if (h >= 0)
      e.bounds.height = h;
    updateLabel(e);
    return e;
  }

  /** Shows the node's current label on its entity. */
  public void updateLabel(GEntity e) {
    GEntity label = e.findDescendant("text.label");
    if (!(label instanceof TextArea))
      return;
    PlanGraphHost host = (PlanGraphHost) e.getProperty("controller");
    String text;
    if (host != null && showsDoc(host)) {
      text = doc;
    } else {
      text = getTypeName();
      if (subtype != null && !subtype.equals(typeName))
        text += " (" + subtype + ")";
      // Each argument follows on a line of its own.
      for (int i = 0; arguments != null && i < arguments.getSize(); i++)
        text += "\n" + argumentText(i);
    }
    ((TextArea) label).text = text;
    ((TextArea) label).expandToFit();
  }

  /** The context menu of the node's entity: edit its properties, or remove it. */
  public JPopupMenu createNodeMenu(final GEntity entity) {
    JPopupMenu menu = new JPopupMenu();
    JMenuItem item = new JMenuItem(PlanGraphController.resources.getStringProperty("context.node.edit.menu"));
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        PlanGraphPropertyEditors.editNode(entity);
      }
    });
    menu.add(item);
    item = new JMenuItem(PlanGraphController.resources.getStringProperty("context.node.remove.menu"));
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        Object obj = entity.findEntity(ViewKeys.ROOT).getProperty(ViewKeys.CONTROLLER);
        // Removal happens only under an editor host with an open graph window. Anywhere else the
        // item does nothing.
        if (obj instanceof PlanGraphEditorHost && ((PlanGraphEditorHost) obj).graphController != null) {
          PlanGraphEditorHost controller = (PlanGraphEditorHost) obj;
          WorkSpace ws = entity.view;
          controller.graphController.removeEntity(entity);
          ws.repaint();
          if (!controller.editedPlan.isModified())
            controller.editedPlan.setModified(true);
          controller.entitiesRemoved(ws);
        }
      }
    });
    menu.add(item);
    return menu;
  }

}
