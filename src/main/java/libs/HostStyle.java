package libs;

/**
 * A SEQUENCE written in DER; see {@link SequenceLayout}.
 */
public class HostStyle extends SequenceLayout {

    public HostStyle(TaggedHolder vector) {
        super(vector);
    }
}
