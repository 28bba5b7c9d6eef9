/*
 * Immutable pair of long bounds, start and end, set without any checks.
 */
package libs;

public final class ByteRange {
	public final long start;
    public final long end;

    public ByteRange(long aStart, long anEnd) {
        start = aStart;
        end = anEnd;
    }
}
