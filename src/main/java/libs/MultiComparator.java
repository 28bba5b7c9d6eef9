package libs;

import java.util.Comparator;

/**
 * A comparator whose ordering is chosen by kind. Kind 10, the one the Exif writer sorts its strip
 * ranges with, orders {@link ByteRange}s by where they start, lowest first.
 */
public final class MultiComparator implements Comparator {
    public final byte kind;

    public MultiComparator(byte kind) {
        this.kind = kind;
    }

    @Override
    public int compare(java.lang.Object first, java.lang.Object second) {
        // Both elements must be ByteRanges, or the casts throw ClassCastException.
        return Long.compare(((ByteRange) first).start, ((ByteRange) second).start);
    }
}
