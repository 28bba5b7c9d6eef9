package libs;

/**
 * A field of a tag that holds a body, such as a Lyrics3v2 field and its
 * {@link LyricsFieldBody}.
 */
public abstract class TagFrame implements TagItem {

    /** The field's body; null while the field holds none. */
    public LyricsFieldBody content;

    /** The same as {@link #getSize()}. */
    public int size() {
        return getSize();
    }
}
