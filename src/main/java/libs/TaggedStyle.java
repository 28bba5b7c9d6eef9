package libs;

/**
 * A SEQUENCE written in DER; see {@link SequenceLayout}.
 */
public class TaggedStyle extends SequenceLayout {

    public TaggedStyle() {
    }

    public TaggedStyle(TaggedHolder vector) {
        super(vector);
    }
}
