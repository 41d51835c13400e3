package aos.other;

/**
 * Supplies the design factory as an DesignFactory.
 */
public interface DesignFactoryProvider {
    public DesignFactory getDesignFactory();
}
