package aos.other;

import aos.swing.util.IconCache;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Specific selection panel for multiple entries.
 */
abstract class SpecificSelector extends SelectorBase {

	/**
	 * The selection list.
	 */
	JList selectionList;
	
	/**
	 * Move button.
	 */
	JButton addButton;
	/**
	 * Delete button.
	 */
	JButton removeButton;
	
	/**
	 * Label at top of selection list.
	 */
	JLabel titleLabel;
	
	/**
	 * Scroll pane for selection list.
	 */
	protected JScrollPane selectionScroll;
	
	/**
	 * Whether or not the selection list should be scrolled to show selection.
	 */
	protected boolean scrollToSelected = false;

	/**
	 * Create and attach listeners to all the child components.
	 */
	public SpecificSelector(Entry entry, SelectorOptions options) {
		super(entry, options);
		// The model must stay a DefaultListModel with a MarkingRenderer, since every method casts
		// to both.
		selectionList = new JList(new DefaultListModel());
		selectionList.setCellRenderer(new MarkingRenderer());
		selectionList.setVisibleRowCount(3);
		
		addButton = new JButton(IconCache.findIcon("aos/ext/icons/rightArrow.gif"));
		addButton.setEnabled(false);
		
		removeButton = new JButton("Remove");
		removeButton.setEnabled(false);
		
		titleLabel = new JLabel("Specific Selection: (optional)");
		titleLabel.setBorder(new EmptyBorder(0, 0, 8, 0));

		sourceList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				DefaultListModel sourceModel = ((DefaultListModel)sourceList.getModel());
				MarkingRenderer sourceRenderer = (MarkingRenderer)sourceList.getCellRenderer();

				int [] selection = sourceList.getSelectedIndices();

				for (int i = 0; i < selection.length; ++i) {
					int index = selection[i];

					// Row 0 is never selectable here, and an item already marked used in the
					// selection list cannot be picked again, so both are dropped from the source
					// selection.
					if (index == 0 ||  sourceRenderer.isUsed(sourceModel.elementAt(index)))
						sourceList.removeSelectionInterval(index, index);
				}

				// getSelectedIndex returns the lowest selected row, so a value below 1 means
				// nothing addable is left (-1) or only row 0 survived.
				if (sourceList.getSelectedIndex() < 1)
					addButton.setEnabled(false);
				else
					addButton.setEnabled(true);

			}
		});
		
		sourceList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				if (event.getClickCount() == 2) {
					int index = sourceList.locationToIndex(event.getPoint());
					if (index >= 0) {
						Entry entry = (Entry)((DefaultListModel)sourceList.getModel()).elementAt(index);
						// A double click on a directory opens it instead of adding it; other
						// entries go through the add button, so they are added only when adding is
						// currently allowed.
						if (entry.isDirectory()) 
							browser.openEntry(entry);
						else if (addButton.isEnabled())
							addButton.doClick();
					}
				}
			}
		});

		/**
		 * Add button is enabled iff items are selected that can be added.
		 */
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				addSelected();
			}
		});

		/*
		 * Remove button is enabled iff items are selected from the selection list.
		 */
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				removeSelected();
			}
		});

		/**
		 * When the selection list selection changes, change the remove
		 * button state correspondingly.
		 */
		selectionList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				// The remove button tracks whether anything in the selection list is selected; -1
				// means the selection is empty.
				if (selectionList.getSelectedIndex() == -1) 
					removeButton.setEnabled(false);
				else 
					removeButton.setEnabled(true);
			}
		});

		selectionList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				// Checking the enabled state keeps a double click on empty space or an empty list
				// from running a removal.
				if (event.getClickCount() == 2 && removeButton.isEnabled()) {
					removeButton.doClick();
				}
			}
		});
	}

	/**
	 * Make the selection list match the selection set.  This implementation
	 * assumes the matching items are already selected, and makes the selection
	 * list contain those same items.
	 */
	@Override void restoreSelection() {
		DefaultListModel selectionModel = (DefaultListModel)selectionList.getModel();
		// Get the value of the string that exists in the directory (if
		// there was any) at the currently selected index in the Selection List.
		Object oldSelection = selectionList.getSelectedValue();
		
		// The selection is cleared before the superclass restore runs, and scrollToSelected is
		// reset so only an itemRemoved during that restore asks for scrolling.
		selectionList.clearSelection();
		scrollToSelected = false;
		super.restoreSelection();
		
		// If there was something selected previously try to select that
		// string in the new Selection List.  If this fails then the user wants
		// to deselect what they selected previously.  If this succeeds then
		// scroll to set the correct string on screen.
		if ((oldSelection != null) && (selectionModel.contains(oldSelection))){
			selectionList.setSelectedValue(oldSelection, scrollToSelected);
		}
	}

	/** Clear the specific selection list.  This implementation assumes 
	 * that the resetFor() method will be called with a matching entry
	 * before any operation that will result in the updating of the selection
	 * list.
	 */
	@Override void resetFor(Entry entry) {
		super.resetFor(entry);
		DefaultListModel oldSelectionModel = (DefaultListModel)selectionList.getModel();
		MarkingRenderer selectionRenderer = (MarkingRenderer)selectionList.getCellRenderer();
		// The model is emptied before the marks are cleared and refreshed so no stale entry is
		// marked again.
		oldSelectionModel.clear();
		selectionRenderer.clearMarks();
		selectionRenderer.refreshMarks();
	}

	/** Recompute the various selection states.  First the standard behavior is
	 * invoked for the rest of the directory, then the items in the selection list
	 * are updated.
	 */
	@Override void refreshItemStates() {
		super.refreshItemStates();
		DefaultListModel selectionModel = (DefaultListModel)selectionList.getModel();
		Entry currentEntry = browser.currentEntry();
			
		// Make sure the specific selection list matches the current path.
		for (int i = 0; i < selectionModel.size(); ++i)
			((Entry)selectionModel.elementAt(i)).updateFor(currentEntry);
		selectionList.repaint();
	}
	
	/**
	 * In the case of a pending change occurring in the current path, refresh
	 * the selection marks.  Finish up by calling the standard
	 * behavior for the rest of the directory.
	 * 
	 * @param force Whether to apply the change even though it would mean
	 * invalidating one or more specific selection.
	 * @return Whether the pending change will take effect.
	 */
	@Override boolean applyChange(boolean force) {
		DefaultListModel selectionModel = (DefaultListModel)selectionList.getModel();
		MarkingRenderer selectionRenderer = (MarkingRenderer)selectionList.getCellRenderer();
		
		// The browser is refreshed before pendingEntry is read and before the superclass applies
		// the change.
		browser.refresh();
		Entry currentEntry = browser.currentEntry();
		if (browser.pendingEntry != null) {
			// The sets and directories could change bases.
			selectionRenderer.refreshMarks();
		}
		
		boolean result = super.applyChange(force);
		selectionList.repaint();
		return result;
	}

	@Override void itemAdded(Object item) {
		super.itemAdded(item);
		DefaultListModel selectionModel = (DefaultListModel)selectionList.getModel();
		MarkingRenderer sourceRenderer = (MarkingRenderer)sourceList.getCellRenderer();
		
		// Items already in the selection list get marked used in the source list again, so they
		// stay blocked from being added twice.
		if (selectionModel.contains(item))
			sourceRenderer.markUsed(item);
	}
	
	@Override void itemRemoved(Object item) {
		super.itemRemoved(item);
		DefaultListModel selectionModel = (DefaultListModel)selectionList.getModel();
		
		// Removing an item from the selection list shifts the rows, so restoreSelection scrolls to
		// the reselected value.
		if (selectionModel.contains(item)) {
			selectionModel.removeElement(item);
			scrollToSelected = true;
		}
	}
	
	@Override void itemChanged(Object item) {
		super.itemChanged(item);
		DefaultListModel selectionModel = (DefaultListModel)selectionList.getModel();
		MarkingRenderer selectionRenderer = (MarkingRenderer)selectionList.getCellRenderer();
		
		// A changed item that is in the selection list is marked specific in the selection list's
		// renderer.
		if (selectionModel.contains(item))
			selectionRenderer.markSpecific(item);
	}
	
	/**
	 * Build the interface by extending the superclass version.
	 */
	@Override JPanel buildPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		// The vertical scrollbar is always shown so the viewport width does not change when the
		// row count crosses the visible limit.
		selectionScroll = new JScrollPane(selectionList, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		panel.add(titleLabel, BorderLayout.NORTH);
		panel.add(selectionScroll, BorderLayout.CENTER);

		Box addBox = new Box(BoxLayout.X_AXIS);
		addBox.add(Box.createHorizontalGlue());
		addBox.add(addButton);
		addBox.add(Box.createHorizontalGlue());
		
		Box removeBox = new Box(BoxLayout.X_AXIS);
		removeBox.add(Box.createHorizontalGlue());
		removeBox.add(removeButton);
		removeBox.add(Box.createHorizontalGlue());
		
		Box centerPanel = new Box(BoxLayout.Y_AXIS);
		centerPanel.add(Box.createVerticalGlue());
		centerPanel.add(addBox);
		centerPanel.add(Box.createVerticalStrut(10));
		centerPanel.add(removeBox);
		centerPanel.add(Box.createVerticalGlue());

		Box well = new Box(BoxLayout.X_AXIS);
		well.add(Box.createHorizontalGlue());
		well.add(sourcePanel());
		well.add(Box.createHorizontalStrut(24));
		well.add(centerPanel);
		well.add(Box.createHorizontalStrut(24));
		well.add(panel);
		well.add(Box.createHorizontalGlue());

		JPanel result = new JPanel();
		result.setLayout(new BorderLayout());
		result.add(headerPanel(), BorderLayout.NORTH);
		result.add(well, BorderLayout.CENTER);

		JPanel footer = footerPanel();
		footer.setBorder(new EmptyBorder(20, 0, 0, 0));

		JPanel panel2 = new JPanel();
		panel2.setLayout(new BorderLayout());

		panel2.add(result, BorderLayout.CENTER);
		panel2.add(footer, BorderLayout.SOUTH);

		return panel2;
	}

	@Override public void layoutLists() {
		super.layoutLists();

		// Compute desired sizes for components in the interface.
		int larger = addButton.getWidth() > removeButton.getWidth()
				? addButton.getWidth() : removeButton.getWidth();
		// The two 48 pixel allowances cover the two 24 pixel struts on each side of the centre
		// button column; the rest is split evenly. For a width of 600 with a widest button of 40:
		// 600 - 96 - 40 = 464, so each list gets 232.
		int extraWidth = getWidth() - 48 - 48 - larger;
		int pairWidth = extraWidth / 2;
		
		// Compute desired extent sizes for viewports.
		JViewport leftPort = sourceScroll.getViewport();
		JViewport rightPort = selectionScroll.getViewport();
		
		// The scroll pane width minus its viewport extent is the space taken by borders and
		// scrollbar; subtracting it gives the viewport width that makes the whole pane fill
		// pairWidth.
		int leftWidth = pairWidth - (sourceScroll.getWidth() - leftPort.getExtentSize().width);
		int rightWidth = pairWidth - (selectionScroll.getWidth() - rightPort.getExtentSize().width);
		
		// Adjust both extent sizes if either one differs.
		if (leftPort.getExtentSize().width != leftWidth || rightPort.getExtentSize().width != rightWidth) {
			leftPort.setExtentSize(new Dimension(leftWidth, leftPort.getExtentSize().height));
			rightPort.setExtentSize(new Dimension(rightWidth, rightPort.getExtentSize().height));
		}
		
		if (sourceScroll.getPreferredSize().width != pairWidth
				|| selectionScroll.getPreferredSize().width != pairWidth) {
			sourceScroll.setPreferredSize(new Dimension(pairWidth, sourceScroll.getPreferredSize().height));
			selectionScroll.setPreferredSize(new Dimension(pairWidth, selectionScroll.getPreferredSize().height));
		}
		// Resizing can move rows out of view, so the selection is restored and scrolled back
		// afterwards.
		restoreSelection();
	}

	void addSelected() {
		int[] selection = sourceList.getSelectedIndices();
		if (selection == null || selection.length == 0)
			return;

		DefaultListModel sourceModel = (DefaultListModel)sourceList.getModel();
		DefaultListModel selectionModel = (DefaultListModel)selectionList.getModel();
		MarkingRenderer sourceRenderer = (MarkingRenderer)sourceList.getCellRenderer();
		MarkingRenderer selectionRenderer = (MarkingRenderer)selectionList.getCellRenderer();

		// Add the selected items to the specific selection list.
		for (int i = 0; i < selection.length; ++i) {
			// New items are appended at the end of the model, which is why the added rows are
			// exactly the last selection.length rows.
			selectionModel.addElement(sourceModel.elementAt(selection[i]));
			sourceRenderer.markUsed(sourceModel.elementAt(selection[i]));
			if (sourceRenderer.isSpecific(sourceModel.elementAt(selection[i])))
				selectionRenderer.markSpecific(sourceModel.elementAt(selection[i]));
		}
		
		// To look like the move actually did take place, the interface needs
		// to look different.  Clear the source selection, select the newly
		// added items and ensure that the last item in the
		// selection list is visible.
		sourceList.clearSelection();
		sourceList.repaint();
		int lastSelectedIndex = selectionModel.size() - 1;
		// For example, with 5 items after adding 2: last is 4, first is 3.
		int firstSelectedIndex = lastSelectedIndex - selection.length + 1;
		
		selectionList.setSelectionInterval(firstSelectedIndex, lastSelectedIndex);
		selectionList.ensureIndexIsVisible(lastSelectedIndex);
		
		// As a convenience to the user, select the next item in the source list
		// if it exists and ensure that it is visible.
		int lastCopied = selection[selection.length - 1];
		if (lastCopied + 1 < sourceModel.size()) {
			sourceList.setSelectedIndex(lastCopied + 1);
			sourceList.ensureIndexIsVisible(lastCopied + 1);
		}
		else {
			// The case where there isn't an item to display next if there
			// was an item copied last.
			sourceList.setSelectedIndex(-1); // clear selection
			addButton.setEnabled(false);
		}
	}

	void removeSelected() {
		int[] selection = selectionList.getSelectedIndices();
		if (selection == null || selection.length == 0)
			return;

		DefaultListModel selectionModel = (DefaultListModel)selectionList.getModel();
		MarkingRenderer sourceRenderer = (MarkingRenderer)sourceList.getCellRenderer();
		sourceList.clearSelection();

		// Removal runs from the highest index down so earlier removals do not shift rows still
		// waiting to be removed.
		for (int i = selection.length - 1; i >= 0; --i) {
			sourceRenderer.unmarkUsed(selectionModel.elementAt(selection[i]));
			selectionModel.removeElementAt(selection[i]);
		}
		
		// Repaint in case any colors changed.
		sourceList.repaint();
		
		// Give the appearance that the removal really did take place.
		int nextIndex = selection[selection.length - 1];
		if (nextIndex >= selectionModel.size()) nextIndex = selectionModel.size() - 1;

		// If the list is now empty, nextIndex is -1 and the remove button is disabled.
		if (nextIndex >= 0 && nextIndex < selectionModel.size()) {
			selectionList.setSelectedIndex(nextIndex);
			selectionList.ensureIndexIsVisible(nextIndex);
		}
		else
			removeButton.setEnabled(false);
	}
}
