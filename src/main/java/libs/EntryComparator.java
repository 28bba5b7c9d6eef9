package libs;

import java.util.Comparator;

/**
 * Orders ASF objects by where they start in the file.
 */
public final class EntryComparator implements Comparator<Object> {

    /** Which order this is; 0 is by position, the only one there is. */
    public final byte kind;

    public EntryComparator(byte kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        return Long.compare(((AbstractEntry) first).position, ((AbstractEntry) second).position);
    }
}
