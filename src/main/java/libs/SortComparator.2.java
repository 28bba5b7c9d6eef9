package libs;

import java.text.Collator;
import java.util.Comparator;

public final class SortComparator implements Comparator{

    public final Object cc;
    public final byte type;
    public SortComparator(final Object collator, final byte type) {
        this.type = type;
    this.cc = collator;
}

    @Override
    public final int compare(Object o1, Object o2) {  switch(type) {

case 0: {
    Collator collator = (Collator) cc;
        CharSequence s0 = (CharSequence) o1;
        CharSequence s1 = (CharSequence) o2;
        // An empty string sorts before any non-empty one, and two empty strings are equal.
        if (s0.length() == 0 || s1.length() == 0) {
            return s0.length() - s1.length();
        }
        boolean dots0 = s0.charAt(0) == '.';
        boolean dots1 = s1.charAt(0) == '.';
        if (dots0 == dots1) {
            int l0 = s0.length();
            int l1 = s1.length();
            int lm = Math.min(l0, l1);
            // only the first differing character decides between '.' and ' '
            for (int i = 0; i < lm; i++) {
                char c0 = s0.charAt(i);
                char c1 = s1.charAt(i);
                if (c0 == c1) {
                    continue;
                }
                // A '.' against a ' ' at the first difference puts the '.' first. Any other
                // difference goes to the collator.
                if (c0 == '.' && c1 == ' ') {
                    return -1;
                }
                if (c0 == ' ' && c1 == '.') {
                    return 1;
                }
                break;
            }
            return collator.compare(s0.toString(), s1.toString());
        }
        // When exactly one name starts with '.', that name sorts after the other.
        return dots1 ? -1 : 1;
    }

    case 1: {

        ValueMapper param = (ValueMapper) cc;
    
        // Both keys must be non-null and mutually comparable, or this throws.
        Comparable k1 = (Comparable) param.apply(o1);
        Comparable k2 = (Comparable) param.apply(o2);
        return k1.compareTo(k2);
    }

    case 2: {
        DocumentPartProcessor keyExtractor = (DocumentPartProcessor) cc;
        Comparable keyC1 = (Comparable) keyExtractor.apply(o1);
        Comparable keyC2 = (Comparable) keyExtractor.apply(o2);
        int result = keyC1.compareTo(keyC2);
        return result;
    }

    default: {
    AirPlayScanner sd = (AirPlayScanner) this.cc;
    
    MenuItem2 a1 = (MenuItem2) o1;
    MenuItem2 a2 = (MenuItem2) o2;
    // Orders by sort key using the scanner's comparator.
    return sd.comparator.compare(a1.getSortKey(), a2.getSortKey());
    }
    }


    }

}
