package aos.jack.jac.compile;

/**
 * Declares one callback that receives a TypeNode to visit.
 */
public interface TypeCallback {
    public void visitType(TypeNode type);
}
