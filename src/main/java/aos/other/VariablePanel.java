package aos.other;

import aos.swing.util.IconCache;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.Collator;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Holds one labelled text area per variable name. When editable docs are given, it also shows a
 * sorted list of available variables, and an arrow button beside each area inserts the selected
 * name.
 */
public class VariablePanel extends JPanel {
    //--- Constants
    //
    private final int INDEX_FIRST = 0;
    private final int INDEX_SECOND = 1;
    private final int AREA_ROWS = 4;
    private final int AREA_COLUMNS = 30;
    private final String DOC_PREFIX = "*";
    private final String LEFT_ARROW_ICON = "aos/ext/icons/leftArrow.gif";
    private final String FONT_NAME = "Arial";
    private final int DOC_FONT_STYLE = Font.ITALIC;
    private final int FONT_SIZE = 12;
    private final String CODE_FONT_NAME = "Courier";
    private final int CODE_FONT_STYLE = Font.PLAIN;
    private final int LIST_SPACING = 15;
    private final int SCROLL_HEIGHT = 20;
    private final int STRUT_SIZE = 10;

    private final int BUTTON_INDEX = 0;
    private final int BUTTON_STEP = 1;
    private final int NO_SELECTION = 0;

    private final int LIST_WIDTH = 200;
    /**
     * 200 + 2 * 40 = 280.
     */
    private final int MIN_HEIGHT = 200 + 2 * 40;
    private final int MAX_HEIGHT = 400;

    //--- Variables
    //
    protected JList /*String */ list;
    protected Vector /*JTextArea */ areaList;
    protected Vector arrowButtons;

    protected Vector currentNames;

    protected boolean editable = true;

    // allows the areas to be manipulated
    protected JTextArea[] textAreas = null;

    //--- Methods
    //
    /**
     * Construct a panel with associated list of variable text areas and available
     * documentation variables
     * @param varNames String[] names of variables to make things for, documentation uses
     * "*" prefix and set italic, others use courier.  Typically all from <code>getCurrentNames()</code>
     * of implementing class
     * @param values String[] values of variables, sorry, should be null if using docs too
     * @param docs String[][] of available variables to work with.  Typically all from
     * <code>getBasicAndClassMethods()</code> or similar of implementing class
     * @param docLabel label to use on document list header
     */
    public VariablePanel(String[] varNames, String[] values, String[][] docs,
                         String docLabel) {
        this(varNames, values, docs, docLabel, true);
    }

    /**
     * Construct a panel with associated list of variable text areas and available
     * documentation variables
     * @param varNames String[] names of variables to make things for, documentation uses
     * "*" prefix and set italic, others use courier.  Typically all from <code>getCurrentNames()</code>
     * of implementing class
     * @param values String[] values of variables, sorry, should be null if using docs too
     * @param docs String[][] of available variables to work with.  Typically all from
     * <code>getBasicAndClassMethods()</code> or similar of implementing class
     * @param docLabel label to use on document list header
     * @param editable set to false for read-only panel
     */
    public VariablePanel(String[] varNames, String[] values, String[][] docs,
                         String docLabel, boolean editable) {
        this.editable = editable;
        rebuild(varNames, values, docs, docLabel);
    }


