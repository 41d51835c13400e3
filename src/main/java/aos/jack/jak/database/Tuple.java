package aos.jack.jak.database;

/** One fact of a Database; the compiler writes a subclass per database. */
public abstract class Tuple extends aos.jack.jak.beliefset.Tuple {
}
