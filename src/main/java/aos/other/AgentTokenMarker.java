/*
 * Builds the syntax-highlighting token marker for agent definition files. The static keyword
 * method starts from the Java keyword map and adds the agent language's declaration words, '#'
 * directives and '@' statements, each with the same token id 6. The constructor hands that map to
 * the C-style marker, so agent keywords are styled like one another on top of the usual Java
 * highlighting.
 */
package aos.other;

import org.syntax.jedit.tokenmarker.CTokenMarker;
import org.syntax.jedit.tokenmarker.JavaTokenMarker;
import org.syntax.jedit.KeywordMap;

/**
 * A token marker that highlights agent files
 **/

public class AgentTokenMarker extends CTokenMarker
{

	/** the keywords */
	private static KeywordMap keywords = null;

	/** Construct the token marker for agent files. */
	public AgentTokenMarker()
	{	
		// The keyword map has to come from a static call because the superclass constructor runs
		// before any instance method can.
		super(false, getKeywords());
	}

	/** Get the keywords */
	public static KeywordMap getKeywords()
	{
		// Use the Java keywords, too
		keywords = JavaTokenMarker.getKeywords();

		// Add keywords
		keywords.add("agent", (byte) 6);
		// '#'-prefixed directives are added as whole strings, so the '#' is part of each keyword.
		keywords.add("#handles", (byte) 6);
		keywords.add("event", (byte) 6);
		keywords.add("external", (byte) 6);
		keywords.add("#posts", (byte) 6);
		keywords.add("#sends", (byte) 6);
		keywords.add("#reasoning", (byte) 6);
		keywords.add("method", (byte) 6);
		keywords.add("#synthesis", (byte) 6);
		keywords.add("#connection", (byte) 6);
		keywords.add("#uses", (byte) 6);
		keywords.add("data", (byte) 6);
		keywords.add("interface", (byte) 6);
		keywords.add("plan", (byte) 6);
		keywords.add("#has", (byte) 6);
		keywords.add("#private", (byte) 6);
		keywords.add("data", (byte) 6);
		keywords.add("#agent", (byte) 6);
		keywords.add("#global", (byte) 6);
		keywords.add("#imports", (byte) 6);
		keywords.add("#exports", (byte) 6);
		keywords.add("#reads", (byte) 6);
		keywords.add("#modifies", (byte) 6);
		keywords.add("#posted", (byte) 6);		
		keywords.add("as", (byte) 6);
		keywords.add("when", (byte) 6);
		keywords.add("#complex", (byte) 6);
		keywords.add("query", (byte) 6);
		keywords.add("#function", (byte) 6);
		keywords.add("#indexed", (byte) 6);
		keywords.add("#linear", (byte) 6);
		keywords.add("#performs", (byte) 6);		
		keywords.add("role", (byte) 6);
		keywords.add("#requires", (byte) 6);
		keywords.add("#key", (byte) 6);
		keywords.add("field", (byte) 6);
		keywords.add("#value", (byte) 6);
		keywords.add("#set", (byte) 6);		
		keywords.add("behavior", (byte) 6);
		// Both spellings are registered, so either form in a file is highlighted.
		keywords.add("behaviour", (byte) 6);
		keywords.add("#inherits", (byte) 6);
		keywords.add("#propagate", (byte) 6);
		keywords.add("#propagates", (byte) 6);
		keywords.add("changes", (byte) 6);
		keywords.add("transport", (byte) 6);
		keywords.add("team", (byte) 6);
		keywords.add("beliefset", (byte) 6);
		keywords.add("teamdata", (byte) 6);
		keywords.add("capability", (byte) 6);
		keywords.add("view", (byte) 6);
		keywords.add("teamplan", (byte) 6);
		keywords.add("#synthesizes", (byte) 6);		
		keywords.add("#applicable", (byte) 6);
		
		// '@' statement keywords follow, and both the underscore and camel-case forms are listed
		// where two spellings exist.
		keywords.add("@action", (byte) 6);
		keywords.add("@wait_for", (byte) 6);
		keywords.add("@waitFor", (byte) 6);
		keywords.add("@parallel", (byte) 6);
		keywords.add("@maintain", (byte) 6);
		keywords.add("@post", (byte) 6);
		keywords.add("@send", (byte) 6);
		keywords.add("@reply", (byte) 6);
		keywords.add("@subtask", (byte) 6);
		keywords.add("@sleep", (byte) 6);
		keywords.add("@achieve", (byte) 6);
		keywords.add("@test", (byte) 6);
		keywords.add("@insist", (byte) 6);
		keywords.add("@determine", (byte) 6);
		keywords.add("@team_achieve", (byte) 6);
		keywords.add("@teamAchieve", (byte) 6);
		keywords.add("@plugin", (byte) 6);

		// Each call stores the map in the static field and adds these entries again before
		// returning it, so the constructor's call always rebuilds the map.
		return keywords;
	}

}
