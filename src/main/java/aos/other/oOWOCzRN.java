package aos.other;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The exceptions of a plan graph: the text of its throws clause, editable when the graph is.
 */
public class oOWOCzRN extends JPanel {

	public JTextArea textArea;

	public oOWOCzRN(String text, boolean editable) {
		textArea = new JTextArea(text == null ? "" : text, 2, 45);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setEditable(editable);
		setLayout(new BorderLayout());
		add(new JScrollPane(textArea), BorderLayout.CENTER);
	}
}
