package aos.jsdparse;

import aos.other.InputToken;

/**
  Scans a token as a character.
  */
public class CharacterScanner extends Lexical
{
public CharacterScanner() {
  super("Character");
  }

  protected Object scanToken( Context cxt ) {
    InputToken a = cxt.getNext();
    if (a.type == 1) {
		cxt.exhausted = true;
		return null;
      }
    // Only type 4 tokens are accepted. For other types the token has still been read but accepted
    // stays false.
    if (a.type != 4) return null;
    cxt.accepted = true;
    return a.text; // String, not character
  }

}
