/*
 * Builds a Swing font picker whose panel is shown through PropertyDialog and whose result is a
 * "fontName,size" string. On first use, show fills the shared static fontFamilies table from every
 * installed font, grouping each font under its family with a typeface label cut from its name.
 * Choosing a family fills the typeface list. Choosing a typeface, or changing the size through the
 * field, list or slider, calls updateFontDisplay, which redraws the sample text and the info line.
 * The size field's text is the one value read back for both the preview and the result.
 */
package aos.swing.util;

import aos.gui.FontUtils;
import aos.util.PropertyResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FontChooser {

  /**
   * Size used whenever the size text cannot be parsed or is zero or negative.
   */
  static final int defaultSize = 12;

  static PropertyResources resources = new PropertyResources("aos/swing/util/resources/FontChooser-i18n");
  static String labelFormat = resources.getStringProperty("dialog.font.label.format");
  /**
   * Comma-separated list of sizes that fills the size list, read once per class like the other
   * localized texts.
   */
  static String defaultSizes = resources.getStringProperty("dialog.font.defaultSizes");
  static String familyLabelText = resources.getStringProperty("dialog.font.family.label");
  static String typefaceLabelText = resources.getStringProperty("dialog.font.typeface.label");
  static String sizeLabelText = resources.getStringProperty("dialog.font.size.label");
  static String regularText = resources.getStringProperty("dialog.font.regular.text");
  static String boldText = resources.getStringProperty("dialog.font.bold.text");
  static String italicText = resources.getStringProperty("dialog.font.italic.text");
  static String boldItalicText = resources.getStringProperty("dialog.font.bolditalic.text");

  AntiAliasTextField sampleField = new AntiAliasTextField(
      resources.getStringProperty("dialog.font.defaultSample.text"));
  JLabel infoLabel = new JLabel("");
  JList faceList = new JList();
  JList familyList = new JList();
  JList sizeList = new JList();
  JTextField sizeField = new JTextField("12");
  JSlider sizeSlider = new JSlider(JSlider.VERTICAL);
  /**
   * Holds only the split pane; show hands this array to PropertyDialog as the dialog body.
   */
  protected Object[] components;

  /**
   * Shared by all instances and filled at most once per run by loadFamilies. Maps a family name to
   * a FontData whose value is a Vector of typeface FontData entries, and stays null until the
   * first show call.
   */
  static Hashtable fontFamilies = null;

  /**
   * List entry whose label is what the list displays and sorts by; value is a Vector of typefaces
   * for a family entry and the full font name String for a typeface entry.
   */
  static class FontData implements Comparable {

    String label;
    Object value;

    public FontData(String label, Object value) {
      this.label = label;
      this.value = value;
    }

    public String toString() {
      return label;
    }

    /**
     * Orders by label alone, so two entries with equal labels compare as equal; anything that is
     * not a FontData fails the cast with ClassCastException.
     */
    public int compareTo(Object object) {
      FontData another = (FontData) object;
      return label.compareTo(another.label);

    }
  }

  //to antialias the sample textfield
  public static class AntiAliasTextField extends JTextField {

    public AntiAliasTextField(String s) {
      super(s);
    }

    /**
     * Switches on text antialiasing and fractional metrics on the given graphics before the normal
     * painting, so the preview text is drawn smoothed.
     */
    public void paint(Graphics g) {
      Graphics2D g2D = (Graphics2D) g;

      g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

      super.paint(g2D);
    }
  }

  public FontChooser() {

    familyList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
    infoLabel.setForeground(Color.gray);
    sampleField.setHorizontalAlignment(SwingConstants.CENTER);
    sampleField.setBorder(null);
    // Each token is stored as its raw String, so later setSelectedValue calls with "" + size match
    // only tokens with exactly that text.
    StringTokenizer st = new StringTokenizer(defaultSizes, ",");
    Vector defaultSizesV = new Vector();
    while (st.hasMoreTokens()) {
      defaultSizesV.add(st.nextToken());

    }
    sizeList.setListData(defaultSizesV);

    JPanel a = new JPanel(new BorderLayout());
    a.setBackground(Color.white);
    a.add(sampleField, BorderLayout.CENTER);
    a.add(infoLabel, BorderLayout.SOUTH);
    a.setPreferredSize(new Dimension(500, 70));

    JPanel b = new JPanel();
    b.setLayout(new BoxLayout(b, BoxLayout.X_AXIS));
    b.setPreferredSize(new Dimension(500, 200));

    Box familyBox = Box.createVerticalBox();
    Box bl = Box.createHorizontalBox();
    bl.add(new JLabel(familyLabelText));
    bl.add(Box.createHorizontalGlue());
    familyBox.add(bl);
    familyBox.add(new JScrollPane(familyList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
    Box faceBox = Box.createVerticalBox();
    bl = Box.createHorizontalBox();
    bl.add(new JLabel(typefaceLabelText));
    bl.add(Box.createHorizontalGlue());
    faceBox.add(bl);

    faceList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    faceBox.add(new JScrollPane(faceList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));

    b.add(familyBox);
    b.add(faceBox);
    Box sizeBox = Box.createVerticalBox();
    JPanel jp = new JPanel();
    jp.setLayout(new BoxLayout(jp, BoxLayout.X_AXIS));
    jp.add(new JLabel(sizeLabelText));
    jp.add(Box.createHorizontalGlue());
    sizeBox.add(jp);
    // Width is capped at 80 so the horizontal box layout does not stretch the size controls across
    // the panel; the same cap is applied to the label row and the list's scroll pane.
    sizeField.setMaximumSize(new Dimension(80, (int) sizeField.getPreferredSize().getHeight()));

    jp.setMaximumSize(new Dimension(80, (int) jp.getMinimumSize().getHeight()));

    sizeBox.add(sizeField);

    Box sizeSelectBox = Box.createHorizontalBox();

    sizeList.setPrototypeCellValue("123");
    sizeList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    JScrollPane jParent = new JScrollPane(sizeList);
    jParent.setMaximumSize(new Dimension(80, (int) jParent.getMaximumSize().getHeight()));
    sizeSelectBox.add(jParent);
    // The slider model clamps any value set outside 8 to 72 to the nearer end.
    sizeSlider.setMaximum(72);
    sizeSlider.setMinimum(8);
    sizeSelectBox.add(sizeSlider);
    sizeBox.add(sizeSelectBox);

    b.add(sizeBox);
    JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, a, b);

    components = new Object[]{sp};

    faceList.addListSelectionListener(new ListSelectionListener() {

      public void valueChanged(ListSelectionEvent event) {
        // Reacts only once a selection gesture settles, so dragging over items does not redraw the
        // sample on every step.
        if (!event.getValueIsAdjusting()) {
          updateFontDisplay();
        }
      }
    });
    familyList.addListSelectionListener(new ListSelectionListener() {

      public void valueChanged(ListSelectionEvent event) {

        if (!event.getValueIsAdjusting()) {
          familyList.ensureIndexIsVisible(familyList.getSelectedIndex());
          FontData fd = (FontData) familyList.getSelectedValue();

          if (fd != null) {

            Vector list = (Vector) fd.value;

            if (list != null) {
              Object[] arr = list.toArray();
              // Faces are sorted by label in reverse, so Bold, Italic, Regular are listed as
              // Regular, Italic, Bold. Selecting index 0 then redraws the sample with the first
              // face through the face listener.
              Arrays.sort(arr, Collections.reverseOrder());
              faceList.setListData(arr);
              faceList.setSelectedIndex(0);
            }
          }
        }
      }
    });

    sizeField.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent event) {
        // Normalizes the typed text: "14.6" becomes 14, and blank or "-2" becomes 12. Moving the
        // slider may fire its own listener, but the field is rewritten afterwards, so a typed 100
        // stays 100 while the slider rests clamped at 72.
        int size = sizeOf(FontChooser.this, sizeField.getText());
        sizeSlider.setValue(size);
        // Clearing first means a size missing from the default list leaves nothing highlighted
        // rather than a stale entry, because setSelectedValue changes nothing when no item
        // matches.
        sizeList.clearSelection();
        sizeList.setSelectedValue("" + size, true);
        sizeField.setText("" + size);
        updateFontDisplay();

      }
    });

    sizeList.addListSelectionListener(new ListSelectionListener() {

      public void valueChanged(ListSelectionEvent event) {
        if (!event.getValueIsAdjusting()) {
          int index = sizeList.getSelectedIndex();
          // Clearing the selection elsewhere fires this listener with index -1; the check skips
          // those events.
          if (index >= 0) {
            sizeList.ensureIndexIsVisible(index);
            String value = (String) sizeList.getSelectedValue();
            sizeField.setText(value);
            // A new slider value fires the slider listener, which reselects the same item and
            // rewrites the same text. The cycle ends because the slider only notifies when its
            // value actually changes.
            sizeSlider.setValue(sizeOf(FontChooser.this,
                value));
            updateFontDisplay();
          }
        }
      }
    });

    sizeSlider.addChangeListener(new ChangeListener() {

      public void stateChanged(ChangeEvent event) {
        // Runs on every slider step, including while dragging, and pushes the value into the list
        // and the field before redrawing.
        int size = sizeSlider.getValue();
        sizeList.clearSelection();
        sizeList.setSelectedValue("" + size, true);
        sizeField.setText("" + size);
        updateFontDisplay();

      }
    });

  }

  /**
   * For each installed font, derives a typeface label by cutting the family off the font name. It
   * tries the family as written, then with spaces removed, then the text after the last hyphen; if
   * none match, the whole font name is kept.
   */
  static void loadFamilies() {

    fontFamilies = new Hashtable();
    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    Font[] fonts = env.getAllFonts();
    for (int i = 0; i < fonts.length; i++) {
      String family = fonts[i].getFamily();
      String fontName = fonts[i].getName();
      StringTokenizer st = new StringTokenizer(family);
      String compactFamily = "";
      while (st.hasMoreTokens()) {
        compactFamily += st.nextToken();
      }
      String subFontName = fontName;
      // Example: family "Foo Serif" and name "FooSerif-Italic". The spaced family is not found,
      // but the compact "FooSerif" is found at 0, leaving "-Italic", which becomes "Italic" once
      // the leading hyphen is stripped.
      int pos = fontName.lastIndexOf(family);

      if (pos >= 0) {
        subFontName = fontName.substring(pos + family.length());
      }

      // Each fallback runs only while pos is still negative, so the first match wins.
      if (pos < 0) {
        pos = fontName.lastIndexOf(compactFamily);
        if (pos >= 0) {
          subFontName = fontName.substring(pos + compactFamily.length());
        }
      }

      if (pos < 0) {
        pos = fontName.lastIndexOf("-");
        if (pos >= 0) {
          subFontName = fontName.substring(pos + 1);
        }
      }

      subFontName = subFontName.trim();
      if (subFontName.startsWith("-")) {
        subFontName = subFontName.substring(1);
      } else if (subFontName.startsWith(".")) {
        subFontName = subFontName.substring(1);
      }

      // A font name equal to its family leaves an empty label, which is shown as the regular face.
      if (subFontName.equals("")) {
        subFontName = regularText;
      }
      // Upper-cases the first letter, so "bold" is listed as "Bold".
      subFontName = subFontName.substring(0, 1).toUpperCase() + subFontName.substring(1);
      // A few non-English style words are mapped to the localized italic, bold and bold italic
      // texts, ignoring case.
      if (subFontName.equalsIgnoreCase("cursiva") || subFontName.equalsIgnoreCase("kursiv")) {
        subFontName = italicText;
      } else if (subFontName.equalsIgnoreCase("negreta") || subFontName.equalsIgnoreCase("fed")) {
        subFontName = boldText;
      } else if (subFontName.equalsIgnoreCase("negreta cursiva") || subFontName.equalsIgnoreCase("cursiva negreta") ||
          subFontName.equalsIgnoreCase("fed kursiv") || subFontName.equalsIgnoreCase("kursiv fed")) {
        subFontName = boldItalicText;
      }

      // The first font of a family creates its entry; later fonts append to the same Vector, so
      // the put below only matters on creation.
      FontData fd = (FontData) fontFamilies.get(family);

      if (fd == null) {
        Vector v = new Vector();
        fd = new FontData(family, v);
      }

      FontData subFD = new FontData(subFontName, fontName);

      ((Vector) fd.value).add(subFD);
      fontFamilies.put(family, fd);

    }

    //a lone typeface labelled with the full font name is shown as the regular one

    FontData veraFD = null;

    Enumeration en = fontFamilies.elements();
    while (en.hasMoreElements()) {

      FontData fD = (FontData) en.nextElement();

      Vector veratypeFaces = (Vector) fD.value;

      if (veratypeFaces.size() == 1) {
        FontData f = (FontData) veratypeFaces.elementAt(0);

        // Label equals value only when no part of the font name was cut off and capitalizing
        // changed nothing.
        if (f.label.equals(f.value)) {
          f.label = regularText;
        }
      }

    }

  }

  /*
    An update function to alter the sample box for the selected font details
   */
  public void updateFontDisplay() {

    // Nothing is drawn until a typeface is selected, which also covers size listeners firing
    // before any family is chosen.
    FontData fd = (FontData) faceList.getSelectedValue();
    if (fd == null) {
      return;
    }

    // Prefixing with "" turns a missing family selection into the text "null" instead of failing.
    String familyName = "" + familyList.getSelectedValue();
    String typefaceName = fd.label;
    String fontName = (String) fd.value;
    // Fills labelFormat with family, typeface and size; the size goes through Float.toString, so
    // 14 shows as "14.0".
    String labelText =
        MessageFormat.format(
            labelFormat,
            new String[]{familyName, typefaceName,
                Float.toString(parseSize(sizeField.getText())),});

    int size = parseSize(sizeField.getText());

    // The style argument stays PLAIN; bold or italic comes from the chosen font name itself.
    Font font = new Font(fontName, Font.PLAIN, size);
    sampleField.setFont(font);
    infoLabel.setText(labelText);

  }

  /**
   * Truncates toward zero, so "12.9" gives 12. Zero, negative, blank or non-numeric text falls
   * back to defaultSize.
   */
  private int parseSize(String value) {
    int size = defaultSize;
    try {
      size = (int) Float.parseFloat(value);
      if (size <= 0) {
        size = defaultSize;
      }
    } catch (Exception e) {
    }
    return size;
  }

  /**
   * Opens the chooser with no preset: the first family and the default size.
   */
  public String show() {
    return show(null);
  }

  /*
  
  Displays a font selection dialog
  
   */
  public String show(String defaultFont) {

    // The family list below is read straight from fontFamilies, so this relies on loading having
    // finished when the worker dialog call returns.
    if (fontFamilies == null) { //not loaded yet!
      new DefaultWorkerDialog(null, resources.
          getStringProperty("dialog.font.popup.title.text"),
          resources.
          getStringProperty("dialog.font.popup.msg.text"), new DefaultWorkerRunnable() {

            public void run() {
              loadFamilies();
            }
          });

    }

    // Sorted by family label through FontData.compareTo.
    Object[] familyNameArray = fontFamilies.values().toArray();
    Arrays.sort(familyNameArray);

    familyList.setListData(familyNameArray);
    // Setting the slider pushes the preset size into the field and list. Selecting the family
    // fills the face list through its listener, then the face whose font name matches is selected.
    // An unknown family falls back to index 0, and an unmatched face keeps the first face the
    // listener chose.
    if (defaultFont != null) {
      Font font = FontUtils.decode(defaultFont);
      String familyName = font.getFamily();
      String fontName = font.getFontName();
      sizeSlider.setValue(font.getSize());
      int index = 0;
      for (int i = 0; i < familyList.getModel().getSize(); i++) {
        FontData fd = (FontData) familyList.getModel().getElementAt(i);
        if (fd.label.equals(familyName)) {
          index = i;
          break;
        }
      }

      familyList.setSelectedIndex(index);
      familyList.ensureIndexIsVisible(index);

      for (int i = 0; i < faceList.getModel().getSize(); i++) {
        FontData fd = (FontData) faceList.getModel().getElementAt(i);
        if (fd.value.equals(fontName)) {
          faceList.setSelectedIndex(i);
          faceList.ensureIndexIsVisible(i);

          break;
        }
      }

    } else {
      familyList.setSelectedIndex(0);
      sizeList.setSelectedValue("" + defaultSize, true);
    }
    // One-shot half-second delay before focusing the family list, giving the dialog time to
    // appear.
    final Timer timer = new Timer(500, new ActionListener() {

      public void actionPerformed(final ActionEvent event) {
        SwingUtilities.invokeLater(new Runnable() {

          public void run() {
            familyList.requestFocus();
          }
        });
      }
    });
    timer.setRepeats(false);
    timer.start();

    //now show the dialog; 3 is the cancel response
    if (PropertyDialog.show(null, resources, "font",
        "*ok=apply.button cancel=cancel.button",
        null, components, null) == 3) {
      return null;
    }

    // Without a selected face there is no font name to return, so null is returned as on cancel.
    FontData fd = (FontData) faceList.getSelectedValue();
    if (fd == null) {
      return null;
    }

    String fontName = (String) fd.value;

    int size = parseSize(sizeField.getText());

    // Example: font name "Foo Serif Bold" at size 14 gives "Foo Serif Bold,14".
    return fontName + "," + size;

  }

  /*
  
  
  Main function for testing
  
   */
  public static void main(String[] args) {
    // Reopens the chooser preset with the last chosen font until the user cancels, then exits.
    String selectedFont = null;
    while (true) {
      selectedFont = new FontChooser().show(selectedFont);

      if (selectedFont == null) {
        System.exit(0);
      }
    }

  }

  /**
   * Static bridge that lets the listeners reach the instance's parseSize.
   */
  static int sizeOf(FontChooser fc, String size) {
    return fc.parseSize(size);
  }
}
