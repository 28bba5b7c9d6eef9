package libs;

/**
 * A Vorbis comment: the fields of a tag stored by their ids, read by id as a {@link TagReader}.
 */
public abstract class CommentTag extends FieldMapTag implements TagReader {
}
