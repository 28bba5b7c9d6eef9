package libs;

/**
 * A SEQUENCE written in DER; see {@link SequenceLayout}.
 */
public class DerLayout extends SequenceLayout {

    public DerLayout() {
    }

    public DerLayout(TaggedHolder vector) {
        super(vector);
    }
}
