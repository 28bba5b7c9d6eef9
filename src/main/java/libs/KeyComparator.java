package libs;

import java.util.Comparator;

/** Orders names, such as saved skin names, alphabetically without regard to case. */
public final class KeyComparator implements Comparator<Object> {
    public final byte kind;

    public KeyComparator(byte kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(first), String.valueOf(second));
    }
}
