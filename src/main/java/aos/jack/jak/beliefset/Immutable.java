package aos.jack.jak.beliefset;

/** Marks a class whose objects do not change, so they may be fields of a beliefset. */
public interface Immutable {
}
