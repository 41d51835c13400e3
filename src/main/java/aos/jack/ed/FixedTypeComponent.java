package aos.jack.ed;

/**
 * Marker for components whose type and package the component dialog must not change.
 */
public interface FixedTypeComponent {}
