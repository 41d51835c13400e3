package aos.other;

class PlanFilter extends onLcwvpm {
  PlanFilter() {
    // Passes the ".plan" suffix to the superclass; nothing else is set.
    super(".plan");
  }
}
