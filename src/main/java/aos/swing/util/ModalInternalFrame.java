/*
 * Shows a component, often a JOptionPane, in an internal frame on the desktop's popup layer, and
 * makes setVisible(true) block the caller until the frame is hidden. The constructor adds the
 * component, then sizes and places the frame: it uses the preferred size and centres the frame
 * unless explicit values are given. For an option pane, a property listener hides the frame once
 * the pane's value or input value changes. setVisible(true) leads to showModallyOnDesktop, which
 * adds, selects and shows the frame and then runs Utils.dispatchFilteredEventsWhileVisible on the
 * event thread. When that call returns, it closes the frame, removes it from the desktop and
 * disposes it.
 */
package aos.swing.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A modal internal frame. <code>setVisible(true)</code> shows it on the
 * popup layer of the desktop and blocks, dispatching events, until it is
 * hidden again.
 */
public class ModalInternalFrame extends JInternalFrame {
	/**
	 * Desktop used to centre the frame, to host it on the popup layer and to remove it again.
	 */
	protected JDesktopPane desktop;

	/**
	 * Sets the width and height from the the component pased in.
	 */
	public ModalInternalFrame(String title, JDesktopPane desktop,
			Component component) {
		// The -1 values for x, y, width and height select the preferred size and a position
		// centred on the desktop.
		this(title, desktop, component, -1, -1, -1, -1, true, true);
	}

	public ModalInternalFrame(String title, JDesktopPane desktop,
			Component component, boolean resizeable, boolean closeable) {
		this(title, desktop, component, -1, -1, -1, -1, resizeable, closeable);
	}

	public ModalInternalFrame(String title, JDesktopPane desktop,
			Component component, int width, int height) {
		this(title, desktop, component, -1, -1, width, height, true, true);
	}

	public ModalInternalFrame(String title, JDesktopPane desktop,
			Component component, int x, int y, int width, int height,
			boolean resizeable, boolean closeable) {
		super(title, resizeable, closeable);
		this.desktop = desktop;
		Utils.findFrame(desktop).getRootPane();

		getContentPane().add(component, BorderLayout.CENTER);

		// For an option pane, the frame hides itself once a button is pressed or input is entered,
		// so no extra close handling is needed.
		if (component instanceof JOptionPane) {
			final JOptionPane pane = (JOptionPane) component;
			pane.addPropertyChangeListener(new PropertyChangeListener() {
				private final JOptionPane optionPane = pane;
				private final ModalInternalFrame outerFrame = ModalInternalFrame.this;

				public void propertyChange(PropertyChangeEvent evt) {
					// The visibility check makes value changes before the frame is shown, or after
					// it is hidden, do nothing.
					if (outerFrame.isVisible()
							&& (evt.getPropertyName().equals(
									optionPane.VALUE_PROPERTY) || evt
									.getPropertyName().equals(
											optionPane.INPUT_VALUE_PROPERTY))) {
						outerFrame.stopShowing();
					}
				}
			});
		}
		// Client property read by the look and feel, asking it to draw the frame as an option
		// dialog.
		putClientProperty("JInternalFrame.frameType", "optionDialog");

		// A size is applied only when both width and height are zero or more; with width 300 and
		// height -1 the preferred size is used instead.
		if (width >= 0 && height >= 0)
			setSize(width, height);
		else {
			Dimension size = getPreferredSize();
			setSize(size.width, size.height);
		}
		if (x >= 0 && y >= 0)
			setLocation(x, y);
		else {
			// Centring reads getSize after sizing, so sizing must come first: on an 800x500
			// desktop a 300x100 frame goes to (250, 200); a frame larger than the desktop gets a
			// negative offset.
			Dimension size = getSize();
			Dimension desktopSize = desktop.getSize();
			setLocation((desktopSize.width - size.width) / 2,
					(desktopSize.height - size.height) / 2);
		}
	}

	/**
	 * Runs once the modal wait ends: a veto of the close is ignored so that hiding, removal and
	 * disposal still happen.
	 */
	public void removeAndDispose() {
		try {
			setClosed(true);
		} catch (PropertyVetoException ignore) {
		}
		setVisible(false);
		desktop.remove(this);
		dispose();
	}

