package libs;

import java.util.Comparator;

/**
 * Orders items the way {@link SortComparator} of the same kind does (11: newest file first).
 */
public final class SwitchComparator implements Comparator {
    private final SortComparator comparator;

    public SwitchComparator(byte kind) {
        this.comparator = new SortComparator(kind);
    }

    @Override
    public int compare(java.lang.Object first, java.lang.Object second) {
        return comparator.compare(first, second);
    }
}
