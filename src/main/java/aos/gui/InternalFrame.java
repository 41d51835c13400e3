package aos.gui;

import java.beans.PropertyVetoException;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Simple extension to JInternalFrame to keep track of whether or not
 * the object was closed completely.
 */
public class InternalFrame extends JInternalFrame implements Observer {
    Object contents=null;
    HasObservableLabel observableLabel;
    String title;

    /** Overrider for frame that doesn't allow tab to give it focus. */
    public static class NoTab extends InternalFrame {

        public NoTab(String name, boolean resize, boolean app, boolean maxi, boolean iconi, 
                HasObservableLabel hol) {
            super(name, resize, app, maxi, iconi, hol);
        }

        /** Enforces tab focus management to keep focus from leaving.
         */
        public boolean isManagingFocus() { return true; }
    }

    /**
     * A single listener is shared by all frames and uses the event source to find the frame that
     * closed.
     */
    static InternalFrameAdapter closeListener = new InternalFrameAdapter() {
        public void internalFrameClosed(InternalFrameEvent event) {
            ((InternalFrame) event.getSource()).frameWasClosed();
        }
    };

    public void setContents(Object root) {
        this.contents = root;
    }

    public Object getContents()   { return contents; }
    public String getLabel()      { return title;    }
         
    InternalFrame(String name, boolean resize, boolean app, boolean maxi, boolean iconi, 
                  HasObservableLabel hol){
        super(name, resize, app, maxi, iconi);
        title =name;
        // Without a label source, the title stays as given, no observer is registered and the
        // close listener is not added.
        if(hol != null) {
            setTitle(hol.getLabel(title).trim());
            hol.addObserver(this);
            observableLabel = hol;
            addInternalFrameListener(closeListener);
        }
    }

    // Observer implementation
    public void update(Observable obs, Object obj) {
        // The original name, not the current title, is passed each time, so label changes never
        // compound.
        this.setTitle(observableLabel.getLabel(title).trim());
        Desktop d = (Desktop)this.getDesktopPane();
        // There is no desktop until the frame is added to one, so the menu refresh is skipped in
        // that case.
        if (d != null) {
          d.computeMenu();
        }
    }

    /**
     * Discards the observable label once this window is closed.
     */
    public void frameWasClosed() {
        if(observableLabel != null)
            observableLabel.discard();
    }

    /**
     * Tries to close this iframe.
     *
     * @return true if the iframe was closed, false if closing was vetoed
     */
    public boolean attemptClose() {
        // A vetoable-change listener may refuse the close. That veto is reported as false rather
        // than thrown.
        try {
            setClosed(true);
            return true;
        } catch (PropertyVetoException ex) {
            return false;
        }
    }
}
