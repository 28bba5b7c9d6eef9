package libs;

/**
 * The Base64 alphabet of RFC 4648: index 0 to 63 gives the character for that six-bit value.
 */
public final class Base64Table {
    public static final char[] CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    private Base64Table() {
    }
}
