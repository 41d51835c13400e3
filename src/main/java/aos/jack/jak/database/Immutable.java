package aos.jack.jak.database;

/** Marks a class whose objects do not change, so they may be fields of a database. */
public interface Immutable {
}
