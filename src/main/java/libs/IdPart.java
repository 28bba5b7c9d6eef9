package libs;

/**
 * A frame of an ID3 tag with its frame id (such as TYER or TDAT), one of the frames a
 * {@link CompositeId} puts together.
 */
public class IdPart extends BasePart {
    /** The frame id. */
    public final java.lang.String id;

    public IdPart(java.lang.String id, TextValue value) {
        super(value);
        this.id = id;
    }
}
