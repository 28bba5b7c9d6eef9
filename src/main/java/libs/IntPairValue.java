/*
 * A final IntPair built from two ints, adding nothing of its own.
 */
package libs;

public final class IntPairValue extends IntPair {
    public IntPairValue(final int n, final int n2) {
        super(n, n2);
    }
}
