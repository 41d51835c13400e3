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
class CompilerPanel extends oOdinoSN
{
/** The owning window */
	onSuxOzM window;
	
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
	public CompilerPanel (oibxMwww context, onSuxOzM _window)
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
			public void actionPerformed (ActionEvent e) {window.omRsucsN(false);}
		});


		//	layout components
		JPanel top = omdICzWn();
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
		oocvOlLc(compileButton);

		//	associate action listeners for compiling
		cleanUpButton.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {oiClDdil.odDWnizM();}
		});
		compileButton.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				// The Compile button doubles as Stop while a compile runs; its label, set by
				// setRunning and omP0zRuc, selects the action.
				if (compileButton.getLabel().equals("Stop")) {
					oiClDdil.oCWpmCzO();
				} else {
					oiClDdil.oDMvnipr();
				}
			}
		});

		//	set key stroke for Return key
		oNMvpdSu(this.getComponents());
	}

/**
 * Visually turn off certain buttons as the compiler runs.
 */
	void setRunning ()
	{
		cleanUpButton.setEnabled(false);
		compileButton.setLabel("Stop");
		window.oiCzMwDd.oOlLIPwv.setEnabled(true);
	}

/**
 * Visually turn on certain buttons as the compiler stops.
 */
	void omP0zRuc ()
	{
		// The superclass reset runs first, then this panel restores its own buttons.
		super.omP0zRuc();

		cleanUpButton.setEnabled(true);
		compileButton.setLabel("Compile");
		window.oiCzMwDd.oOlLIPwv.setEnabled(false);
	}
	
/**
 * Save compiler values to the properties.
 */
	void saveSettings ()
	{
		String javaArgs = orP0ClLc.getText();
		// Keys pass through oimPwDrd before storage, and loadSettings uses the same call so both
		// read and write the same property names.
		oL0Pssux.oxOPsNdc.setProperty(oiClDdil.oimPwDrd(JAVA_ARGS_KEY), javaArgs);
		
		String extraArgs = ou0ClICz.getText();
		oL0Pssux.oxOPsNdc.setProperty(oiClDdil.oimPwDrd(EXTRA_ARGS_KEY), extraArgs);
		
		// Changes are written out only here; setProperty alone does not persist them.
		oL0Pssux.oxOPsNdc.store();
	}
	
/**
 * Load compiler values from the properties.
 */
	void loadSettings ()
	{
		// An empty default leaves the field blank when no setting has been saved yet.
		String javaArgs = Properties.getStringProperty(oiClDdil.oimPwDrd(JAVA_ARGS_KEY), "");
		orP0ClLc.setText(javaArgs);
		
		String extraArgs = Properties.getStringProperty(oiClDdil.oimPwDrd(EXTRA_ARGS_KEY), "");
		ou0ClICz.setText(extraArgs);
	}
}
