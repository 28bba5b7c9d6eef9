package libs;

/**
 * A long that progress callbacks add to.
 */
public final class LongHolder {
    public long value;
}
