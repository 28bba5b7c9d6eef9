package libs;

import java.util.Comparator;

/**
 * Orders the rendered parts of the page cache by their cache order ({@link BitmapTile#rotation}
 * holds it): the part cached first comes first, so it is the first evicted.
 */
public final class PriorityComparator implements Comparator<BitmapTile> {
    public final byte kind;

    public PriorityComparator(byte kind) {
        this.kind = kind;
    }

    @Override
    public int compare(BitmapTile a, BitmapTile b) {
        return Integer.compare(a.rotation, b.rotation);
    }
}
