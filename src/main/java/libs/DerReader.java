package libs;

/**
 * Reads DER values from a {@link ByteInput}.
 */
public class DerReader {
    public final ByteInput input;
    /** The tag byte last read. */
    public byte tag;

    public DerReader(ByteInput input) {
        this.input = input;
    }

    /** Reads a DER length; -1 at the end of the input. */
    public int readLength() {
        int first = input.read();
        if (first < 0x80) {
            return first;
        }
        int count = first & 0x7F;
        if (count > 4) {
            throw new IllegalStateException("DER length too long: " + count + " bytes");
        }
        int length = 0;
        for (int i = 0; i < count; i++) {
            int b = input.read();
            if (b < 0) {
                throw new IllegalStateException("DER length truncated");
            }
            length = length << 8 | b;
        }
        return length;
    }

    /** Reads one value: tag, length and contents. */
    public Asn1Set readValue() {
        int t = input.read();
        if (t < 0) {
            throw new IllegalStateException("no DER value left");
        }
        int length = readLength();
        if (length < 0 || length > input.available()) {
            throw new IllegalStateException("DER value longer than its input");
        }
        byte[] contents = new byte[length];
        input.read(contents, 0, length);
        return new Asn1Set((byte) t, contents);
    }

    /**
     * Reads the values of a SET or SEQUENCE whose tag was read already: its length, then the
     * values it holds (the list starts with room for the count given).
     */
    public Asn1Set[] readValues(int expected) {
        int length = readLength();
        int end = input.position + length;
        java.util.ArrayList<Asn1Set> values = new java.util.ArrayList<>(expected);
        while (input.position < end) {
            values.add(readValue());
        }
        return values.toArray(new Asn1Set[0]);
    }
}
