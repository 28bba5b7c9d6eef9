/*
 * Implements many orderings in one Comparator, picked by kind and by which constructor built it.
 * The one-argument constructor gives the unkeyed orderings in compare's switch. The two-argument
 * one stores a key object and sends every comparison to compareKeyed. Arguments are cast to the
 * type their kind expects, so a wrong pairing of kind and element type throws ClassCastException.
 * Kind 17 also changes the objects it compares.
 */
package libs;

import com.fenbemex.widgets.MiViewPager;

import java.util.Comparator;

public final class SortComparator implements Comparator {
    /**
     * Selects the ordering. The same number means different orderings in keyed and unkeyed
     * comparators: keyed kind 0 compares names, while unkeyed kind 0 compares packet headers.
     */
    public final byte kind;
    /** What a keyed comparator compares with (a Collator, a key mapper or a scanner); null otherwise. */
    public final java.lang.Object key;
    public final boolean keyed;

    public SortComparator(byte kind) {
        this.kind = kind;
        this.key = null;
        this.keyed = false;
    }

    /**
     * A keyed comparator: kind 0 compares names with the Collator key (dot files last), kind 1
     * and 2 compare the keys a mapper gives, any other kind the sort keys of a scanner's items.
     */
    public SortComparator(java.lang.Object key, byte kind) {
        this.kind = kind;
        this.key = key;
        this.keyed = true;
    }

    private int compareKeyed(java.lang.Object o1, java.lang.Object o2) {
        switch (kind) {
            case 0: {
                java.text.Collator collator = (java.text.Collator) key;
                CharSequence s0 = (CharSequence) o1;
                CharSequence s1 = (CharSequence) o2;
                // An empty string sorts before any other, and two empty strings tie: "" against
                // "a" gives 0 - 1 = -1.
                if (s0.length() == 0 || s1.length() == 0) {
                    return s0.length() - s1.length();
                }
                boolean dots0 = s0.charAt(0) == '.';
                boolean dots1 = s1.charAt(0) == '.';
                if (dots0 == dots1) {
                    int lm = Math.min(s0.length(), s1.length());
                    // only the first differing character decides between '.' and ' '
                    for (int i = 0; i < lm; i++) {
                        char c0 = s0.charAt(i);
                        char c1 = s1.charAt(i);
                        if (c0 == c1) {
                            continue;
                        }
                        // A dot sorts before a space, whatever the collator says. For example,
                        // "a.b" against "a b" differs first at index 1 and returns -1.
                        if (c0 == '.' && c1 == ' ') {
                            return -1;
                        }
                        if (c0 == ' ' && c1 == '.') {
                            return 1;
                        }
                        // Any other first difference, or none, leaves the order to the collator.
                        break;
                    }
                    return collator.compare(s0.toString(), s1.toString());
                }
                // Here exactly one string starts with a dot: ".git" against "docs" returns 1,
                // putting ".git" after.
                return dots1 ? -1 : 1;
            }
            case 1: {
                ValueMapper mapper = (ValueMapper) key;
                // The raw Comparable cast needs the mapped keys to be comparable with each other.
                // Mixed key types throw ClassCastException.
                return ((Comparable) mapper.apply(o1)).compareTo(mapper.apply(o2));
            }
            case 2: {
                DocumentPartProcessor extractor = (DocumentPartProcessor) key;
                return ((Comparable) extractor.apply(o1)).compareTo(extractor.apply(o2));
            }
            default:
                // Orders the scanner's items by their sort keys.
                return Long.compare(((MenuItem2) o1).getSortKey(), ((MenuItem2) o2).getSortKey());
        }
    }

