/*
 * Builds a Swing panel with two titled sections stacked vertically: global settings (plan tracing,
 * descriptive tracing, execute mode and a digits-only transition delay field) and agent controls
 * (an agent combo box above stop, run and step toggle buttons). All of the controls are public
 * fields, so other code reads their state and attaches listeners after construction. The three
 * visible buttons share a ButtonGroup with a hidden fourth button, and they are sized to matching
 * squares. Labels and titles come from the shared PropertyResources bundle, and icons come from
 * IconCache under ICON_PATH.
 */
package aos.other;

import aos.swing.util.IconCache;
import aos.util.PropertyResources;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class AgentExecutionPanel extends JPanel {
	// tracing options
	public JCheckBox planTraceBox, descriptiveBox;

	// execute mode checkbox
	public JCheckBox executeModeBox;

	// agent selector
	public JComboBox agentCombo;

	// the agent control buttons
	public JToggleButton runButton, stepButton, stopButton;

	/**
	 * Added to the button group but never to any panel; selecting it leaves stop, run and step all
	 * appearing unselected, which a lone ButtonGroup of the three cannot do once one has been
	 * selected.
	 */
	public JToggleButton blankButton; // invisible button -- see below

	public JPanel agentPanel;

	public JPanel controlPanel;

	public JTextField delayField;

	/**
	 * Shared by every instance; the keys read in the constructor must exist in this bundle for the
	 * labels to have text.
	 */
	public static PropertyResources resources = new PropertyResources(
			"aos/jack/ed/resources/AgentExecutionView-i18n");

	protected static final String ICON_PATH = "aos/ext/icons/";

	protected static final int GAP_SIZE = 10;

	/**
	 * Kept only for reference; the layout code below never reads it.
	 */
	protected JFrame frame = null;

	public AgentExecutionPanel(JFrame frame) {
		this.frame = frame;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// set up the combo box and check boxes
		agentCombo = new JComboBox();
		planTraceBox = new JCheckBox(resources
				.getStringProperty("global.planTracing.checkBox.label"));
		descriptiveBox = new JCheckBox(resources
				.getStringProperty("global.traceDescriptive.checkBox.label"));
		executeModeBox = new JCheckBox(resources
				.getStringProperty("global.executeMode.checkBox.label"));
		JLabel delayLabel = new JLabel(resources
				.getStringProperty("global.transitionDelay.text"));
		// the delay field accepts digits only
		delayField = new JTextField(new PlainDocument() {
			public void insertString(int offs, String str, AttributeSet a)
					throws BadLocationException {
				if (str == null) {
					return;
				}
				for (int i = 0; i < str.length(); i++) {
					if (!Character.isDigit(str.charAt(i))) {
						return;
					}
				}
				super.insertString(offs, str, a);
			}
		}, "0", 0);

		// assemble the (sort of) toolbar for the global settings
		controlPanel = new JPanel();
		controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.Y_AXIS));
		controlPanel.setBorder(BorderFactory.createTitledBorder(resources
				.getStringProperty("main.global.panel.label")));
		Box box = Box.createHorizontalBox();
		box.add(planTraceBox);
		box.add(Box.createHorizontalStrut(GAP_SIZE));
		// The glue pushes descriptiveBox toward the right edge when the panel is wider than its
		// preferred size.
		box.add(Box.createHorizontalGlue());
		box.add(descriptiveBox);

		controlPanel.add(box);
		box = Box.createHorizontalBox();
		box.add(executeModeBox);
		box.add(Box.createHorizontalGlue());
		controlPanel.add(Box.createVerticalStrut(GAP_SIZE));
		controlPanel.add(box);

		box = Box.createHorizontalBox();
		box.add(delayLabel);
		box.add(Box.createHorizontalStrut(GAP_SIZE));
		box.add(delayField);
		controlPanel.add(Box.createVerticalStrut(GAP_SIZE));
		controlPanel.add(box);
		add(controlPanel);

		// assemble the JPanel for the Agent controls
		agentPanel = new JPanel();
		agentPanel.setLayout(new BoxLayout(agentPanel, BoxLayout.Y_AXIS));
		agentPanel.setBorder(BorderFactory.createTitledBorder(resources
				.getStringProperty("main.agent.panel.label")));

		agentPanel.add(agentCombo);

		JPanel agentButtonPanel = new JPanel();

		// add the three agent buttons
		stopButton = new JToggleButton(IconCache.findIcon(ICON_PATH
				+ "Stop.gif"));
		runButton = new JToggleButton(IconCache.findIcon(ICON_PATH + "Play.gif"));
		stepButton = new JToggleButton(IconCache.findIcon(ICON_PATH + "Step.gif"));
		blankButton = new JToggleButton();

		// set fonts and text positions
		Font buttonFont = new Font("SansSerif", Font.PLAIN, 10);
		stopButton.setFont(buttonFont);
		stopButton.setText(resources.getStringProperty("agent.stop.button.label"));
		stopButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		stopButton.setHorizontalTextPosition(SwingConstants.CENTER);
		runButton.setFont(buttonFont);
		runButton.setText(resources.getStringProperty("agent.run.button.label"));
		runButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		runButton.setHorizontalTextPosition(SwingConstants.CENTER);
		stepButton.setFont(buttonFont);
		stepButton.setText(resources.getStringProperty("agent.step.button.label"));
		stepButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		stepButton.setHorizontalTextPosition(SwingConstants.CENTER);

		// add the buttons to the panel and the group
		agentButtonPanel.add(stopButton);
		agentButtonPanel.add(runButton);
		agentButtonPanel.add(stepButton);
		ButtonGroup bg = new ButtonGroup();
		bg.add(stopButton);
		bg.add(runButton);
		bg.add(stepButton);
		bg.add(blankButton);
		// Stop starts selected, so the group begins in a definite state before any listener runs.
		stopButton.setSelected(true);

		// set the preferred button sizes
		int size = (int) Math.max(stopButton.getMinimumSize().getWidth(), Math
				.max(runButton.getMinimumSize().getWidth(), stepButton
						.getMinimumSize().getWidth()));
		size = (int) Math.max(size, Math.max(stopButton.getMinimumSize()
				.getHeight(), Math.max(runButton.getMinimumSize().getHeight(),
				stepButton.getMinimumSize().getHeight())));
		stopButton.setPreferredSize(new Dimension(size, size));
		runButton.setPreferredSize(new Dimension(size, size));
		stepButton.setPreferredSize(new Dimension(size, size));

		agentPanel.add(Box.createVerticalStrut(GAP_SIZE));
		agentPanel.add(agentButtonPanel);
		add(agentPanel);
	}

	/**
	 * Standalone preview that shows the panel in a bare frame, with no listeners attached to its
	 * controls.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		AgentExecutionPanel panel = new AgentExecutionPanel(frame);
		frame.getContentPane().add(panel);
		frame.pack();
		frame.show();
	}
}
