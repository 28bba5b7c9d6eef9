package libs;

/**
 * Reports a broken invariant: a state the code never expects to reach.
 */
public final class Invariants {

    private Invariants() {
    }

    /**
     * Fails at once with an IllegalStateException.
     */
    public static void fail() {
        throw new IllegalStateException("invariant violated");
    }
}
