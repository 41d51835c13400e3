package aos.other;

import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.jak.trace.PlanIntrospection;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

/**
 * The plan trace of one task of an agent, as text: each step (the plan method or event entered,
 * and each node or link with its status) is a line of the log, in the order the agent takes them;
 * a table below shows the variables of the current plan or event.
 */
public class TraceWindow {
	String agentName, agentClass;
	long id;
	TraceManager manager;
	JFrame frame;
	JTextArea log = new JTextArea(20, 60);
	DefaultTableModel variables = new DefaultTableModel(new Object[] {"Type", "Name", "Value"}, 0);

	/**
	 * Registers itself with the manager at once, but frame stays null until buildWindow, so call
	 * that before showWindow or addWindowListener.
	 */
	public TraceWindow(String agentName, String agentClass, long id, TraceManager manager) {
		this.agentName = agentName;
		this.agentClass = agentClass;
		this.id = id;
		this.manager = manager;
		manager.traceWindows.addElement(this);
	}

	/** The graph of the plan that has the method's name, or null. */
	public static BAPI_PlanGraph findGraph(BAPI_Plan plan, String method) {
		// A null plan or method gives null. Otherwise the first graph whose name equals the method
		// wins.
		if (plan != null && method != null)
			for (Enumeration e = plan.graphs.elements(); e.hasMoreElements();) {
				BAPI_PlanGraph g = (BAPI_PlanGraph) e.nextElement();
				if (method.equals(g.name))
					return g;
			}
		return null;
	}

	/** Builds the window. */
	public void buildWindow() {
		frame = new JFrame(new StringBuffer().append(agentName).append(" (").append(agentClass)
				.append(") task ").append(id).toString());
		log.setEditable(false);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(log),
				new JScrollPane(new JTable(variables)));
		frame.getContentPane().add(split, BorderLayout.CENTER);
		frame.pack();
	}

	/** Shows the window. */
	public void showWindow() {
		frame.setVisible(true);
	}

	public void addWindowListener(WindowAdapter l) {
		frame.addWindowListener(l);
	}

	/**
	 * Without a plan the object's class names the place, so o must then be non-null. Plan "Foo"
	 * with method "body" gives "Foo.body".
	 */
	static String where(BAPI_Plan plan, String method, Object o) {
		if (plan == null)
			return o.getClass().getName();
		return new StringBuffer().append(plan.name).append(".").append(method).toString();
	}

	/**
	 * Synchronized so lines from concurrent callers are appended whole, one after another.
	 */
	synchronized void step(String s) {
		log.append(s + "\n");
	}

	/** The task enters a plan method: the variables are shown afresh. */
	public void enterMethod(BAPI_Plan plan, String method, Object fsm) {
		variables.setRowCount(0);
		step("enter " + where(plan, method, fsm));
	}

	/** The task enters an event. */
	public void enterEvent(Object ev) {
		variables.setRowCount(0);
		step("event " + ev.getClass().getName());
	}

	/** Node or link id of the plan method (or event) has the status CURRENT, PASSED or FAILED. */
	public void showStatus(BAPI_Plan plan, String method, Object o, String id, String status) {
		step(where(plan, method, o) + " " + id + " " + status);
	}

	/** Redraws the log. */
	public void repaintLog(BAPI_Plan plan, String method, Object o) {
		// The arguments are not used; the whole log is redrawn.
		log.repaint();
	}

	/** Sets the value of a variable, adding its row the first time. */
	public synchronized void setVariable(BAPI_Plan plan, String method, Object o, String name, String type, String val) {
		// Rows match on the name column (1) and only the value column (2) is updated, so a row
		// keeps the type it was first added with.
		for (int i = 0; i < variables.getRowCount(); i++)
			if (name.equals(variables.getValueAt(i, 1))) {
				variables.setValueAt(val, i, 2);
				return;
			}
		variables.addRow(new Object[] {type, name, val});
	}

	/** Redraws the variables. */
	public void repaintVariables() {
		variables.fireTableDataChanged();
	}

	/** Redraws the window, e.g. after the descriptive mode changed. */
	public void repaint() {
		// A window whose buildWindow never ran has no frame and is skipped.
		if (frame != null)
			frame.repaint();
	}

	public void clearedApplicable(Object ev) {
		step("applicable plans cleared");
	}

	public void applicablePlan(PlanIntrospection intro, String vars, Object ev) {
		step("applicable " + intro.getPlanName() + " [" + vars + "]");
	}

	public void clearedFailure(Object ev) {
		step("failed plans cleared");
	}

	public void failedPlan(PlanIntrospection intro, String vars, Object ev) {
		step("failed " + intro.getPlanName() + " [" + vars + "]");
	}

	public void chosePlan(PlanIntrospection intro, Object ev) {
		step("chose " + intro.getPlanName());
	}
}
