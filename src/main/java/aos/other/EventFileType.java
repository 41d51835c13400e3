/*
 * Configures a SourceFileFilter with the ".event" extension; the superclass handles matching.
 */
package aos.other;

class EventFileType extends SourceFileFilter {
  EventFileType() {
	super(".event");
  }
}
