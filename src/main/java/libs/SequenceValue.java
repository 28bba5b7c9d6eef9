package libs;

/**
 * A SEQUENCE written in DER; see {@link SequenceLayout}.
 */
public class SequenceValue extends SequenceLayout {

    public SequenceValue(TaggedHolder vector) {
        super(vector);
    }

    /** The sequence under a context tag; see {@link Layout#getInstance(Width, boolean)}. */
    public static Layout fromTagged(Width tagged, boolean explicit) {
        return Layout.getInstance(tagged, explicit);
    }

    /** The value as a sequence; see {@link Layout#getInstance(java.lang.Object)}. */
    public static Layout toSequence(java.lang.Object obj) {
        return Layout.getInstance(obj);
    }
}
