package libs;

/**
 * A SEQUENCE written in DER; see {@link SequenceLayout}.
 */
public class EncodedSequence extends SequenceLayout {

    public EncodedSequence() {
    }

    public EncodedSequence(TaggedHolder vector) {
        super(vector);
    }
}
