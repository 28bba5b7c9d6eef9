package libs;

/**
 * A SEQUENCE written in DER; see {@link SequenceLayout}.
 */
public class SequenceObject extends SequenceLayout {

    public SequenceObject(TaggedHolder vector) {
        super(vector);
    }

    /** The value as a sequence; see {@link Layout#getInstance(java.lang.Object)}. */
    public static Layout getInstance(java.lang.Object obj) {
        return Layout.getInstance(obj);
    }

    /** The sequence under a context tag; see {@link Layout#getInstance(Width, boolean)}. */
    public static Layout getTagged(Width tagged, boolean explicit) {
        return Layout.getInstance(tagged, explicit);
    }
}
