package aos.jack.ed.analyst;

/**
 * Marks the design tools (design views, their editor and palette, in aos.other) as present: the
 * development environment offers its design menus only when this class can be loaded.
 */
public class DesignObjectSelector
{
}