    @Override
    public final int compare(java.lang.Object o, java.lang.Object o1) {
        if (keyed) {
            return compareKeyed(o, o1);
        }
        int result = 0;
        switch (this.kind) {
            case 0:
                {
                    PacketBuffer first = (PacketBuffer) o;
                    PacketBuffer second = (PacketBuffer) o1;
                    // Ascending by header type; Integer.compare gives the sign without subtracting.
                    return Integer.compare(first.header.type, second.header.type);
                }
            case 1:
                {
                    RankedItem first = (RankedItem) o;
                    RankedItem second = (RankedItem) o1;
                    // Ascending by rank index, using plain subtraction.
                    return first.rank.index() - second.rank.index();
                }
            case 2:
                {
                    RankedEntry first = (RankedEntry) o;
                    RankedEntry second = (RankedEntry) o1;
                    return first.rank.index() - second.rank.index();
                }
            case 3:
                {
                    // Compares from the fifth character on; on a common prefix the shorter string sorts first.
                    java.lang.String left = (java.lang.String) o;
                    java.lang.String right = (java.lang.String) o1;
                    int min = Math.min(left.length(), right.length());
                    // Starting at index 4 skips the first four characters, so "abcdX" and "zzzzX"
                    // compare equal, while "abcdXY" against "abcdXZ" returns -1 at index 5.
                    // Strings of four characters or fewer go straight to the length test, so "ab"
                    // sorts before "abc".
                    int index = 4;
                    while (true) {
                        if (index >= min) {
                            int leftLength = left.length();
                            int rightLength = right.length();
                            if (leftLength == rightLength) {
                                return result;
                            }
                            if (leftLength >= rightLength) {
                                break;
                            }
                            return -1;
                        }
                        char leftChar = left.charAt(index);
                        char rightChar = right.charAt(index);
                        if (leftChar == rightChar) {
                            index++;
                            continue;
                        }
                        if (leftChar >= rightChar) {
                            break;
                        }
                        return -1;
                    }
                    return 1;
                }
            case 4:
                {
                    BoxBounds first = (BoxBounds) o;
                    // Descending by volume, since o1's volume comes first in the subtraction.
                    return ((BoxBounds) o1).volume() - first.volume();
                }
            case 5:
                {
                    java.util.List left = (java.util.List) o;
                    java.util.List right = (java.util.List) o1;
                    // Ascending by the first element, with ties broken descending by the second.
                    // For example, [1, 5] against [1, 7] gives 7 - 5 = 2, so [1, 7] comes first.
                    // Objects.equals compares the boxed Integers by value, not identity.
                    return !java.util.Objects.equals(left.get(0), right.get(0))
                            ? ((Integer) left.get(0)).intValue() - ((Integer) right.get(0)).intValue()
                            : ((Integer) right.get(1)).intValue() - ((Integer) left.get(1)).intValue();
                }
            case 6:
                {
                    ParsedOptions first = (ParsedOptions) o;
                    ParsedOptions second = (ParsedOptions) o1;
                    // Ascending by limit.
                    return first.limit - second.limit;
                }
            case 7:
                {
                    DuplicateEntry first = (DuplicateEntry) o;
                    // Descending by size; Long.compare gives the sign without subtracting
                    // or casting.
                    return Long.compare(((DuplicateEntry) o1).size, first.size);
                }
            case 8:
                return ((java.lang.String) o).compareTo((java.lang.String) o1);
            case 9:
                {
                    FileInfo first = (FileInfo) o;
                    FileInfo second = (FileInfo) o1;
                    // An empty file name throws StringIndexOutOfBoundsException here.
                    char firstChar = first.getFileName().charAt(0);
                    char secondChar = second.getFileName().charAt(0);
                    // Only separates dot-names from the rest, which come first. Two names on the
                    // same side tie, so a stable sort keeps their existing order.
                    if ((firstChar == '.') != (secondChar == '.')) {
                        if (secondChar == '.') {
                            result = -1;
                        } else {
                            result = 1;
                        }
                    }
                    return result;
                }
            case 10:
                {
                    ValueHolder2 first = (ValueHolder2) o;
                    ValueHolder2 second = (ValueHolder2) o1;
                    int[] ids = MiViewPager.IDS;
                    // Ascending by intValue, using plain subtraction.
                    return first.intValue - second.intValue;
                }
            case 11:
                {
                    java.io.File first = (java.io.File) o;
                    // Newest first. File.lastModified gives 0 for a missing file, so such files go
                    // last.
                    return Long.compare(((java.io.File) o1).lastModified(), first.lastModified());
                }
            case 12:
                {
                    NetworkEntry first = (NetworkEntry) o;
                    // Descending by the priority NetworkUtils gives each name.
                    return NetworkUtils.priority(((NetworkEntry) o1).name) - NetworkUtils.priority(first.name);
                }
            case 13:
                {
                    NamedItem first = (NamedItem) o;
                    NamedItem second = (NamedItem) o1;
                    // Names are compared ignoring case, so "b" and "B" tie.
                    return first.name.compareToIgnoreCase(second.name);
                }
            case 14:
                {
                    CacheKey first = (CacheKey) o;
                    // Descending by the owner's timestamp. Only the sign of the long difference is
                    // used, so no int cast can flip it.
                    long diff = ((CacheKey) o1).owner.timestamp - first.owner.timestamp;
                    if (diff > 0L) {
                        result = 1;
                    } else if (diff < 0L) {
                        result = -1;
                    }
                    return result;
                }
            case 15:
                {
                    CacheKey first = (CacheKey) o;
                    // Same rule, applied to the key's own timestamp.
                    long diff = ((CacheKey) o1).timestamp - first.timestamp;
                    if (diff > 0L) {
                        result = 1;
                    } else if (diff < 0L) {
                        result = -1;
                    }
                    return result;
                }
            case 16:
                {
                    IndexRecord first = (IndexRecord) o;
                    IndexRecord second = (IndexRecord) o1;
                    int firstValue = first.source.index;
                    int secondValue = second.source.index;
                    // Ascending by source index, with -1 mapped to Integer.MAX_VALUE so unindexed
                    // records go last. For example, 3 against -1 gives 3 - Integer.MAX_VALUE, a
                    // negative value.
                    return (firstValue == -1 ? Integer.MAX_VALUE : firstValue)
                            - (secondValue == -1 ? Integer.MAX_VALUE : secondValue);
                }
            case 17:
                {
                    IndexSpan first = (IndexSpan) o;
                    IndexSpan second = (IndexSpan) o1;
                    int firstId = first.start;
                    int secondId = second.start;
                    int firstLimit = first.limit;
                    int secondLimit = second.limit;
                    // Ascending by start. As a side effect, an earlier span's limit is cut back to
                    // the later start when the two overlap: starts 0 and 4 with the first limit at
                    // 10 set that limit to 4 and return -1. Only pairs the sort actually compares
                    // get trimmed, and equal starts change nothing.
                    if (firstId < secondId) {
                        if (secondId < firstLimit) {
                            first.limit = secondId;
                        }
                        result = -1;
                    } else if (firstId > secondId) {
                        if (firstId < secondLimit) {
                            second.limit = firstId;
                        }
                        result = 1;
                    }
                    return result;
                }
            default:
                // Any kind above 17 falls back to natural String order, like kind 8.
                return ((java.lang.String) o).compareTo((java.lang.String) o1);
        }
    }
}
