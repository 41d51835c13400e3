/*
 * Hands the .plan extension to SourceFileFilter.
 */
package aos.other;

class PlanFilter extends SourceFileFilter {
  PlanFilter() {
    super(".plan");
  }
}
