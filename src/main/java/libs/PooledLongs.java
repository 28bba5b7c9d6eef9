package libs;

/**
 * A reusable array of longs handed out by an {@link ObjectPool}; it is zeroed on the way in and
 * out.
 */
public final class PooledLongs {
    /** The values; 8 slots. */
    public final long[] values = new long[8];
}
