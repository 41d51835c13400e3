/*
 * Turns design diagrams into trace links and keeps them in static state shared by every caller.
 * Diagrams come either from a whitespace-separated text file through parseFile or from row vectors
 * through loadDiagrams, and addLinks turns each outgoing link between file references in the
 * diagram's design view into a TracedRelation child. addVisualData creates the TraceLinkManager on
 * demand, adds a source and then registers all relations once, with linksRegistered guarding
 * against double registration. loadDiagrams first calls updateLinks(false), which unregisters and
 * clears registered diagrams before the new rows are added. setActive and setActiveForGroup toggle
 * visibility of all diagrams or those with a matching prefix.
 */
package aos.other;

import aos.jack.dicts.BAPI_DesignLink;
import aos.jack.dicts.BAPI_DesignObject;
import aos.jack.dicts.BAPI_FileRef;
import aos.jack.ed.debugger.treeview.DebugTreeNode;
import aos.jack.ed.debugger.treeview.DebugTreeWindow;
import aos.jack.ed.ProjectFileChooser;
import aos.jack.ed.JackEd;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.rvt.VisualData;
import aos.jack.jak.rvt.TraceLinkManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class DesignLinks {
  
  /**
   * Only loadDiagrams fills this; parseFile puts its entries into the caller's vector instead.
   */
  public static Vector diagrams = new Vector();
  /**
   * True while every child relation of diagrams is registered with linkManager; only updateLinks
   * changes it.
   */
  public static boolean linksRegistered = false;
  public static boolean active = true;
  public static TraceLinkManager linkManager;
  

  public static Enumeration diagramElements() {
    return diagrams.elements();
  }

  /**
   * Any exception, including a missing file, is printed and becomes false; entries parsed before
   * the failure remain in vSpecs.
   */
  public static boolean loadFile(String name, Vector vSpecs) {
    try {
      parseFile(new File(name), vSpecs);
    }catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

	/**
	 * Each row holds title, agent class, agent name and group at indexes 0 to 3. An empty title or
	 * one with no design view throws, leaving rows before it already added.
	 */
	public static void loadDiagrams(Vector diagramV) throws Exception{
		// Unregisters and drops the current diagrams so the new set replaces them; the new
		// relations are registered by the next updateLinks(true).
		updateLinks(false);
		for (Enumeration e = diagramV.elements(); e.hasMoreElements(); ) {
			Vector v = (Vector)e.nextElement();
			String diagValue = (String)v.elementAt(0);
			String diagAgent = (String)v.elementAt(1);
			String diagFrom = (String)v.elementAt(2);
			String diagGroup = (String)v.elementAt(3);
			TraceEntry diagram = new TraceEntry();
			diagram.title = diagValue;
			if (diagram.title == null || diagram.title.equals("")) throw new Exception("Problem with design diagram ("+diagValue+")");
			diagram.kind = (AnalystDesignView)ProjectFileChooser.findDesignView(diagValue);
			if (diagram.kind == null) throw new Exception("Problem with design diagram ("+diagValue+")");
			diagram.source = diagAgent;
			diagram.description = diagFrom;
		    diagram.prefix = diagGroup;
			addLinks(diagram);
			diagrams.addElement(diagram);
		}
	}

  /**
   * Blank lines and lines starting with "//" or "#" are skipped. A line needs at least three
   * tokens (diagram, agent class, agent name); extra tokens are ignored, fewer print an error and
   * the line is skipped.
   */
  public static void parseFile(File f, Vector vSpecs) throws IOException {
    BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
    String line;

    while ((line = br.readLine()) != null) {
      if (line.length() == 0 || line.startsWith("//") || line.startsWith("#")) {
	continue;
      }
      StringTokenizer st = new StringTokenizer(line);
      String diagram = null;
      String agent = null;
      String from = null;
      if (st.hasMoreTokens()) {
	diagram = st.nextToken();
      }
      if (st.hasMoreTokens()) {
	agent = st.nextToken();
      }
      if (st.hasMoreTokens()) {
	from = st.nextToken();
      }
      if (diagram != null && agent != null && from != null) {
	// indexOf > 0 needs a colon after the first character: "proj:diag" is kept, while ":diag" and
	// "diag" are dropped without any message.
	if (diagram.indexOf(":") > 0) {
	  TraceEntry diag = new TraceEntry();
	  diag.title = diagram;
	  diag.kind = (AnalystDesignView)ProjectFileChooser.findDesignView(diagram);
	  if (diag.kind == null) {
	    System.err.println("ERROR loading design diagram (" + diagram + ")");
	    continue;
	  }
	  diag.source = agent;
	  diag.description = from;
	  addLinks(diag);
	  vSpecs.addElement(diag);
	}
      }
      else {
	System.err.print(line);
	System.err.println(f.getName() + ": illegal line ignored\n");
      }
    }
  }

  /**
   * The class must equal source or source must be "*"; then description must be "*" or equal the
   * agent name. When description has no '@', the name's '@' suffix is cut first, so "bob" matches
   * agent "bob@host".
   */
  protected static boolean matches(TraceEntry wm, Agent ag) {
    String className = ag.getClass().getName();
    String name = ag.name();
    if (wm.source.equals("*") ||
	wm.source.equals(className)) {
      if (wm.description.equals("*")) {
	return true;
      }
      // May be automatically or using alias: check both
      if (wm.description.indexOf("@") < 0) {
	// This is the case if the system name is given
	int i = name.indexOf("@");
	if (i >= 0) {
	  // Removing the system name @....
	  name = name.substring(0,i);
	}
      }
      if (wm.description.equals(name)) {
	return true;
      }
    }
    return false;
     
  }
  
  
  /**
   * Creates the manager at most once; later calls return at once, so the observer is added only on
   * first creation.
   */
  public static void initLinkManager() {
		if (linkManager != null) return;
		linkManager = new TraceLinkManager();
		if (diagrams == null)
			return;
		
	    linkManager.addObserver(JackEd.traceSetup);
  }
  
  

  /**
   * Creates the manager if needed, adds the source, then registers all diagram relations, which
   * only does work the first time.
   */
  public static void addVisualData(VisualData vd) {
    if (linkManager == null) {
      initLinkManager();
    }
    linkManager.addSource(vd);
    updateLinks(true);
    JackEd.traceSetup.setSynchronous(true);
  }
  
  /**
   * Passes the visual data of every debug tree node through addVisualData.
   */
  public static void refresh() {
  	if (diagrams == null) return;
	Enumeration e4 = DebugTreeWindow.elements();
			
	while (e4.hasMoreElements()) {
		DebugTreeNode nn = (DebugTreeNode)e4.nextElement();
		addVisualData(nn.getVisualData());
	}
   }
  
  /**
   * Objects whose payload is not a BAPI_FileRef are skipped as link sources; each outgoing link's
   * target is cast to BAPI_FileRef.
   */
  public static void addLinks(TraceEntry diag) {
    for (Enumeration ee = diag.kind.objects.elements();
	 ee.hasMoreElements(); ) {
      BAPI_DesignObject nextOb = (BAPI_DesignObject)ee.nextElement();
      if (!(nextOb.object instanceof BAPI_FileRef)) {
	continue;
      }
      BAPI_FileRef from = (BAPI_FileRef)nextOb.object;
      for (Enumeration dd = nextOb.outLinks.elements();
	   dd.hasMoreElements(); ) {
	BAPI_DesignLink nextLink = (BAPI_DesignLink)dd.nextElement();
	BAPI_FileRef to = (BAPI_FileRef)nextLink.toObject.object;
	TracedRelation manLink = new TracedRelation(diag, from, to, nextLink.linkRefType);
	diag.children.addElement(manLink);
      }
    }
  }
  
  /**
   * true registers every child relation of every diagram; false removes them and empties diagrams.
   * Each direction does nothing when linksRegistered already matches, so false with nothing
   * registered leaves diagrams untouched and loadDiagrams then appends.
   */
  public static void updateLinks(boolean yes) {
    if (yes) {
      if (!linksRegistered) {
	for (Enumeration e = diagrams.elements(); e.hasMoreElements(); ) {
	  TraceEntry diag = (TraceEntry)e.nextElement();
	  for (Enumeration ee = diag.children.elements();
	       ee.hasMoreElements(); ) {
	    TracedRelation manLink = (TracedRelation)ee.nextElement();
	    linkManager.addLink(manLink);
	  }
	}
	linksRegistered = true;
      }
    }
    else {
      if (linksRegistered) {
	for (Enumeration e = diagrams.elements(); e.hasMoreElements(); ) {
	  TraceEntry diag = (TraceEntry)e.nextElement();
	  for (Enumeration ee = diag.children.elements();
	       ee.hasMoreElements(); ) {
	    TracedRelation manLink = (TracedRelation)ee.nextElement();
	    linkManager.removeLink(manLink);
	  }
	}
	// Clearing only happens on this unregister path, after every relation has been removed from
	// the manager.
	diagrams.clear();
	linksRegistered = false;
      }
    }
  }

  public static void setActive(boolean state) {
	Enumeration e = diagrams.elements();
	while (e.hasMoreElements()) {
		TraceEntry diag = (TraceEntry)e.nextElement();
		diag.setVisible(state);
	}
  }
  
  public static void setActiveForGroupOf(boolean state, TraceEntry diag) {
	setActiveForGroup(state, diag.prefix);
  }
  
  /**
   * Only diagrams whose prefix equals group exactly change visibility.
   */
  public static void setActiveForGroup(boolean state, String group) {


	Enumeration e = diagrams.elements();
	while (e.hasMoreElements()) {
	  TraceEntry diag = (TraceEntry)e.nextElement();
	  if (diag.prefix.equals(group)) {
	  	diag.setVisible(state);
	  }
	}
  }
  
  /**
   * Copies the array into a new Vector in the same order.
   */
  protected static Vector toVector(Object[] objs) {
    Vector v = new Vector();
    for (int i = 0; i < objs.length; i++) {
      v.addElement(objs[i]);
    }
    return v;
  }

}
