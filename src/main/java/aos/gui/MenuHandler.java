/*
 * Paired checks and callbacks for the About, Preferences and Quit actions.
 */
package aos.gui;

public interface MenuHandler {

	boolean hasAboutHandler();

	void aboutHandler();
	
	boolean hasPreferencesHandler();

	void preferencesHandler();
	
	boolean hasQuitHandler();

	void quitHandler();

}
