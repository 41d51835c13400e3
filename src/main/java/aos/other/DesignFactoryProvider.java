package aos.other;

/**
 * Supplies the design factory as an oClDdcwD.
 */
public interface DesignFactoryProvider {
    public oClDdcwD getDesignFactory();
}
