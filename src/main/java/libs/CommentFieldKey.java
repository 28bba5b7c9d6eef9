package libs;

/**
 * Keys of the fields of a Vorbis comment that its writer treats apart from the others.
 */
public enum CommentFieldKey {
    /** The vendor string, written before the count of the other fields. */
    VENDOR("VENDOR");

    /** The field's id as it is stored in the comment. */
    public final java.lang.String key;

    CommentFieldKey(java.lang.String key) {
        this.key = key;
    }
}
