/*
 * Holds a byte array as a primitive encodable value. It reads the bytes as Latin-1 text and writes
 * them through Media.writeEncoded with the fixed number 25. Equality and hashing go by byte
 * content.
 */
package libs;

public final class ByteArrayValue2 extends Style implements Tag {
    public final byte[] bytes;

    public ByteArrayValue2(byte[] bArr) {
        this.bytes = ExifWebpUtils.cloneBytes(bArr);
    }

    @Override
    public final java.lang.String getString() {
        return StringUtils.bytesToLatin1(this.bytes);
    }

    @Override
    public final void writeTo(Media out) {
        out.writeEncoded(25, this.bytes);
    }

    @Override
    public final int encodedLength() {
        byte[] bArr = this.bytes;
        // The size counts the content bytes, one extra byte and the varint length of the content
        // size; for 10 bytes that is 10 + 1 + varintLength(10).
        return bArr.length + 1 + StreamSizes.varintLength(bArr.length);
    }

    @Override
    public final boolean isConstructed() {
        return false;
    }

    @Override
    public final boolean isSameAs(Style item) {
        if (!(item instanceof ByteArrayValue2)) {
            return false;
        }
        // Another ByteArrayValue2 matches only if its byte content is equal; hashCode hashes the
        // same bytes.
        return ExifWebpUtils.bytesEqual(this.bytes, ((ByteArrayValue2) item).bytes);
    }

    @Override
    public final int hashCode() {
        return ExifWebpUtils.hashBytes(this.bytes);
    }
}
