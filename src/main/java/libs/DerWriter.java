package libs;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;

/**
 * Writes DER-encoded values (tag, definite length, content octets) to a stream: the stream
 * given, or a byte array of its own that {@link #toByteArray()} returns.
 */
public class DerWriter extends FilterOutputStream {

    /** The encoders' settings that nested values are written with; null for a writer of its own. */
    public final Asn1Tag tags;

    /** Writes into a byte array of its own. */
    public DerWriter() {
        super(new ByteArrayOutputStream());
        this.tags = null;
    }

    /** Writes to out, nested values with the given settings. */
    public DerWriter(Asn1Tag tags, OutputStream out) {
        super(out);
        this.tags = tags;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    /** Writes a DER length: one byte below 128, else 0x80 plus the count of big-endian bytes. */
    public void writeLength(int length) throws IOException {
        if (length < 0x80) {
            write(length);
            return;
        }
        int count = 0;
        for (int v = length; v != 0; v >>>= 8) {
            count++;
        }
        write(0x80 | count);
        ByteUtils2.writeBigEndian(this, length, count);
    }

    /** Writes an INTEGER: tag 2, length and the value's shortest two's-complement bytes. */
    public void writeInteger(int value) throws IOException {
        byte[] bytes = BigInteger.valueOf(value).toByteArray();
        write(0x02);
        writeLength(bytes.length);
        write(bytes);
    }

    /** Writes an INTEGER: tag 2, length and the value's two's-complement bytes. */
    public void writeInteger(BigInteger value) throws IOException {
        byte[] bytes = value.toByteArray();
        write(0x02);
        writeLength(bytes.length);
        write(bytes);
    }

    /**
     * Writes the values as one element of the tag (0x31 a SET OF, 0xA0 a [0] of certificates):
     * their encodings in ascending order, as DER orders the members of a set.
     */
    public void writeTaggedArray(byte tag, Encodable[] values) throws IOException {
        byte[][] encodings = new byte[values.length][];
        int length = 0;
        for (int i = 0; i < values.length; i++) {
            ByteWriter writer = new ByteWriter();
            values[i].encode(writer);
            encodings[i] = writer.toByteArray();
            length += encodings[i].length;
        }
        java.util.Arrays.sort(encodings, (a, b) -> {
            for (int i = 0; i < a.length && i < b.length; i++) {
                int diff = (a[i] & 0xff) - (b[i] & 0xff);
                if (diff != 0) {
                    return diff;
                }
            }
            return a.length - b.length;
        });
        write(tag & 0xff);
        writeLength(length);
        for (byte[] encoding : encodings) {
            write(encoding);
        }
    }

    /** The bytes written so far, for a writer made with no stream. */
    public byte[] toByteArray() {
        return ((ByteArrayOutputStream) out).toByteArray();
    }

    /**
     * Writes an ASN.1 value whole: its identifier byte, the DER length of its content octets and
     * the content octets, through the encoder of its type under {@link #tags}.
     */
    public void writeObject(Asn1TypedValue value) throws IOException {
        Icon encoder = Asn1TypeEncoder.forLevel(value.level, tags);
        int identifier = value instanceof Asn1TaggedObject ? ((Asn1TaggedObject) value).identifier()
                : value.level.code | (value.level.isConstructed() ? 0x20 : 0);
        write(identifier);
        writeLength(encoder.read(value));
        encoder.write(value, this);
    }
}
