package aos.jack.ed;

/**
 * Interface identifying a type that holds events.
 */
public interface EventHolder {}
