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
		public TraceTextual oirrMDrW;
		public int ovRsNrML;

		public String toString() {
			return new StringBuffer().append(name).append(" (").append(agentClass).append(")").toString();
		}
	}

	static TraceManager instance = null;

	public AgentExecutionPanel oizR0P0C;
	/** The open TraceWindows. */
	public Vector odxOzOlS = new Vector();
	/** Belief sets and databases are shown in full rather than by size. */
	public boolean oRizMvOz = false;

	Vector listeners = new Vector();
	JFrame frame;

	public static synchronized TraceManager oLuoDrMw() {
		if (instance == null)
			instance = new TraceManager();
		return instance;
	}

	TraceManager() {
		frame = new JFrame("Plan Tracing");
		oizR0P0C = new AgentExecutionPanel(frame);
		frame.getContentPane().add(oizR0P0C);
		oizR0P0C.planTraceBox.setSelected(true);
		oizR0P0C.agentCombo.addItem("");
		listeners.addElement(new TraceControlListener());

		oizR0P0C.planTraceBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean b = oizR0P0C.planTraceBox.isSelected();
				for (int i = 0; i < listeners.size(); i++)
					((PlanNodeListener) listeners.elementAt(i)).onEnabledChanged(b, TraceManager.this);
			}
		});
		oizR0P0C.descriptiveBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				oRizMvOz = oizR0P0C.descriptiveBox.isSelected();
				for (int i = 0; i < listeners.size(); i++)
					((PlanNodeListener) listeners.elementAt(i)).onVisibleChanged(oRizMvOz, TraceManager.this);
			}
		});
		oizR0P0C.agentCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int idx = oizR0P0C.agentCombo.getSelectedIndex();
				Object o = oizR0P0C.agentCombo.getSelectedItem();
				if (o instanceof AgentInfo) {
					int mode = ((AgentInfo) o).ovRsNrML;
					(mode == 1 ? oizR0P0C.runButton : oizR0P0C.stopButton).setSelected(true);
				}
				else
					oizR0P0C.blankButton.setSelected(true);
				for (int i = 0; i < listeners.size(); i++)
					((PlanNodeListener) listeners.elementAt(i)).onIndexChanged(idx, TraceManager.this);
			}
		});
		addModeButton(oizR0P0C.stopButton, 0);
		addModeButton(oizR0P0C.runButton, 1);
		addModeButton(oizR0P0C.stepButton, 2);
	}

	void addModeButton(javax.swing.JToggleButton button, final int mode) {
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object o = oizR0P0C.agentCombo.getSelectedItem();
				if (!(o instanceof AgentInfo))
					return;
				for (int i = 0; i < listeners.size(); i++)
					((PlanNodeListener) listeners.elementAt(i)).onAgentChanged((AgentInfo) o, mode, TraceManager.this);
			}
		});
	}

	/** Adds a traced agent; it starts in run mode when the execute mode box is ticked. */
	public synchronized AgentInfo oibNdcvO(String name, String agentClass, TraceTextual tracer) {
		AgentInfo info = new AgentInfo();
		info.name = name;
		info.agentClass = agentClass;
		info.oirrMDrW = tracer;
		info.ovRsNrML = oizR0P0C.executeModeBox.isSelected() ? 1 : 0;
		oizR0P0C.agentCombo.addItem(info);
		return info;
	}

	/** Whether plan tracing is on. */
	public boolean orrMLIP0() {
		return oizR0P0C.planTraceBox.isSelected();
	}

	/** The transition delay in seconds. */
	public int oNnxOzOC() {
		String s = oizR0P0C.delayField.getText().trim();
		try {
			return (s.length() == 0) ? 0 : Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Shows the control window. */
	public void oxzOPssN() {
		if (!frame.isVisible()) {
			frame.pack();
			frame.setVisible(true);
		}
	}
}
