/*
 * Wraps a byte array as a non-constructed Style tag that compares and hashes by array content,
 * shows the bytes as Latin-1 text, and writes them to a Media with writeBytes and the code 19.
 */
package libs;

public final class ByteArrayStyle extends Style implements Tag {
    public final byte[] data;

    public ByteArrayStyle(byte[] bs) {
        data = bs;
    }

    @Override
    public final String getString() {
        return StringUtils.bytesToLatin1(data);
    }

    @Override
    public final boolean isSameAs(Style o) {
        if (!(o instanceof ByteArrayStyle)) {
            return false;
        } else {
            ByteArrayStyle s = (ByteArrayStyle) o;
            return java.util.Arrays.equals(this.data, s.data);
        }
    }

    @Override
    public final void writeTo(Media m) {
        m.writeBytes(19, data);
    }

    @Override
    public final int hashCode() {
        return java.util.Arrays.hashCode(this.data);
    }

    @Override
    public final int encodedLength() {
        byte[] bs = data;
        // The length is the varint size of the byte count, plus one byte, plus the bytes
        // themselves; for 300 bytes it is varintLength(300) + 301.
        return StreamSizes.varintLength(bs.length) + 1 + bs.length;
    }

    @Override
    public final boolean isConstructed() {
        return false;
    }

    @Override
    public final String toString() {
        return StringUtils.bytesToLatin1(data);
    }
}
