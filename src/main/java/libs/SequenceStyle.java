package libs;

/**
 * A SEQUENCE written in DER; see {@link SequenceLayout}.
 */
public class SequenceStyle extends SequenceLayout {

    public SequenceStyle() {
    }

    public SequenceStyle(TaggedHolder vector) {
        super(vector);
    }
}
