package libs;

/**
 * A Vorbis comment: the fields of a tag stored by their ids, read by id as a {@link TagReader}.
 */
public abstract class CommentTag extends FieldMapTag implements TagReader {

    /** The text of the first field stored under the id, or "" when there is none. */
    @Override
    public java.lang.String getFirst(java.lang.String key) {
        return Cur(key);
    }
}
