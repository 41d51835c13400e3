package aos.gw;

import aos.util.PathEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The entity templates of the type dictionaries, and the blank workspaces. Both are text files
 * of one statement a line ('#' starts a comment):
 * <pre>
 *   template NAME CLASS {      an entity template; CLASS is an aos.gw class or a full class name
 *     name N                   the entity's name (root, text.label, ...)
 *     bounds X Y W H           bounds in the holding space
 *     inner X Y W H            inner box of a CoordSpace
 *     text WORDS...            text of a TextArea
 *     font NAME                font of a TextArea (Dialog-PLAIN-12)
 *     centred                  a TextArea centred on its x
 *     shape rect COLOUR WIDTH  frame drawn over the bounds
 *     pen COLOUR WIDTH         pen of a link or an arrowhead
 *     look KEY=VALUE COLOUR WIDTH   pen used while the data KEY holds VALUE (HIGHLIGHT=true)
 *     attr NAME VALUE          template attribute (NoHighlight, or an event that checkEvent refuses with false)
 *     border                   a LinkPoint whose links end on the border of its space
 *     background COLOUR        background of a workspace's canvas
 *     handler EVENTS CLASS PRIO   a new CLASS object handles the comma separated EVENTS ("*" for all)
 *     child CLASS { ... }      a child entity, with the same statements
 *   }
 *   template NAME like OTHER   NAME makes the same entities as OTHER, a template read before
 *   workspace { ... }          the blank workspace, with the same statements
 * </pre>
 */
class TemplateDictionary
{
  /** The templates of every dictionary loaded, by name. */
  static Hashtable templates = new Hashtable();
  /** Blank workspace descriptions, by resource path. */
  static Hashtable blanks = new Hashtable();
  /** Handler classes found missing, reported once. */
  static Hashtable missing = new Hashtable();

  /** An entity description: its class, statements and children. */
  static class Template
  {
    String type;
    Vector lines = new Vector();
    Vector children = new Vector();
    Hashtable attributes = new Hashtable();
    Vector looks;
  }

  /** Reads a dictionary and adds its templates, replacing those of the same name. */
  static synchronized void load(String path)
  {
    Hashtable t = read(path);
    // The workspace statement is used only by blank, never as a template.
    t.remove("");
    // A template from a later file replaces one of the same name.
    templates.putAll(t);
  }

  /** A new entity made from the named template. */
  static GEntity create(String name)
  {
    Template t = (Template) templates.get(name);
    if (t == null)
      throw new IllegalArgumentException("no entity template " + name);
    // Each call makes new entities from the shared template.
    return make(t);
  }

  /** A new workspace made from the workspace statement of the file. */
  static WorkSpace blank(String path)
  {
    Template t;
    // Each path is read once under the class lock; the entities are made outside it.
    synchronized (TemplateDictionary.class) {
      t = (Template) blanks.get(path);
      if (t == null) {
        t = (Template) read(path).get("");
        if (t == null)
          throw new IllegalArgumentException(path + ": no workspace");
        blanks.put(path, t);
      }
    }
    return (WorkSpace) make(t);
  }

  /** The templates of a file by name; its workspace is named "". */
  static Hashtable read(String path)
  {
    Hashtable r = new Hashtable();
    Vector open = new Vector();
    int n = 0;
    try {
      BufferedReader in = new BufferedReader(new InputStreamReader(PathEntry.open(path), "UTF-8"));
      try {
        for (String line; (line = in.readLine()) != null; ) {
          n++;
          int hash = line.indexOf('#');
          // Text after '#' is dropped; a blank line splits into one empty word and is skipped.
          String[] w = (hash >= 0 ? line.substring(0, hash) : line).trim().split("\\s+");
          if (w[0].length() == 0)
            continue;
          Template cur = open.isEmpty() ? null : (Template) open.lastElement();
          // A lone "}" closes the innermost open block. With none open it falls through and fails
          // as a bad statement.
          if (w[0].equals("}") && w.length == 1 && cur != null) {
            open.removeElementAt(open.size() - 1);
            continue;
          }
          boolean block = w[w.length - 1].equals("{");
          // like names the same Template object, looked up first in this file, then in
          // dictionaries loaded before.
          if (cur == null && !block && w[0].equals("template") && w.length == 4 && w[2].equals("like")) {
            Object like = r.containsKey(w[3]) ? r.get(w[3]) : templates.get(w[3]);
            if (like == null)
              throw new IllegalArgumentException("no template " + w[3]);
            r.put(w[1], like);
            continue;
          }
          Template t = new Template();
          // Example: "template box CoordSpace {" is a template named box of class CoordSpace.
          if (cur == null && block && w[0].equals("template") && w.length == 4) {
            t.type = w[2];
            r.put(w[1], t);
          }
          else if (cur == null && block && w[0].equals("workspace") && w.length == 2) {
            t.type = "WorkSpace";
            r.put("", t);
          }
          else if (cur != null && block && w[0].equals("child") && w.length == 3) {
            t.type = w[1];
            cur.children.addElement(t);
          }
          else if (cur != null && !block) {
            // Plain statements are allowed only inside a block; child blocks may nest to any
            // depth.
            statement(cur, w);
            continue;
          }
          else
            throw new IllegalArgumentException("bad statement");
          // The new block takes the statements that follow until its "}".
          open.addElement(t);
        }
      }
      finally {
        in.close();
      }
    }
    catch (IOException e) {
      throw new IllegalArgumentException("cannot read " + path + ": " + e);
    }
    catch (RuntimeException e) {
      // Errors, "no template" among them, carry the path and the line number reached.
      throw new IllegalArgumentException(path + ":" + n + ": " + e.getMessage());
    }
    // A block left open at the end of the file fails the whole file.
    if (!open.isEmpty())
      throw new IllegalArgumentException(path + ": missing }");
    return r;
  }

