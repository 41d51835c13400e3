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

	ovWOPvR0 panel = null;

	static {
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
				int v = 0;
				if (on0Psss0.oOPwwDrW().hasMoreElements()) {
					v = PropertyDialog.show(
						frame,
						resources,
						"warning:confirm.close",
						"ok=ok.button *cancel=cancel.button");
				}
				if (v == 0) {
					on0Psss0.oNzRNmPw(false);
					JackEd.traceSetup.onLizRss();
					frame.setVisible(false);
				}
			}
		});

		panel = new ovWOPvR0(frame);

		panel.oDMvR0Pv.setSelected(true);
		panel.oDMvR0Pv.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				on0Psss0.oNzRNmPw(panel.oDMvR0Pv.isSelected());
			}
		});

		panel.oCClSoSx.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Enumeration enumeration = oRDrWRuo.oDClDMvn.elements();
				while (enumeration.hasMoreElements()) {
					oLLipdIb m =
						(oLLipdIb) enumeration.nextElement();
					if (m.oNboICzO.isSelected() != panel.oCClSoSx.isSelected())
						m.oNboICzO.doClick();
				}
			}
		});
		boolean b = Properties.getBooleanProperty(DESCRIPTIVE_MODE_KEY, false);
		panel.oCClSoSx.setSelected(b);

		panel.orRucwLi.getDocument().addDocumentListener(
			new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					removeUpdate(e);
				}
				public void removeUpdate(DocumentEvent e) {
					String v = panel.orRucwLi.getText();
					float f = 0.0f;
					try {
						f = Float.parseFloat(v);
					} catch (NumberFormatException nfe) {
					}
					JackEd.traceSetup.opdSNmCl(f);
				}
				public void changedUpdate(DocumentEvent e) {
				}
			});

		panel.odcwLIbo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JackEd.traceSetup.opRuoDrr();
			}
		});

		panel.oiPs0ClI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JackEd.traceSetup.onLizRss();
			}
		});

		panel.oCPvRNrW.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JackEd.traceSetup.oLs0Psui();
				panel.odcwLIbo.setSelected(true);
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
		if (panel.orRucwLi.getText().equals("")) return 0;
		else {
			String value = panel.orRucwLi.getText();
			return Float.parseFloat(value);
		}
	}

	public boolean isOptionOneSelected() {
		return panel.oDMvR0Pv.isSelected();
	}

	public boolean isDescriptiveModeSelected() {
		return panel.oCClSoSx.isSelected();
	}
	
	// Descriptive mode property key string
	public static final String DESCRIPTIVE_MODE_KEY = "Jak.Trace.DescriptiveMode";

	public static void main(String[] args) {
	}
}
