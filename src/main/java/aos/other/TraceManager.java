package aos.other;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * The plan tracing control window of an agent process: one AgentExecutionPanel with an entry per
 * traced agent (item 0 stands for no agent), and the TraceWindows of the traced tasks. The panel's
 * controls are passed on to the PlanNodeListeners (a TraceControlListener by default).
 */
public class TraceManager {

	/** A traced agent: its tracer and its execution mode (0 stop/step, 1 run). */
	public static class AgentInfo {
		public String name, agentClass;
		public TraceTextual tracer;
		/**
		 * addAgent stores 0 or 1 here. The combo listener shows the run button only for 1 and the
		 * stop button for any other value.
		 */
		public int executionMode;

		public String toString() {
			return new StringBuffer().append(name).append(" (").append(agentClass).append(")").toString();
		}
	}

	static TraceManager instance = null;

	public AgentExecutionPanel executionPanel;
	/** The open TraceWindows. */
	public Vector traceWindows = new Vector();
	/** Belief sets and databases are shown in full rather than by size. */
	public boolean descriptive = false;

	Vector listeners = new Vector();
	JFrame frame;

	/**
	 * Synchronized so that concurrent first calls build a single window and a single listener
	 * list.
	 */
	public static synchronized TraceManager getInstance() {
		if (instance == null)
			instance = new TraceManager();
		return instance;
	}

	TraceManager() {
		frame = new JFrame("Plan Tracing");
		executionPanel = new AgentExecutionPanel(frame);
		frame.getContentPane().add(executionPanel);
		// Tracing starts on. This is set before the box's listener is attached, so no listener
		// hears of it.
		executionPanel.planTraceBox.setSelected(true);
		// Item 0 is the blank entry for no agent, so agents sit at index 1 onward in the order
		// added. It is added before the combo listener exists, so its selection fires nothing.
		executionPanel.agentCombo.addItem("");
		listeners.addElement(new TraceControlListener());

		executionPanel.planTraceBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean b = executionPanel.planTraceBox.isSelected();
				for (int i = 0; i < listeners.size(); i++)
					((PlanNodeListener) listeners.elementAt(i)).onEnabledChanged(b, TraceManager.this);
			}
		});
		executionPanel.descriptiveBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				descriptive = executionPanel.descriptiveBox.isSelected();
				for (int i = 0; i < listeners.size(); i++)
					((PlanNodeListener) listeners.elementAt(i)).onVisibleChanged(descriptive, TraceManager.this);
			}
		});
		executionPanel.agentCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int idx = executionPanel.agentCombo.getSelectedIndex();
				Object o = executionPanel.agentCombo.getSelectedItem();
				if (o instanceof AgentInfo) {
					int mode = ((AgentInfo) o).executionMode;
					(mode == 1 ? executionPanel.runButton : executionPanel.stopButton).setSelected(true);
				}
				else
					executionPanel.blankButton.setSelected(true);
				for (int i = 0; i < listeners.size(); i++)
					((PlanNodeListener) listeners.elementAt(i)).onIndexChanged(idx, TraceManager.this);
			}
		});
		addModeButton(executionPanel.stopButton, 0);
		addModeButton(executionPanel.runButton, 1);
		addModeButton(executionPanel.stepButton, 2);
	}

	/**
	 * Clicks while the blank entry is selected are dropped. The mode goes to the listeners only;
	 * AgentInfo.executionMode is left unchanged here.
	 */
	void addModeButton(javax.swing.JToggleButton button, final int mode) {
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object o = executionPanel.agentCombo.getSelectedItem();
				if (!(o instanceof AgentInfo))
					return;
				for (int i = 0; i < listeners.size(); i++)
					((PlanNodeListener) listeners.elementAt(i)).onAgentChanged((AgentInfo) o, mode, TraceManager.this);
			}
		});
	}

	/** Adds a traced agent; it starts in run mode when the execute mode box is ticked. */
	public synchronized AgentInfo addAgent(String name, String agentClass, TraceTextual tracer) {
		AgentInfo info = new AgentInfo();
		info.name = name;
		info.agentClass = agentClass;
		info.tracer = tracer;
		info.executionMode = executionPanel.executeModeBox.isSelected() ? 1 : 0;
		executionPanel.agentCombo.addItem(info);
		return info;
	}

	/** Whether plan tracing is on. */
	public boolean isPlanTracing() {
		return executionPanel.planTraceBox.isSelected();
	}

	/** The transition delay in seconds. */
	public int getDelay() {
		String s = executionPanel.delayField.getText().trim();
		try {
			// An empty or non-numeric field gives 0. A negative number is returned as typed, so "
			// -3 " gives -3.
			return (s.length() == 0) ? 0 : Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Shows the control window. */
	public void showWindow() {
		// Packed only when hidden, so a visible window keeps the size it has.
		if (!frame.isVisible()) {
			frame.pack();
			frame.setVisible(true);
		}
	}
}
