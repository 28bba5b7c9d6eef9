package libs;

/** Shows flag bytes in warnings. */
public final class ByteFormat {
    private ByteFormat() {
    }

    /** The byte as eight binary digits, such as 10000001 for 0x81. */
    public static String format(byte value) {
        String bits = Integer.toBinaryString(value & 0xFF);
        return "00000000".substring(bits.length()) + bits;
    }
}