  /** Checks a statement and keeps it, or the attribute or look it sets. */
  static void statement(Template t, String[] w)
  {
    // Numbers are parsed here so bad input is reported with its line; make parses them again.
    String k = w[0];
    if (k.equals("attr") && w.length == 3)
      t.attributes.put(w[1], w[2]);
    else if (k.equals("look") && w.length == 4 && w[1].indexOf('=') > 0) {
      int eq = w[1].indexOf('=');
      if (t.looks == null)
        t.looks = new Vector();
      t.looks.addElement(new Object[] { w[1].substring(0, eq), w[1].substring(eq + 1), pen(w[2], w[3]) });
    }
    else if ((k.equals("bounds") || k.equals("inner")) && w.length == 5)
      bbox(w);
    else if (k.equals("shape") && w.length == 4 && w[1].equals("rect") || k.equals("pen") && w.length == 3)
      pen(w[w.length - 2], w[w.length - 1]);
    else if (k.equals("handler") && w.length == 4)
      Integer.parseInt(w[3]);
    else if (!((k.equals("name") || k.equals("font") || k.equals("background")) && w.length == 2
               || k.equals("text") || (k.equals("centred") || k.equals("border")) && w.length == 1))
      throw new IllegalArgumentException("bad statement " + k);
    // Attributes and looks live in their tables, not among the lines.
    if (!k.equals("attr") && !k.equals("look"))
      t.lines.addElement(w);
  }

  static BBox bbox(String[] w)
  {
    return new BBox(Double.parseDouble(w[1]), Double.parseDouble(w[2]),
                    Double.parseDouble(w[3]), Double.parseDouble(w[4]));
  }

  static LineInfo pen(String colour, String width)
  {
    LineInfo li = new LineInfo();
    li.colour = colour;
    li.lineWidth = Float.parseFloat(width);
    return li;
  }

  /** A new entity of the template, with its children and handlers. */
  static GEntity make(Template t)
  {
    // A type without a dot is a class of this package, for example TextArea becomes
    // aos.gw.TextArea.
    GEntity g = (GEntity) newObject(t.type.indexOf('.') < 0 ? "aos.gw." + t.type : t.type, true);
    // Shared, not copied: every entity of a template sees the same attributes and looks.
    g.attributes = t.attributes;
    g.looks = t.looks;
    // Statements apply in file order, so a later bounds replaces an earlier one.
    for (int i = 0; i < t.lines.size(); i++) {
      String[] w = (String[]) t.lines.elementAt(i);
      // A statement for another class, such as inner on a plain entity, fails with
      // ClassCastException here rather than when read.
      String k = w[0];
      if (k.equals("name"))
        g.entityName = w[1];
      else if (k.equals("bounds"))
        g.bounds = bbox(w);
      else if (k.equals("inner"))
        ((CoordSpace) g).innerBounds = bbox(w);
      else if (k.equals("text"))
        ((TextArea) g).text = String.join(" ", java.util.Arrays.copyOfRange(w, 1, w.length));
      else if (k.equals("font"))
        ((TextArea) g).fontName = w[1];
      else if (k.equals("centred"))
        ((TextArea) g).centred = true;
      else if (k.equals("border"))
        ((LinkPoint) g).endsOnBorder = true;
      else if (k.equals("background"))
        ((WorkSpace) g).panel.setBackground(w[1]);
      else if (k.equals("shape") || k.equals("pen")) {
        // Each shape or pen statement makes a new descriptor, so a pen after a shape leaves no
        // shape.
        g.graphic = new GraphicDescriptor();
        g.graphic.pen = pen(w[w.length - 2], w[w.length - 1]);
        if (k.equals("shape"))
          g.graphic.shape = new OutlineShape();
      }
      else if (k.equals("handler")) {
        // A class that cannot be made gives null, and the handler is left out.
        Object h = newObject(w[2], false);
        if (h != null) {
          // One handler object serves all of its listed events.
          String[] evts = w[1].split(",");
          for (int j = 0; j < evts.length; j++)
            g.addHandler(evts[j], h, Integer.parseInt(w[3]));
        }
      }
    }
    // Children are added in file order, so later ones lie on top.
    for (int i = 0; i < t.children.size(); i++)
      g.add(make((Template) t.children.elementAt(i)));
    return g;
  }

  /**
   * A new object of the named class. A handler class that cannot be had is reported once and left
   * out, so the diagram works without it; an entity class must be had.
   */
  static Object newObject(String cls, boolean needed)
  {
    try {
      // Needs a no-argument constructor that can be called; otherwise the error below applies.
      return Class.forName(cls).getDeclaredConstructor().newInstance();
    }
    catch (ReflectiveOperationException | LinkageError e) {
      if (needed)
        throw new IllegalArgumentException("cannot create " + cls + ": " + e);
      // put returns null only the first time, so each missing class is reported once.
      if (missing.put(cls, cls) == null)
        System.err.println("diagram handler " + cls + " left out: " + e);
      return null;
    }
  }
}
