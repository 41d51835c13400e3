package aos.other;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * A folder tab whose action takes the files listed in its own list, or the whole folder when the
 * list is empty.
 */
abstract class FileListTab extends FileBrowserPanel
{
   /** The files the action is given */
   JList listedFiles;

   FileListTab(ProjectFile topDir, JackCompilerUtility context)
   {
      super(topDir, context);
      // The Add and Remove handlers cast the model to DefaultListModel, so it must stay one.
      listedFiles = new JList(new DefaultListModel());
      listedFiles.setVisibleRowCount(3);
   }

/**
 * The folder, its contents and the listed files side by side, with the argument fields below.
 */
   JPanel filesAndArgsPanel()
   {
      JButton add = new JButton("Add");
      add.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            DefaultListModel model = (DefaultListModel)listedFiles.getModel();
            // The selection may include row 0; that row and files already in the list are left
            // out.
            Object[] sel = fileList.getSelectedValues();
            // row 0 is the folder itself or its parent
            for(int i = 0; i < sel.length; i++)
               if(sel[i] != fileList.getModel().getElementAt(0) && !model.contains(sel[i]))
                  model.addElement(sel[i]);
         }
      });
      JButton remove = new JButton("Remove");
      remove.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            // Work from a copy of the selection, so removing entries does not shift the rows still
            // to be visited.
            Object[] sel = listedFiles.getSelectedValues();
            for(int i = 0; i < sel.length; i++)
               ((DefaultListModel)listedFiles.getModel()).removeElement(sel[i]);
         }
      });

      JPanel listPanel = new JPanel();
      listPanel.setLayout(new BorderLayout());
      JLabel label = new JLabel("Files (all when empty):");
      label.setBorder(new EmptyBorder(0, 0, 8, 0));
      listPanel.add(label, BorderLayout.NORTH);
      listPanel.add(new JScrollPane(listedFiles, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
      Box buttons = new Box(BoxLayout.X_AXIS);
      buttons.add(add);
      buttons.add(Box.createHorizontalStrut(12));
      buttons.add(remove);
      buttons.setBorder(new EmptyBorder(8, 0, 0, 0));
      listPanel.add(buttons, BorderLayout.SOUTH);

      JPanel lists = new JPanel();
      // One row with two equal columns: contents on the left, listed files on the right, 28 pixels
      // apart.
      GridLayout grid = new GridLayout(1, 2);
      grid.setHgap(28);
      lists.setLayout(grid);
      lists.add(contentsPanel());
      lists.add(listPanel);

      JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout());
      // Folder at the top, the two lists in the centre, argument fields at the bottom.
      panel.add(folderPanel(), BorderLayout.NORTH);
      panel.add(lists, BorderLayout.CENTER);
      JPanel args = argsPanel();
      args.setBorder(new EmptyBorder(10, 0, 0, 0));
      panel.add(args, BorderLayout.SOUTH);
      return panel;
   }
}
