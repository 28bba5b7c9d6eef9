/*
 * Yields 0, 1, and so on up to limit inclusive; the final nextInt returns limit itself and clears
 * hasMore. For limit 2 it gives 0, 1, 2, and a negative limit starts with hasNext false.
 */
package libs;

public final class RangeIntIterator extends ByteTypedIterator {
    public final int limit;
    public int next;
    public boolean hasMore;

    public RangeIntIterator(int limit) {
        super((byte) 1);
        this.limit = limit;
        next = 0;
        hasMore = limit >= 0;
    }

    /** The next number of the range, boxed. */
    @Override
    public final Object nextValue() {
        return Integer.valueOf(nextInt());
    }

    @Override
    public final boolean hasNext() {
        return hasMore;
    }

    @Override
    public final int nextInt() {
        int current = next;
        int end = limit;
        if (current >= end) {
            hasMore = false;
            return end;
        }
        next = current + 1;
        return current;
    }
}
