package libs;

/**
 * A SEQUENCE written in DER; see {@link SequenceLayout}.
 */
public class VectorStyle extends SequenceLayout {

    public VectorStyle(TaggedHolder vector) {
        super(vector);
    }
}
