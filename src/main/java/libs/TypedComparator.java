/*
 * Puts many unrelated orderings behind one Comparator. kind picks both the branch and the cast
 * applied to both arguments, so objects of another type throw ClassCastException. ALPHA_ORDER and
 * BYTES_ORDER are shared instances of kinds 0 and 1, and every kind outside 0 to 10 uses the
 * item-order branch.
 */
package libs;

import android.content.pm.ApplicationInfo;

import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Pattern;

// Comparator whose ordering is selected by its kind.
public final class TypedComparator implements Comparator {
    public static final TypedComparator ALPHA_ORDER = new TypedComparator((byte) 0);
    public static final TypedComparator BYTES_ORDER = new TypedComparator((byte) 1);

    public final byte kind;

    public TypedComparator(byte b) {
        kind = b;
    }

    @Override
    public final int compare(java.lang.Object o1, java.lang.Object o2) {
        switch (kind) {
            case 0: {
                PinnableEntry first = (PinnableEntry) o1;
                PinnableEntry second = (PinnableEntry) o2;
                HashMap entries = EntryPinState.entries;
                EntryPinState firstState = (EntryPinState) entries.get(first.key);
                boolean firstPinned = firstState != null && firstState.pinned;
                EntryPinState secondState = (EntryPinState) entries.get(second.key);
                boolean secondPinned = secondState != null && secondState.pinned;
                // Pinned entries sort before unpinned ones, and ties are ordered by name; a key
                // missing from EntryPinState.entries counts as unpinned.
                return firstPinned == secondPinned ? first.getName().compareTo(second.getName()) : !firstPinned ? 1 : -1;
            }
            // Compares bytes as unsigned values, so 0xFF sorts after 0x01. On a shared prefix the
            // shorter array comes first: {1,2} against {1,2,0} gives -1.
            case 1: {
                byte[] left = (byte[]) o1;
                byte[] right = (byte[]) o2;
                int minLength = Math.min(left.length, right.length);

                for (int i = 0; i < minLength; ++i) {
                    int comparison = (left[i] & 255) - (right[i] & 255);
                    if (comparison != 0) {
                        return comparison;
                    }
                }

                return left.length - right.length;
            }
            // The same unsigned byte order as kind 1, written as a while loop.
            case 2: {
                ValuePair charIntPair = (ValuePair) o1;
                ValuePair charIntPair2 = (ValuePair) o2;
                // Orders pairs by the char in their first slot.
                return ((Character) charIntPair.first).charValue() - ((Character) charIntPair2.first).charValue();
            }
            case 3: {
                byte[] left = (byte[]) o1;
                byte[] right = (byte[]) o2;
                int hi = 0;
                while (hi < left.length && hi < right.length) {
                    int comparison = (left[hi] & 255) - (right[hi] & 255);
                    if (comparison != 0) {
                        return comparison;
                    }
                    hi++;
                }
                return left.length - right.length;
            }
            case 4: {
                BitmapTile tile = (BitmapTile) o1;
                BitmapTile otherTile = (BitmapTile) o2;
                // Only the sign of the rotation difference is returned, so large values can't
                // overflow.
                if (tile.rotation == otherTile.rotation) {
                    return 0;
                } else return tile.rotation > otherTile.rotation ? 1 : -1;
            }
            case 5: {
                long start1 = ((Segment2) o1).start;
                long start2 = ((Segment2) o2).start;

                if (start1 == start2) {
                    return 0;
                }

                return start1 > start2 ? 1 : -1;
            }
            // Of the two supported algorithms, ordinal 0 sorts before ordinal 1. Any other ordinal
            // goes to Errors.fail, and if that returns, the two compare equal.
            case 6: {
                DigestType algorithm = (DigestType) o1;
                DigestType otherAlgorithm = (DigestType) o2;
                int ordinal = algorithm.ordinal();

                if (ordinal == 0) {
                    int otherOrdinal = otherAlgorithm.ordinal();

                    if (otherOrdinal == 1) {
                        return -1;
                    }

                    if (otherOrdinal != 0) {
                        Errors.fail(otherAlgorithm, "Unsupported algorithm: ");
                    }
                } else if (ordinal == 1) {
                    int otherOrdinal = otherAlgorithm.ordinal();

                    if (otherOrdinal == 0) {
                        return 1;
                    }

                    if (otherOrdinal != 1) {
                        Errors.fail(otherAlgorithm, "Unsupported algorithm: ");
                    }
                } else {
                    Errors.fail(algorithm, "Unsupported algorithm: ");
                }

                return 0;
            }
            case 7: {
                android.view.View view = (android.view.View) o1;
                android.view.View view2 = (android.view.View) o2;
                IndexedLayoutParams params = (IndexedLayoutParams) view.getLayoutParams();
                IndexedLayoutParams params2 = (IndexedLayoutParams) view2.getLayoutParams();
                // Views sort by the index stored in their layout params.
                return params.index - params2.index;
            }
            case 8:
                // Orders arrays by their first element only; the other elements don't affect the
                // order.
                return Integer.compare(((int[]) o1)[0], ((int[]) o2)[0]);
            case 9: {
                int uid = ((ApplicationInfo) o1).uid;
                int uid2 = ((ApplicationInfo) o2).uid;
                return Integer.compare(uid, uid2);
            }
            case 10:
                return Long.compare(((LongKeyedItem) o1).key, ((LongKeyedItem) o2).key);
            // Items with no ItemOrder take Integer.MAX_VALUE and sort last. For example, rank 3
            // against a missing order gives a negative result, and two missing orders compare
            // equal.
            default: {
                IdentifiedItem item = (IdentifiedItem) o1;
                IdentifiedItem item2 = (IdentifiedItem) o2;
                ItemOrder order = ItemOrder.of(ItemKind.valueOf(item.getId()));
                ItemOrder order2 = ItemOrder.of(ItemKind.valueOf(item2.getId()));
                return (order != null ? (int) order.rank : Integer.MAX_VALUE)
                        - (order2 != null ? (int) order2.rank : Integer.MAX_VALUE);
            }
        }
    }
}
