/*
 * Edits one field of a streamed object in the tree: it supplies the field's streamer and number,
 * plus its icon, label, text value and choices.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.StreamerSupport;

import javax.swing.ImageIcon;

public
interface JacobFieldEditor extends MenuProvider, CanBeHidden {

	public StreamerSupport getStreamer();
	public String getFieldName();
	public int getFieldNumber();
	public void setGUIObject(Object o);
	public Object getGUIObject();

	public ImageIcon getIcon(Base obj, boolean open);

	public String getLabel(Base obj);

	public String getValue(Base obj);
	public boolean setValue(Base obj, String val);

	/**
	 * JacobNode treats -2 as a request to show the field's own value as the child node instead of
	 * this editor.
	 */
	public int editorType(Base obj);
	public String[] getChoices(Base obj);

}
