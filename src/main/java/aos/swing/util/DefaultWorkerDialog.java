/*
 * Shows a modal "Please wait..." window while a DefaultWorkerRunnable runs on a SwingWorker
 * thread, then closes the window and calls the runnable's finished hook. If the parent is a
 * JDesktopPane the window is a ModalInternalFrame; otherwise it is a JDialog owned by the parent's
 * frame. The run method queues the worker start on the event thread before it shows the window.
 * The worker then waits until the window is visible before doing the task. While the task runs,
 * update can change the message, status and progress from any thread, because it applies the label
 * changes on the event thread.
 */
package aos.swing.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.Box;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class DefaultWorkerDialog {
    public static final int WINDOW_WIDTH = 430;
    public static final int WINDOW_HEIGHT = 150;
    protected JFrame frame = null;
    protected JDesktopPane desktopPane = null;
    protected Container dialogContainer = null;
    protected JProgressBar progressBar = null;
    protected String message = null;
    protected JLabel messageLabel = null;
    protected JLabel statusLabel = null;
    protected SwingWorker worker = null;
    /**
     * Shared and mutable across all instances, so changing it restyles every dialog built
     * afterwards.
     */
    public static Font font = new Font("SansSerif", Font.BOLD, 12);

    public DefaultWorkerDialog(Container parent, String title, String message, DefaultWorkerRunnable runnable) {
        this(parent, title, message, runnable, 0);
    }

    /**
     * A progressBarMax of zero or less builds no progress bar, and then setProgressBarMax and the
     * progress argument of update have no effect.
     */
    public DefaultWorkerDialog(Container parent, String title, String message, DefaultWorkerRunnable runnable,
            int progressBarMax) {
        if (parent instanceof JDesktopPane) {
            desktopPane = (JDesktopPane) parent;
        }
        this.frame = Utils.findFrame(parent);
        this.message = message;

        dialogContainer = buildContent(frame, title, progressBarMax);

        // For a modal JDialog, showing the window blocks the calling thread until the window is
        // hidden, so the constructor returns only after the task finishes.
        run(runnable);
    }

    /**
     * A null runnable shows nothing and starts no worker.
     */
    public void run(DefaultWorkerRunnable runnable) {
        if (runnable != null) {
            runnable.setDialog(this);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    startWorker(runnable);
                }
            });
            // The worker start is queued before the modal show, which blocks, so the event queue
            // can run it while the window is open.
            dialogContainer.setVisible(true);
        }
    }

    public void setProgressBarMax(int max) {
        if (progressBar != null) {
            progressBar.setMaximum(max);
        }
    }

    /**
     * A null message falls back to the constructor's message, a negative progress leaves the bar
     * unchanged, and a null status leaves the status label unchanged.
     */
    public void update(String message, String status, int progress) {
        if (message == null) {
            message = this.message;
        }
        final String msg = message;
        Runnable runnable = new Runnable() {
            public void run() {
                if (progressBar != null && progress >= 0) {
                    progressBar.setValue(progress);
                }
                // A message equal to the literal text "null" is skipped.
                if (msg != null && msg.equals("null") == false) {
                    // This compares by reference against a static last message shared by every
                    // dialog, so only the identical String object skips setText.
                    if (msg != getLastMessage()) {
                        messageLabel.setText(msg);
                    }
                    setLastMessage(msg);
                }
                if (status != null) {
                    // The status is shown with one trailing space added.
                    statusLabel.setText(new StringBuffer().append(status).append(" ").toString());
                }
            }
        };

        // Running directly on the event thread is required, because invokeAndWait cannot be called
        // from that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            //+ Make sure the changes are made from the event-dispatching thread.
            try {
                // This blocks the worker until the labels are updated; any failure is printed and
                // not rethrown.
                SwingUtilities.invokeAndWait(runnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exceptions from the task are printed rather than propagated, so construct still returns and
     * the window still closes.
     */
    protected void runRunnable(DefaultWorkerRunnable runnable) {
        try {
            runnable.run();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void startWorker(final DefaultWorkerRunnable runnable) {
        worker = new SwingWorker() {
            public Object construct() {
                //+ wait until dialog is completely visible, then do our work.
                do {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException ie) {
                    }
                } while (dialogContainer.isVisible() == false);
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ie) {
                }

                runRunnable(runnable);
                return null;
            }

            public void finished() {
                // The window is closed before runnable.finished is called, and both happen in a
                // single event-thread task.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (desktopPane == null) {
                            dialogContainer.setVisible(false);
                            ((JDialog) dialogContainer).dispose();
                        } else {
                            ((ModalInternalFrame) DefaultWorkerDialog.this.dialogContainer).stopShowing();
                        }
                        runnable.finished();
                    }
                });

                if (desktopPane != null) {
                    // This is queued after the close task, so removeAndDispose runs after
                    // stopShowing and after runnable.finished.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            ((ModalInternalFrame) DefaultWorkerDialog.this.dialogContainer).removeAndDispose();
                        }
                    });
                }
            }

        };
        worker.start();
    }

    /**
     * Stacks the message label, an optional progress bar, a fixed "Please wait..." label and a
     * blue status label in a vertical box, then wraps the box in the chosen window kind.
     */
    protected Container buildContent(JFrame frame, String title, int progressBarMax) {
        Box box = Box.createVerticalBox();
        box.add(Box.createVerticalStrut(10));
        messageLabel = new JLabel(message);
        messageLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        messageLabel.setForeground(Color.black);
        messageLabel.setFont(font);
        box.add(messageLabel);
        box.add(Box.createVerticalGlue());

        if (progressBarMax > 0) {
            progressBar = new JProgressBar();
            progressBar.setMaximum(progressBarMax);
            Box hbox = Box.createHorizontalBox();
            hbox.add(Box.createHorizontalStrut(10));
            hbox.add(progressBar);
            hbox.add(Box.createHorizontalStrut(10));
            box.add(hbox);
        }

        box.add(Box.createVerticalGlue());
        JLabel processing = new JLabel("Please wait...");
        processing.setAlignmentX(Component.CENTER_ALIGNMENT);
        processing.setForeground(Color.black);
        processing.setFont(font);
        box.add(processing);
        box.add(Box.createVerticalGlue());

        statusLabel = new JLabel("", JLabel.CENTER);
        statusLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        statusLabel.setForeground(Color.blue);
        statusLabel.setFont(font);
        box.add(statusLabel);
        box.add(Box.createVerticalStrut(10));

        if (desktopPane == null) {
            JDialog d = new JDialog(frame, title, true);

            Toolkit t = Toolkit.getDefaultToolkit();
            Dimension dim = t.getScreenSize();

            // The user cannot close the window; it closes only when the worker finishes.
            d.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            d.getContentPane().setLayout(new BorderLayout());
            d.getContentPane().add(box, BorderLayout.CENTER);
            d.setSize(WINDOW_WIDTH, WINDOW_HEIGHT);
            // Centres the window on the screen: on a 1920x1080 screen, cx = (1920-430)/2 = 745 and
            // cy = (1080-150)/2 = 465.
            int cx = (dim.width - WINDOW_WIDTH) / 2;
            int cy = (dim.height - WINDOW_HEIGHT) / 2;
            d.setLocation(cx, cy);
            return d;
        } else {
            return new ModalInternalFrame(title, desktopPane, box, WINDOW_WIDTH, WINDOW_HEIGHT);
        }
    }
    //helpers
    private static String lastMessage = null;

    static String getLastMessage() {
        return lastMessage;
    }

    /**
     * Returns the value just assigned.
     */
    static String setLastMessage(String lastMessage) {
        return DefaultWorkerDialog.lastMessage = lastMessage;
    }
}
