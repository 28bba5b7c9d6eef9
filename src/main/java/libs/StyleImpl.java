package libs;

/**
 * A SEQUENCE written in DER; see {@link SequenceLayout}.
 */
public class StyleImpl extends SequenceLayout {

    public StyleImpl() {
    }

    public StyleImpl(TaggedHolder vector) {
        super(vector);
    }
}
