package aos.other;

import aos.swing.util.Utils;
import aos.util.Properties;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Panel for compiler settings and compile controls.
 */
class CompilerPanel extends FileListTab
{
/** The owning window */
	JackCompilerUtility window;
	
/** Clean up button */
	JButton cleanUpButton;
	
/** Compile button */
	JButton compileButton;

/** Properties keys */
	private static final String JAVA_ARGS_KEY  = "Compile.JavaArgs";
	private static final String EXTRA_ARGS_KEY = "Compile.ExtraArgs";

/**
 * Create & layout UI components.
 */
	public CompilerPanel (ProjectFile context, JackCompilerUtility _window)
	{
		super(context,_window);

		//	create UI components
		window = _window;
		cleanUpButton = new JButton("Clean Up");
		compileButton = new JButton("Compile");
		JButton save = new JButton("Save Settings");
		save.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {saveSettings();}
		});
		JButton close = new JButton("Close");				// closing is handled by the window
		close.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {window.setWindowVisible(false);}
		});


		//	layout components
		JPanel top = filesAndArgsPanel();
		JPanel bottom = new JPanel();
		bottom.setLayout(new BoxLayout(bottom, BoxLayout.X_AXIS));
		bottom.setBorder(new EmptyBorder(10,0,0,0));
		// Button order follows platform convention: outside Windows the primary Compile button
		// sits at the right end, on Windows it leads a centred group.
		if (!Utils.isWindows()) {
			bottom.add(save);
			bottom.add(Box.createHorizontalGlue());
			bottom.add(close);
			bottom.add(Box.createHorizontalStrut(12));
			bottom.add(cleanUpButton);
			bottom.add(Box.createHorizontalStrut(12));
			bottom.add(compileButton);

		} else {
			bottom.add(Box.createHorizontalGlue());
			bottom.add(compileButton);
			bottom.add(Box.createHorizontalStrut(12));
			bottom.add(cleanUpButton);
			bottom.add(Box.createHorizontalStrut(12));
			bottom.add(save);
			bottom.add(Box.createHorizontalStrut(12));
			bottom.add(close);
			bottom.add(Box.createHorizontalGlue());
		}

		// layout panel
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(10,14,14,10));
		add(top, BorderLayout.CENTER);
		add(bottom, BorderLayout.SOUTH);
		
		//	load previous settings
		loadSettings();
		
		//	set focus to Compile button
		setDefaultButton(compileButton);

		//	associate action listeners for compiling
		cleanUpButton.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {host.cleanProject();}
		});
		compileButton.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				// The Compile button doubles as Stop while a compile runs; its label, set by
				// setRunning and reset, selects the action.
				if (compileButton.getLabel().equals("Stop")) {
					host.stopProcess();
				} else {
					host.compileProject();
				}
			}
		});

		//	set key stroke for Return key
		addFocusListeners(this.getComponents());
	}

/**
 * Visually turn off certain buttons as the compiler runs.
 */
	void setRunning ()
	{
		cleanUpButton.setEnabled(false);
		compileButton.setLabel("Stop");
		window.outputPanel.stopButton.setEnabled(true);
	}

/**
 * Visually turn on certain buttons as the compiler stops.
 */
	void reset ()
	{
		// The superclass reset runs first, then this panel restores its own buttons.
		super.reset();

		cleanUpButton.setEnabled(true);
		compileButton.setLabel("Compile");
		window.outputPanel.stopButton.setEnabled(false);
	}
	
/**
 * Save compiler values to the properties.
 */
	void saveSettings ()
	{
		String javaArgs = javaArgsField.getText();
		// Keys pass through getPreferenceKey before storage, and loadSettings uses the same call so both
		// read and write the same property names.
		CompilerOptionsPanel.config.setProperty(host.getPreferenceKey(JAVA_ARGS_KEY), javaArgs);
		
		String extraArgs = extraArgsField.getText();
		CompilerOptionsPanel.config.setProperty(host.getPreferenceKey(EXTRA_ARGS_KEY), extraArgs);
		
		// Changes are written out only here; setProperty alone does not persist them.
		CompilerOptionsPanel.config.store();
	}
	
/**
 * Load compiler values from the properties.
 */
	void loadSettings ()
	{
		// An empty default leaves the field blank when no setting has been saved yet.
		String javaArgs = Properties.getStringProperty(host.getPreferenceKey(JAVA_ARGS_KEY), "");
		javaArgsField.setText(javaArgs);
		
		String extraArgs = Properties.getStringProperty(host.getPreferenceKey(EXTRA_ARGS_KEY), "");
		extraArgsField.setText(extraArgs);
	}
}
