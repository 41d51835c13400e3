package aos.jack.ed;

import aos.gui.TreePanel;
import aos.gui.TreePanelMouseAdapter;

import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

class PackageData$21 extends TreePanelMouseAdapter {
    /**
     * Clicking a tree in an unselected internal frame selects the frame first.
     */
    public void mouseClicked(final TreePanel panel, MouseEvent event) {
        JInternalFrame internalFrame = panel.getInternalFrame();
        if (internalFrame != null && !internalFrame.isSelected()) {
            try {
                internalFrame.setSelected(true);
                // Focus is requested later, after the selection change has been handled.
                SwingUtilities.invokeLater(new Runnable() {
                    private final TreePanel treePanel;
                    private final PackageData$21 adapter;

                    {
                        adapter = PackageData$21.this;
                        treePanel = panel;
                    }

                    public void run() {
                        treePanel.getTree().requestFocus();
                    }
                });
            } catch (PropertyVetoException e) {}
        }
    }
}
