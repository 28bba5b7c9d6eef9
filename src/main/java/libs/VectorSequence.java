package libs;

/**
 * A SEQUENCE written in DER; see {@link SequenceLayout}.
 */
public class VectorSequence extends SequenceLayout {

    public VectorSequence() {
    }

    public VectorSequence(TaggedHolder vector) {
        super(vector);
    }
}
