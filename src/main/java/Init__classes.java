import aos.apib.Initializer;
import aos.apib.TypeDict;

///
/// Registers the generated types and their streamers with a TypeDict.
///
public final class Init__classes implements Initializer {
	
	// Implementation method for 'Initializer'
	public void initialize (TypeDict td) {
		// Delegates to the static filler, so any dictionary passed in gets the same entries as the
		// shared one.
		init(td);
	}
	
	// Shared dictionary, filled when the class is loaded
	static public TypeDict dict = new TypeDict ();
	
	// Fill the shared dictionary
	static {
		init(dict);
	}

	static public void init(TypeDict di) {
		// Only Record is added here; a type left out of this call is not found through this
		// dictionary.
		di.add("Record",Record.streamer);
	}
}
