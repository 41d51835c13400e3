/*
 * Configures a SourceFileFilter with the ".jack" extension; the superclass handles matching.
 */
package aos.other;

class JackFileType extends SourceFileFilter {
  JackFileType() {
	super(".jack");
  }
}
