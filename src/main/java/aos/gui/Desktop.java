package aos.gui;

import aos.apib.Base;
import aos.swing.dnd.Data;
import aos.swing.dnd.SimpleDnD;
import aos.swing.dnd.SimpleDnDListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The desktop of a MainFrame: holds the internal frames, keeps the Window menu listing them, and
 * takes drops of tree nodes whose data is DraggableToDesktop.
 */
public class Desktop extends JDesktopPane implements SimpleDnDListener {
    public MainFrame frame;
    JMenu menu = new JMenu("Window");
    ImageIcon backgroundImage = null;

    /** Keeps the Window menu in step with the frames. */
    InternalFrameAdapter frameListener = new InternalFrameAdapter() {
        public void internalFrameClosed(InternalFrameEvent e) {
            computeMenu();
        }
        public void internalFrameOpened(InternalFrameEvent e) {
            computeMenu();
        }
    };

    public Desktop(MainFrame frame) {
        this.frame = frame;
        // This pane is both the drop component and the listener whose canDrop and drop are asked.
        SimpleDnD.allowDnD(this, this);
        // Built once here so getMenu returns a valid, empty menu before any frame exists.
        computeMenu();
    }

    /** A picture drawn in the middle of the desktop on the given colour. */
    public void setBackground(ImageIcon image, Color color) {
        backgroundImage = image;
        setBackground(color);
        repaint();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (backgroundImage != null) {
            // Centred; an image larger than the desktop gets negative offsets and is cut evenly,
            // e.g. 1000 wide on 800 draws at x = -100.
            g.drawImage(backgroundImage.getImage(),
                    (getWidth() - backgroundImage.getIconWidth()) / 2,
                    (getHeight() - backgroundImage.getIconHeight()) / 2, this);
        }
    }

    // ===== frames ===========================================================

    public InternalFrame newFrame(String title, boolean close, boolean max, boolean min,
                                  boolean resize, HasObservableLabel label) {
        return newFrame(title, close, max, min, resize, false, label);
    }

    /** noTab gives a frame that keeps the focus from leaving by tab. */
    public InternalFrame newFrame(String title, boolean close, boolean max, boolean min,
                                  boolean resize, boolean noTab, HasObservableLabel label) {
        InternalFrame f = noTab
                ? new InternalFrame.NoTab(title, resize, close, max, min, label)
                : new InternalFrame(title, resize, close, max, min, label);
        f.addInternalFrameListener(frameListener);
        return f;
    }

    public InternalFrame newFrame(String title, int x, int y, int w, int h, boolean close,
                                  boolean max, boolean min, boolean resize, Component comp,
                                  int layer, HasObservableLabel label) {
        InternalFrame f = newFrame(title, close, max, min, resize, label);
        addFrameAndComponent(f, x, y, w, h, comp, layer);
        return f;
    }

    /**
     * Puts comp into the frame and the frame on the desktop at the given layer, then shows and
     * selects it; a comp that is a VetoableChangeListener hears the frame's vetoable changes (its
     * close). x or y of -1 places the frame by default (cascaded); w or h of 0 takes the natural
     * size, cut to the desktop.
     */
    public void addFrameAndComponent(InternalFrame f, int x, int y, int w, int h, Component comp,
                                     int layer) {
        if (comp != null) f.getContentPane().add(comp);
        // Such a comp can veto the frame's changes, for example refuse its close.
        if (comp instanceof VetoableChangeListener) f.addVetoableChangeListener((VetoableChangeListener) comp);
        // Packed first so the size read next is the natural size of comp.
        f.pack();
        Dimension pref = f.getSize();
        if (w <= 0) w = pref.width;
        if (h <= 0) h = pref.height;
        // Width and height are 0 before the desktop is laid out, and then no cut is made.
        if (getWidth() > 0 && w > getWidth()) w = getWidth();
        if (getHeight() > 0 && h > getHeight()) h = getHeight();
        // Either coordinate negative resets both. Frames already present are counted modulo 10, so
        // with 3 frames the new one goes to 60,60 and the eleventh returns to 0,0.
        if (x < 0 || y < 0) {
            int n = getAllFrames().length % 10;
            x = 20 * n;
            y = 20 * n;
        }
        f.setBounds(x, y, w, h);
        // An Integer constraint picks the layer; a plain int would be taken as a position index.
        add(f, Integer.valueOf(layer));
        f.setVisible(true);
        try {
            // A veto leaves the frame shown but not selected.
            f.setSelected(true);
        } catch (PropertyVetoException e) {
        }
        computeMenu();
    }

    /**
     * Opens an internal frame with a tree over base, labelled from the tree path of node, at x, y
     * (-1 for the default place).
     */
    public InternalFrame newInternalFrameForNode(int x, int y, Base base, DefaultNode node) {
        DefaultTree tree = DefaultTree.newTree(frame, base, node);
        TreePanel panel = new TreePanel(tree);
        InternalFrame f = newFrame(node.getLabel(true, true, true), true, true, true, true, tree.labeller);
        f.setContents(base);
        // Registered before the frame is added and shown, so the panel also hears the opened
        // event.
        f.addInternalFrameListener(panel);
        panel.setInternalFrame(f);
        // 0, 0 gives the tree panel its natural size, cut to the desktop.
        addFrameAndComponent(f, x, y, 0, 0, panel, MainFrame.DEFAULT_WINDOW_LEVEL);
        return f;
    }

    public InternalFrame newInternalFrameForNode(Base base, DefaultNode node) {
        return newInternalFrameForNode(-1, -1, base, node);
    }

    /** What a dropped tree node does when its data has no own desktop action: a window of its own. */
    public void defaultDrop(Data data) {
        // Any other data is ignored.
        if (data.data instanceof Base && data.src instanceof DefaultNode)
            newInternalFrameForNode(data.x, data.y, (Base) data.data, (DefaultNode) data.src);
    }

    // ===== Window menu ======================================================

    public JMenu getMenu() {
        return menu;
    }

    /** Builds the Window menu: one item per frame, selecting it. */
    public void computeMenu() {
        // Rebuilt from scratch, so items never repeat; titles are read at build time.
        menu.removeAll();
        JInternalFrame[] frames = getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            final JInternalFrame f = frames[i];
            JMenuItem mi = new JMenuItem(f.getTitle());
            mi.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        // Restores a minimised frame before selecting it; a veto skips the rest of
                        // the try, but toFront still runs.
                        f.setIcon(false);
                        f.setSelected(true);
                    } catch (PropertyVetoException ex) {
                    }
                    f.toFront();
                }
            });
            menu.add(mi);
        }
    }

    // ===== drops ============================================================

    public boolean canDrop(Data d, boolean draw) {
        return d.data instanceof DraggableToDesktop
                && ((DraggableToDesktop) d.data).canDropOnDesktop(d, true, this);
    }

    public void drop(Data d, boolean draw) {
        // Checked again so a drop that canDrop would refuse does nothing.
        if (canDrop(d, draw))
            ((DraggableToDesktop) d.data).dropOnDesktop(d, true, this);
    }

    public boolean canDrag(int action, Object path, Component srcComponent, int x, int y) {
        // The desktop only takes drops and never starts a drag.
        return false;
    }

    public boolean canHandleMultiDrop(Data d, boolean draw) {
        return false;
    }

    public Object getData(int action, Object path, Component srcComponent) {
        return null;
    }
}
