package libs;

/**
 * A SEQUENCE written in DER; see {@link SequenceLayout}.
 */
public class DerSequenceObject extends SequenceLayout {

    public DerSequenceObject() {
    }

    public DerSequenceObject(TaggedHolder vector) {
        super(vector);
    }
}
