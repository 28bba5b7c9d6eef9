package libs;

/**
 * Constants the HTTP/2 connection code shares.
 */
public final class NetUtils {
    /** No bytes: the debug data of a GOAWAY frame that carries none. */
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    private NetUtils() {
    }
}
