package libs;

/**
 * The raw data of a frame whose layout is not known; bytes to the end of the body, as
 * {@link ByteArrayField}.
 */
public class DataFrame extends ByteArrayField {

    public DataFrame(String identifier, TagFrameBody body) {
        super(identifier, body);
    }

    public DataFrame(DataFrame copy) {
        super(copy);
    }
}
