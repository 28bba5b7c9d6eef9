package libs;

/**
 * A big-endian number of a fixed number of bytes; see {@link NumberField}.
 */
public class FixedNumberValue extends NumberField {

    public FixedNumberValue(String identifier, TagFrameBody body, int length) {
        super(identifier, body, length);
    }

    public FixedNumberValue(FixedNumberValue copy) {
        super(copy);
    }
}
