package libs;

/**
 * Hexadecimal text to bytes.
 */
public final class HexCodec {

    private HexCodec() {
    }

    /** The bytes of a string of hex digit pairs, either case. */
    public static byte[] decode(java.lang.String hex) {
        return java.util.HexFormat.of().parseHex(hex);
    }
}
