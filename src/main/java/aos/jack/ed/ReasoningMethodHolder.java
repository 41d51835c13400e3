package aos.jack.ed;

/**
 * Interface identifying a type that holds reasoning methods.
 */
public interface ReasoningMethodHolder {}
