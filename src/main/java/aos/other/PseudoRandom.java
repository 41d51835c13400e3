/*
 * A shift-register generator: each next() shifts the state left by one, feeds in the XOR of two
 * tapped bits, and clears the sign bit.
 */
package aos.other;

public class PseudoRandom {
    static final long MAGIC = 14293675489564L;
    long state;
    long tapA = 15;
    long tapB = 12;
    public PseudoRandom(long seed) {
	state = seed ^ MAGIC;
    }
    public PseudoRandom(long seed, int taps) {
    	this(seed);
	tapA = taps;
    }
    long next() {
	state = (state << 1) + ((((state & (1 << tapA)) == 0 ? 0 : 1) ^ ((state & (1 << tapB)) == 0 ? 0 : 1)) == 1 ? 1 : 0);
	state &= 0x7fffffffffffffffL;
	return state;
    }
}
