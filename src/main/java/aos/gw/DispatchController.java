package aos.gw;

/**
 * Handler that decides whether later handlers get the event it has just handled.
 */
public interface DispatchController
{
  /**
   * False keeps the event from the handlers after this one.
   */
  boolean continueDispatch();
}
