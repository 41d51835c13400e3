package aos.jack.jac.compile;

/**
 * A plugin node that yields an object. Both condition and statement handling are final, so
 * subclasses supply only buildObject.
 */
public abstract class ObjectAtPluginNode
  extends AtPluginNode
{

  protected abstract String buildObject(GeneratorContainer theContainer);


  /**
   *  Not supported for object generators.
   */
  public final void processStatement(FsmClassNode dnd) {
    error("ObjectAtPluginNode.processStatement");
  }

  /**
   *  Object generators cannot be used as conditions; reports an error.
   */
  public final void processCondition(GeneratorContainer container,boolean sense) {
    error("@" + name + " is only available at statement level.");
  }

}
