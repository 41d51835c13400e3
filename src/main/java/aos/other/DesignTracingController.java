/*
 * A single controller builds a Swing window whose controls drive design-link tracing, and its
 * static initializer creates the instance and builds the frame before any caller can reach it.
 * getFrame builds the frame once and wires the controls. The tracing box switches DesignLinks on
 * or off, and the descriptive box brings every open trace view into line with it. The delay field
 * feeds JackEd.traceSetup, and the stop, run and step buttons switch its synchronous stepping. The
 * accessors read the controls' current state, and closing the window turns tracing off.
 */
package aos.other;

import aos.jack.ed.JackEd;
import aos.swing.util.PropertyDialog;
import aos.util.Properties;
import aos.util.PropertyResources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DesignTracingController {

	static DesignTracingController instance = null;
	public static PropertyResources resources =
		new PropertyResources("aos/jack/ed/resources/DesignTracingController-i18n");

	JFrame frame = null;

	DesignTracingView panel = null;

	static {
		// Building the frame here means show and the accessors never see a null frame or panel.
		instance = new DesignTracingController();
		instance.getFrame();
	}

	public JFrame getFrame() {
		if (frame != null)
			return frame;
		
		frame = new JFrame(resources.getStringProperty("main.title.text"));
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// With no diagram elements, v stays 0 and the window closes without asking;
				// otherwise it closes only if the dialog returns 0.
				int v = 0;
				if (DesignLinks.diagramElements().hasMoreElements()) {
					v = PropertyDialog.show(
						frame,
						resources,
						"warning:confirm.close",
						"ok=ok.button *cancel=cancel.button");
				}
				if (v == 0) {
					DesignLinks.setActive(false);
					JackEd.traceSetup.disableSync();
					frame.setVisible(false);
				}
			}
		});

		panel = new DesignTracingView(frame);

		panel.designTracingBox.setSelected(true);
		panel.designTracingBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DesignLinks.setActive(panel.designTracingBox.isSelected());
			}
		});

		panel.traceDescriptiveBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Enumeration enumeration = TraceDesignPanel.openPanels.elements();
				while (enumeration.hasMoreElements()) {
					DesignViewBase m =
						(DesignViewBase) enumeration.nextElement();
					// Clicking only mismatched toggles runs each view's own listeners and leaves
					// views already in line unchanged.
					if (m.toggleButton.isSelected() != panel.traceDescriptiveBox.isSelected())
						m.toggleButton.doClick();
				}
			}
		});
		// The starting mode comes from a stored property and defaults to false; setSelected fires
		// no action event, so open views are not toggled here.
		boolean b = Properties.getBooleanProperty(DESCRIPTIVE_MODE_KEY, false);
		panel.traceDescriptiveBox.setSelected(b);

		panel.transitionDelayField.getDocument().addDocumentListener(
			new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					// Insert and remove share one parse; empty or unparsable text sets a delay of
					// 0, so "1.5" gives 1.5 and "abc" gives 0.
					removeUpdate(e);
				}
				public void removeUpdate(DocumentEvent e) {
					String v = panel.transitionDelayField.getText();
					float f = 0.0f;
					try {
						f = Float.parseFloat(v);
					} catch (NumberFormatException nfe) {
					}
					JackEd.traceSetup.setDelaySeconds(f);
				}
				public void changedUpdate(DocumentEvent e) {
				}
			});

		panel.stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JackEd.traceSetup.markSynchronous();
			}
		});

		panel.runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JackEd.traceSetup.disableSync();
			}
		});

		panel.stepButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JackEd.traceSetup.enableSync();
				// After stepping, the stop button is shown selected.
				panel.stopButton.setSelected(true);
			}
		});

		frame.getContentPane().add(panel);
		frame.pack();

		return frame;
	}

	public void show() {
		frame.show();
	}

	public static DesignTracingController getInstance() {
		return instance;
	}

	public float getFloatValue() {
		// Empty text gives 0, but other unparsable text throws NumberFormatException, unlike the
		// field's listener.
		if (panel.transitionDelayField.getText().equals("")) return 0;
		else {
			String value = panel.transitionDelayField.getText();
			return Float.parseFloat(value);
		}
	}

	public boolean isOptionOneSelected() {
		return panel.designTracingBox.isSelected();
	}

	public boolean isDescriptiveModeSelected() {
		return panel.traceDescriptiveBox.isSelected();
	}
	
	// Descriptive mode property key string
	public static final String DESCRIPTIVE_MODE_KEY = "Jak.Trace.DescriptiveMode";

	public static void main(String[] args) {
	}
}