	/**
	 * Showing starts the blocking path only if the frame is not yet visible, so a second call on a
	 * shown frame returns at once; hiding only hides, which ends the wait.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			if (!isVisible())
				showModallyOnDesktop(desktop, this);
		} else {
			stopShowing();
		}
	}

	/**
	 * Calls the superclass directly; going through the overridden setVisible would start
	 * showModallyOnDesktop again.
	 */
	protected void startShowing() {
		super.setVisible(true);
	}

	protected void stopShowing() {
		super.setVisible(false);
	}

	protected void showModallyOnDesktop(JDesktopPane desktop,
			ModalInternalFrame modalFrame) {
		// The popup layer keeps this frame above frames on the default layer, such as those in
		// main.
		desktop.add(modalFrame, JLayeredPane.POPUP_LAYER);
		try {
			modalFrame.setSelected(true);
		} catch (PropertyVetoException ignore) {
		}
		modalFrame.startShowing();

		// On the event thread the events are dispatched inside this call; on any other thread
		// invokeAndWait runs the same wait on the event thread and blocks the caller until it
		// ends; in both cases exceptions are ignored and the frame is then removed and disposed.
		if (SwingUtilities.isEventDispatchThread()) {
			try {
				Utils.dispatchFilteredEventsWhileVisible(modalFrame);
			}
			catch (Exception ignore) {
			}
			modalFrame.removeAndDispose();
		}
		else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					private final ModalInternalFrame frame = modalFrame;

					public void run() {
						try {
							Utils.dispatchFilteredEventsWhileVisible(frame);
						} catch (Exception ignore) {
						}
					}
				});
			} catch (Exception ignore) {
			}
			modalFrame.removeAndDispose();
		}
	}

	// for testing purposes
	public static void main(String[] args) {
		// Demo desktop: the Open button shows a Yes/No option pane modally, and two other frames
		// print focus changes to standard error.
		JFrame frame = new JFrame("Modal Internal Frame");
		final JDesktopPane desktop = new JDesktopPane();

		ActionListener listener = new ActionListener() {
			Integer yesOption = new Integer(JOptionPane.YES_OPTION);
			Integer noOption = new Integer(JOptionPane.NO_OPTION);

			public void actionPerformed(ActionEvent e) {
				JOptionPane optionPane = new JOptionPane("Print?",
						JOptionPane.QUESTION_MESSAGE,
						JOptionPane.YES_NO_OPTION);
				ModalInternalFrame internalFrame = new ModalInternalFrame(
						"Really Modal", desktop, optionPane);
				internalFrame.setVisible(true);
				// The value is read only after setVisible returns, since that call blocks until
				// the pane has hidden the frame; any value other than the YES or NO integers
				// prints Input Error.
				Object result = optionPane.getValue();
				if (result.equals(yesOption))
					System.out.println("Selected Yes");
				else if (result.equals(noOption))
					System.out.println("Selected No");
				else
					System.err.println("Input Error");
			}
		};

		JInternalFrame opener = new JInternalFrame("Opener");
		desktop.add(opener);
		JButton button = new JButton("Open");
		button.addActionListener(listener);
		opener.getContentPane().add(button, BorderLayout.CENTER);
		opener.setBounds(25, 25, 200, 100);
		opener.setVisible(true);

		JInternalFrame o2 = new JInternalFrame("Other 2");
		desktop.add(o2);
		JTextField text = new JTextField("text:");
		o2.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				System.err.println("got focus");
			}

			public void focusLost(FocusEvent e) {
				System.err.println("lost focus");
			}
		});
		o2.getContentPane().add(text, BorderLayout.CENTER);
		o2.setBounds(250, 150, 200, 100);
		o2.setVisible(true);

		JInternalFrame o3 = new JInternalFrame("Other 3");
		desktop.add(o3);
		o3.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				System.err.println("got focus");
			}

			public void focusLost(FocusEvent e) {
				System.err.println("lost focus");
			}
		});
		text = new JTextField("text:");
		o3.getContentPane().add(text, BorderLayout.CENTER);
		o3.setBounds(350, 250, 200, 100);
		o3.setVisible(true);

		frame.getContentPane().add(desktop, BorderLayout.CENTER);
		frame.setSize(800, 500);
		frame.setVisible(true);
	}
}