    /**
     * Sets up the panel according to the parameters which are identical to
     * the vpanel constructor.
     * May be called periodically to rebuild and resize this panel
     * @param varNames String[] names of variables to make things for, documentation uses
     * "*" prefix and set italic, others use courier.  Typically all from <code>getCurrentNames()</code>
     * of implementing class
     * @param values String[] of variable's values, should be null if using docs too
     * @param docs String[][] of available variables to work with.  Typically all from
     * <code>getBasicAndClassMethods()</code> or similar of implementing class
     * @param docLabel label to use on document list header
     */
    public void rebuild(String[] varNames, String[] values, String[][] docs, String docLabel) {

        // Clearing first lets rebuild be called again without stacking old components.
        removeAll();
        this.setLayout(new BorderLayout());

        boolean documentation = false;

        // build variable docs panel
        if (docs != null && editable) {
            documentation = true;

            // initialize the doc names list
            String[] listContents = formatList(docs);

            // put the list into a panel
            JPanel docListPanel = new JPanel();
            JLabel docListLabel = new JLabel(docLabel);
            list = new JList(listContents);
            JScrollPane scroll = new JScrollPane(list);
            list.setFont(new Font(FONT_NAME, Font.PLAIN, FONT_SIZE));
            // The scroll pane is not yet laid out, so getHeight is 0 here. This fixes only the
            // width; the EAST slot of BorderLayout stretches the height.
            Dimension dim = new Dimension(LIST_WIDTH, scroll.getHeight());
            scroll.setMinimumSize(dim);
            scroll.setPreferredSize(dim);
            docListPanel.setLayout(new BorderLayout());
            docListPanel.add(docListLabel, BorderLayout.NORTH);
            docListPanel.add(scroll, BorderLayout.CENTER);
            this.add(docListPanel, BorderLayout.EAST);

        }


        // build text areas into it
        if (varNames != null) {
            Box areaBox = new Box(BoxLayout.Y_AXIS);
            areaList = new Vector();
            arrowButtons = new Vector();
            // Recreated on each rebuild, so arrays returned earlier by getTextAreas no longer
            // match what is shown.
            this.textAreas = new JTextArea[varNames.length];
            for (int i = 0; i < varNames.length; i++) {
                // initialize the area
                String varValue = "";
                // values may be null or shorter than varNames; areas without a value start empty.
                if (values != null && values.length > i) {
                    varValue = values[i];
                }
                JTextArea tArea = new JTextArea(varValue, AREA_ROWS, AREA_COLUMNS);
                this.textAreas[i] = tArea;

                tArea.setEditable(editable);

                boolean styleSelected = false;

                // do the name variables too
                currentNames = new Vector();
                currentNames.add(varNames[i]);

                // set up documentation or code
                JLabel label;
                // A leading "*" marks documentation: it is stripped from the label and the text is
                // italic Arial. Other names use Courier. For example, "*Documentation" gets the
                // label "Documentation".
                if (varNames[i].startsWith(DOC_PREFIX)) {
                    // Make it doc
                    styleSelected = true;
                    label = new JLabel(varNames[i].substring(1));
                    tArea.setFont(new Font(FONT_NAME, DOC_FONT_STYLE, FONT_SIZE));
                } else {
                    // Make it code
                    label = new JLabel(varNames[i]);
                    tArea.setFont(new Font(CODE_FONT_NAME, CODE_FONT_STYLE, FONT_SIZE));
                }

                // additional init stuff
                tArea.setLineWrap(true);
                tArea.setWrapStyleWord(true);
                // Areas and arrow buttons are stored at the same index i as varNames. The click
                // handler relies on this pairing.
                areaList.add(i, tArea);

                // Put it in some scrolling apparatus
                JScrollPane areaScroll = new JScrollPane(tArea);


                // Create the arrow into JList button
                if (documentation) {
                    JButton button = new JButton(IconCache.findIcon(LEFT_ARROW_ICON));

                    button.addMouseListener(new MouseListener() {
                        public void mouseClicked(MouseEvent event) {
                            // The button's position in arrowButtons is also its text area's index
                            // in areaList.
                            int index = arrowButtons.indexOf(event.getSource());
                            JTextArea textArea = (JTextArea) areaList.elementAt(index);

                            // With no list entry selected, a click does nothing.
                            if (list.getSelectedValue() != null) {
                                Object listVal = list.getSelectedValue();
                                StringTokenizer t =
                                        new StringTokenizer(listVal.toString());
                                // Entries have the form "name (type)", so the first token is the
                                // name. For example, "name1 (type1)" gives "name1".
                                String name = t.nextToken();
                                // Inserts at the caret of that area, before any existing text
                                // there.
                                textArea.insert(name, textArea.getCaretPosition());
                            }
                        }

                        public void mouseEntered(MouseEvent event) {
                        }

                        public void mouseExited(MouseEvent event) {
                        }

                        public void mousePressed(MouseEvent event) {
                        }

                        public void mouseReleased(MouseEvent event) {
                        }
                    });

                    arrowButtons.add(i, button);
                }

                JPanel areaPanel = new JPanel();
                areaPanel.setLayout(new BorderLayout());
                areaPanel.add(areaScroll, BorderLayout.CENTER);
                areaPanel.add(label, BorderLayout.NORTH);
                if (documentation) {
                    // build button box and add it
                    Box buttonBox = new Box(BoxLayout.Y_AXIS);
                    buttonBox.add(Box.createVerticalGlue());
                    buttonBox.add((JButton) arrowButtons.elementAt(i));
                    buttonBox.add(Box.createVerticalGlue());

                    areaPanel.add(buttonBox, BorderLayout.EAST);
                }

                areaBox.add(areaPanel);
            }
            this.add(areaBox, BorderLayout.CENTER);
        }
    }

    /**
     * Updates the list based on the parameters.
     *
     * @param docs String[][] of available variables to work with.  Typically all from
     *             <code>getBasicAndClassMethods()</code> or similar of implementing class
     */
    public void updateList(String[][] docs) {

        // docs must be non-null. If the list was never built, the result is just dropped.
        String[] listContents = formatList(docs);

        if (list != null) {
            list.setListData(listContents);
        }
    }


    public String[] formatList(String[][] docs) {

        // Each row needs at least two entries, [0] the type and [1] the name; later columns are
        // ignored.
        String[] listContents = new String[docs.length];
        for (int i = 0; i < docs.length; i++) {
            // "name (type)"
            listContents[i] = new StringBuffer().append(docs[i][1])
                    .append(" (").append(docs[i][0]).append(")").toString();
        }

        // Sorted with the default locale's collator, so order follows locale rules rather than
        // plain char codes.
        Arrays.sort(listContents, Collator.getInstance());

        return listContents;
    }

    /**
     * Returns the texts of all variable text areas, including those of
     * documentation instances.
     *
     * @return String[] of texts
     */

    public String[] getTexts() {
        // This needs a rebuild with non-null varNames first, or areaList is null. Texts come in
        // varNames order, doc areas included.
        String[] variableNames = new String[areaList.size()];

        int index = 0;
        for (int i = 0; i < areaList.size(); i++) {
            variableNames[i] = ((JTextArea) areaList.get(i)).getText();

        }
        return variableNames;
    }

    // allows text area manipulation (setEnabled & visibility)
    public JTextArea[] getTextAreas() {
        // Null if no rebuild has had non-null varNames.
        return this.textAreas;
    }

    //--- Testing
    //
    public static void main(String[] argv) {
        JFrame frame = new JFrame();
        frame.setSize(300, 300);
        // The "*" entry shows the documentation style; the other shows the code style.
        String[] currentNames = {"*Documentation", "Relevance"};
        String[] misc = {"documentation text", "relevance code"};
        String[][] info = {
                {"type1", "name1", "value1", "doc1"},
                {"type2", "name2", "value2", "doc2"},
                {"type3", "name3", "value3", "doc3"},
                {"type4", "name4", "value4", "doc4"}
        };
        String title = "Available Variables";
        VariablePanel panel = new VariablePanel(currentNames, misc, info, title);
        frame.getContentPane().add(panel);
        frame.setVisible(true);
    }
}
