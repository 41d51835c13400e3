package aos.jack.jac.compile;

/**
 * A node that gives variables found in it their type itself, instead of through a declaration.
 */
public interface SymbolScope {
  /**
   * Gives the type this scope assigns to the variable.
   */
  TypeRefNode resolveSymbol(VariableNode var);
}
