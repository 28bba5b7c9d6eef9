package libs;

/**
 * The recycle bin helper under the name most callers use; the trash work is ScrollerCompat's.
 */
public class RecycleHelper extends ScrollerCompat {

    public RecycleHelper(byte kind) {
        super(kind);
    }

    /** Deletes the trashed entries of one kind for good. */
    public void empty(int kind) {
        cleanupEntries(kind);
    }

    /** Deletes every trashed entry of every kind (kind 0 asks for all). */
    public static void emptyAll() {
        new RecycleHelper((byte) 16).cleanupEntries(0);
    }
}
