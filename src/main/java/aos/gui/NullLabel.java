package aos.gui;

/**
	A nodes data value can be null. The method getNullLabel()
	is called by the GUI to display null values.
*/
public interface NullLabel {
	
	/**
		Get a value label to use when the value is null
		@return the value label for nulls
	*/
	String getNullLabel();
}
