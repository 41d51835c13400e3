/*
 * Configures a SourceFileFilter with the ".cap" extension string only.
 */
package aos.other;

class CapFileFilter extends SourceFileFilter {
	CapFileFilter() {
		super(".cap");
	}
}
