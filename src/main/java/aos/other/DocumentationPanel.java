/*
 * Wraps a word-wrapping, italic text area in a scroll pane that fills a fixed 180 by 100 panel.
 * Text given to the constructor is shown as it is, while setText strips Java comment characters
 * first.
 */
package aos.other;

import aos.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DocumentationPanel extends JPanel {

	protected final int PANEL_WIDTH = 180;
	protected final int PANEL_HEIGHT = 100;
	protected final int MARGIN = 10;

	protected final int COLUMNS = 45;
	protected final int ROWS = 4;
	protected final String FONT_NAME = "Arial";
	protected final int FONT_STYLE = Font.ITALIC;

	protected final int FONT_SIZE = 12;

	//JTextArea hold the editable (documentation) text
	public JTextArea textArea;
	protected JScrollPane scrollPane;
	protected int preferredHeight = 100;

	public DocumentationPanel(String text) { this(text, true); }
	public DocumentationPanel(String text, boolean editable) {

		// Null text becomes an empty string, so the text area always starts with a string.
		if (text==null) text = "";

		// ROWS and COLUMNS give the area its own preferred size, but the panel size set below is
		// what the layout receives.
		textArea = new JTextArea(text, ROWS, COLUMNS);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setFont(new Font(FONT_NAME,FONT_STYLE,FONT_SIZE));
		textArea.setEditable(editable);

		//add to scroller
		scrollPane = new JScrollPane(textArea);

		//setup panel layout and add textArea to it
		setLayout(new BorderLayout());
		add(scrollPane,BorderLayout.CENTER);

		//size it up
		setSize(new Dimension(PANEL_WIDTH,PANEL_HEIGHT));
		setPreferredSize(new Dimension(PANEL_WIDTH,PANEL_HEIGHT));
	}


	public void setText(String text) {
		// The area holds the text after StringUtils.stripJavaCommentChars has run on it, so
		// getText returns the stripped form.
		textArea.setText(StringUtils.stripJavaCommentChars(text));
	}


	/**
	 * The return type is Object, though the value is the text area's String.
	 */
	public Object getText() {
		return textArea.getText();
	}


	public static void main(String[] args) {

		JFrame frame = new JFrame("test documentation panel");
		frame.getContentPane().add(new DocumentationPanel("test doc"));
		frame.setVisible(true);
	}
}
