package aos.jack.sim.jse;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Tool bar of the editor: zoom (percent of one pixel per unit), the distance calculator, copy,
 * paste and rotation of the selected scene agent. Its commands go to the controller of the open
 * scenario.
 */
public class EditorToolBar extends JToolBar {
	/**
	 * Kept ascending; showZoom relies on the order to find where a new level goes.
	 */
	private static final String[] ZOOM_LEVELS = { "25", "50", "75", "100", "150", "200", "400" };

	private JComboBox zoomBox;
	private JToggleButton distanceButton;
	private JButton copyButton;
	private JButton pasteButton;
	private JButton rotateLeftButton;
	private JButton rotateRightButton;
	private ActionListener listener;

	public EditorToolBar(int width, int height) {
		setPreferredSize(new Dimension(width, height));
		setFloatable(false);

		add(new JLabel("Zoom % "));
		zoomBox = new JComboBox(ZOOM_LEVELS);
		zoomBox.setSelectedItem("100");
		zoomBox.setMaximumSize(new Dimension(80, height));
		// The listener gets "Zoom" as the action command of a choice.
		zoomBox.setActionCommand("Zoom");
		add(zoomBox);
		addSeparator();

		distanceButton = (JToggleButton)button(new JToggleButton(), "distance.gif", "Toggle Distance Calculator");
		addSeparator();
		copyButton = (JButton)button(new JButton(), "copy.gif", "Copy");
		pasteButton = (JButton)button(new JButton(), "paste.gif", "Paste");
		addSeparator();
		rotateLeftButton = (JButton)button(new JButton(), "rotateleft.gif", "Rotate agent anti-clockwise");
		rotateRightButton = (JButton)button(new JButton(), "rotateright.gif", "Rotate agent clockwise");

		// Starts with no listener, so zoom and the distance calculator stay off until a controller
		// is set.
		setCommandListener(null);
		setCopyEnabled(false);
		setPasteEnabled(false);
		setRotateEnabled(false);
	}

	private AbstractButton button(AbstractButton button, String icon, String command) {
		// The command text is also the tooltip; icons are loaded through JackSimEditor from
		// IMAGE_PATH.
		button.setIcon(new ImageIcon(JackSimEditor.class.getResource(JackSimEditor.IMAGE_PATH + icon)));
		button.setToolTipText(command);
		button.setActionCommand(command);
		add(button);
		return button;
	}

	/**
	 * Sends the tool bar's commands to listener (none if null) instead of the previous one.
	 */
	public void setCommandListener(ActionListener listener) {
		AbstractButton[] buttons = { distanceButton, copyButton, pasteButton, rotateLeftButton, rotateRightButton };
		for (int i = 0; i < buttons.length; i++) {
			// Removing the previous listener first ensures a listener is never added twice.
			buttons[i].removeActionListener(this.listener);
			if (listener != null)
				buttons[i].addActionListener(listener);
		}
		zoomBox.removeActionListener(this.listener);
		if (listener != null)
			zoomBox.addActionListener(listener);
		this.listener = listener;
		// The distance calculator is switched off whenever the listener changes.
		distanceButton.setSelected(false);
		setZoomEnabled(listener != null);
	}

	/**
	 * Shows zoom (a percentage, added to the list if it is not there) without telling the
	 * listener.
	 */
	public void showZoom(int zoom) {
		// Unhooked while selecting, so the change does not reach the listener as a user choice.
		zoomBox.removeActionListener(listener);
		int i = 0;
		// Finds the first level at or above zoom: 120 stops at "150" (index 4) and is inserted
		// there, keeping the order.
		while (i < zoomBox.getItemCount() && Integer.parseInt((String)zoomBox.getItemAt(i)) < zoom)
			i++;
		if (i == zoomBox.getItemCount() || Integer.parseInt((String)zoomBox.getItemAt(i)) != zoom)
			zoomBox.insertItemAt(String.valueOf(zoom), i);
		zoomBox.setSelectedIndex(i);
		if (listener != null)
			zoomBox.addActionListener(listener);
	}

	/**
	 * The chosen zoom in percent.
	 */
	public int getZoom() {
		// The box holds only integer strings, so this parses.
		return Integer.parseInt((String)zoomBox.getSelectedItem());
	}

	public void setCopyEnabled(boolean enabled) {
		copyButton.setEnabled(enabled);
	}

	public void setPasteEnabled(boolean enabled) {
		pasteButton.setEnabled(enabled);
	}

	public void setRotateEnabled(boolean enabled) {
		rotateLeftButton.setEnabled(enabled);
		rotateRightButton.setEnabled(enabled);
	}

	/**
	 * Enables the zoom; the distance calculator stays usable so that it can be switched off.
	 */
	public void setZoomEnabled(boolean enabled) {
		zoomBox.setEnabled(enabled);
		// Follows the listener, not enabled.
		distanceButton.setEnabled(listener != null);
	}
}
