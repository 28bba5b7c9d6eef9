package libs;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads ASN.1 values, DER or BER, from a stream: one value per {@link #readObject()} call, null at
 * the end of the stream. No value may claim more bytes than the limit.
 */
public class Path extends FilterInputStream {
    /** The most bytes one value may take. */
    public final int limit;
    /** Whether nested values may be read on demand; this reader reads them at once. */
    public final boolean lazyEvaluate;

    public Path(InputStream in, int limit, boolean lazyEvaluate) {
        super(in);
        this.limit = limit;
        this.lazyEvaluate = lazyEvaluate;
    }

    public Path(byte[] input) {
        this(new ByteSource2(input), input.length, false);
    }

    /** The next value, or null at the end of the stream. */
    public Style readObject() throws IOException {
        int tag = read();
        if (tag <= 0) {
            if (tag == 0) {
                throw new IOException("unexpected end-of-contents marker");
            }
            return null;
        }
        int tagNo = readTagNumber(this, tag);
        int length = readLength(this, this.limit);
        return buildObject(tag, tagNo, length, this);
    }

    /** The values left in the stream, read to its end, as a list (kind 1). */
    public TaggedHolder readVector() throws IOException {
        TaggedHolder values = new TaggedHolder((byte) 1);
        Style o;
        while ((o = readObject()) != null) {
            values.add(o);
        }
        return values;
    }

    /** Other name of {@link #readVector()}. */
    public TaggedHolder readElements() throws IOException { return readVector(); }

    /** The contents not yet read, as a stream (this reader itself). */
    public InputStream open() {
        return this;
    }

    /**
     * The rest of the stream as the contents of a context-specific value with tag number
     * {@code tagNo}: a constructed one holding one value is an explicit tag over it, one holding
     * several an implicit tag over their sequence; a primitive one keeps its bytes.
     */
    public Style load(int tagNo, boolean constructed) throws IOException {
        if (!constructed) {
            return new TaggedElement(false, tagNo, new BinaryItem(readAllBytes()));
        }
        TaggedHolder values = readVector();
        if (values.size() == 1) {
            return new TaggedElement(true, tagNo, values.get(0));
        }
        return new TaggedElement(false, tagNo, new SequenceLayout(values));
    }

    private static int readTagNumber(InputStream s, int tag) throws IOException {
        int tagNo = tag & 0x1f;
        if (tagNo == 0x1f) {
            tagNo = 0;
            int b = s.read();
            if ((b & 0x7f) == 0) {
                throw new IOException("corrupted stream - invalid high tag number found");
            }
            while (b >= 0 && (b & 0x80) != 0) {
                tagNo |= b & 0x7f;
                tagNo <<= 7;
                b = s.read();
            }
            if (b < 0) {
                throw new EOFException("EOF found inside tag value.");
            }
            tagNo |= b & 0x7f;
        }
        return tagNo;
    }

    /** The length, or -1 for the indefinite form. */
    private static int readLength(InputStream s, int limit) throws IOException {
        int length = s.read();
        if (length < 0) {
            throw new EOFException("EOF found when length expected");
        }
        if (length == 0x80) {
            return -1;
        }
        if (length > 127) {
            int size = length & 0x7f;
            if (size > 4) {
                throw new IOException("DER length more than 4 bytes: " + size);
            }
            length = 0;
            for (int i = 0; i < size; i++) {
                int next = s.read();
                if (next < 0) {
                    throw new EOFException("EOF found reading length");
                }
                length = (length << 8) + next;
            }
            if (length < 0) {
                throw new IOException("corrupted stream - negative length found");
            }
            if (length >= limit) {
                throw new IOException("corrupted stream - out of bounds length found: " + length + " >= " + limit);
            }
        }
        return length;
    }

    private static byte[] readFully(InputStream s, int length) throws IOException {
        byte[] bytes = new byte[length];
        int off = 0;
        while (off < length) {
            int n = s.read(bytes, off, length - off);
            if (n < 0) {
                throw new EOFException("DEF length " + length + " object truncated by " + (length - off));
            }
            off += n;
        }
        return bytes;
    }

    /** Reads the values of a constructed encoding: all of them, or up to end-of-contents. */
    private Vector readElements(InputStream s, int length) throws IOException {
        Vector v = new Vector();
        if (length >= 0) {
            Path sub = new Path(new ByteArrayInputStream(readFully(s, length)), length + 1, this.lazyEvaluate);
            Style o;
            while ((o = sub.readObject()) != null) {
                v.addElement(o);
            }
            return v;
        }
        while (true) {
            int tag = s.read();
            if (tag < 0) {
                throw new EOFException("EOF found inside indefinite-length object");
            }
            if (tag == 0) {
                if (s.read() != 0) {
                    throw new IOException("malformed end-of-contents marker");
                }
                return v;
            }
            int tagNo = readTagNumber(s, tag);
            int len = readLength(s, this.limit);
            v.addElement(buildObject(tag, tagNo, len, s));
        }
    }

    @SuppressWarnings("unchecked")
    private Style buildObject(int tag, int tagNo, int length, InputStream s) throws IOException {
        boolean constructed = (tag & 0x20) != 0;
        if ((tag & 0xc0) == 0x80) {
            // Context-specific: an explicit tag holds one value; an implicit one keeps its content.
            if (constructed) {
                Vector v = readElements(s, length);
                if (v.size() == 1) {
                    return new TaggedElement(true, tagNo, (Asn1Convertible) v.elementAt(0));
                }
                TaggedHolder holder = new TaggedHolder((byte) 1);
                for (int i = 0; i != v.size(); i++) {
                    holder.add((Asn1Convertible) v.elementAt(i));
                }
                return new TaggedElement(false, tagNo, new SequenceLayout(holder));
            }
            if (length < 0) {
                throw new IOException("indefinite-length primitive encoding encountered");
            }
            return new TaggedElement(false, tagNo, new BinaryItem(readFully(s, length)));
        }
        if (constructed) {
            Vector v = readElements(s, length);
            switch (tagNo) {
                case 0x10: {
                    TaggedHolder holder = new TaggedHolder((byte) 1);
                    for (int i = 0; i != v.size(); i++) {
                        holder.add((Asn1Convertible) v.elementAt(i));
                    }
                    return new SequenceLayout(holder);
                }
                case 0x11:
                    return new Attr(v);
                case 0x04: {
                    // A segmented OCTET STRING: the segments joined.
                    java.io.ByteArrayOutputStream joined = new java.io.ByteArrayOutputStream();
                    for (int i = 0; i != v.size(); i++) {
                        joined.write(Page.getInstance(v.elementAt(i)).getOctets());
                    }
                    return new BinaryItem(joined.toByteArray());
                }
                default:
                    throw new IOException("unknown tag " + tagNo + " encountered");
            }
        }
        if (length < 0) {
            throw new IOException("indefinite-length primitive encoding encountered");
        }
        byte[] content = readFully(s, length);
        switch (tagNo) {
            case 0x02:
                return new Url(content);
            case 0x03: {
                if (content.length < 1) {
                    throw new IOException("truncated BIT STRING detected");
                }
                byte[] data = new byte[content.length - 1];
                java.lang.System.arraycopy(content, 1, data, 0, data.length);
                return new BitString(content[0], data);
            }
            case 0x04:
                return new BinaryItem(content);
            case 0x05:
                return AsnNull.INSTANCE;
            case 0x06:
                return new Asn1ObjectId(decodeOid(content));
            case 0x0c:
                return new Utf8String(content);
            case 0x13:
                return new ByteArrayStyle(content);
            case 0x15:
                return new ByteIdTag(content);
            default:
                return new Primitive(tagNo, content);
        }
    }

    /** The dotted text of OBJECT IDENTIFIER contents. */
    private static java.lang.String decodeOid(byte[] content) throws IOException {
        StringBuilder sb = new StringBuilder();
        java.math.BigInteger value = java.math.BigInteger.ZERO;
        boolean first = true;
        for (int i = 0; i != content.length; i++) {
            int b = content[i] & 0xff;
            value = value.shiftLeft(7).or(java.math.BigInteger.valueOf(b & 0x7f));
            if ((b & 0x80) == 0) {
                if (first) {
                    // The first value holds the first two arcs as 40 * a + b, a at most 2.
                    int a = value.compareTo(java.math.BigInteger.valueOf(80)) >= 0 ? 2 : value.intValue() / 40;
                    sb.append(a).append('.').append(value.subtract(java.math.BigInteger.valueOf(40L * a)));
                    first = false;
                } else {
                    sb.append('.').append(value);
                }
                value = java.math.BigInteger.ZERO;
            }
        }
        if (first) {
            throw new IOException("malformed OBJECT IDENTIFIER");
        }
        return sb.toString();
    }

    /**
     * A universal primitive with no class of its own here (BOOLEAN, the times and the other
     * string types): its tag and contents, written back as read.
     */
    public static final class Primitive extends Style {
        public final int tagNo;
        public final byte[] contents;

        public Primitive(int tagNo, byte[] contents) {
            this.tagNo = tagNo;
            this.contents = contents;
        }

        @Override
        public boolean isSameAs(Style other) {
            return other instanceof Primitive && ((Primitive) other).tagNo == this.tagNo
                    && java.util.Arrays.equals(((Primitive) other).contents, this.contents);
        }

        @Override
        public boolean isConstructed() {
            return false;
        }

        @Override
        public int encodedLength() {
            return StreamSizes.prefixLength(this.tagNo) + StreamSizes.varintLength(this.contents.length) + this.contents.length;
        }

        @Override
        public void writeTo(Media out) {
            out.writeTag(0, this.tagNo);
            out.writeLength(this.contents.length);
            out.write(this.contents, 0, this.contents.length);
        }

        @Override
        public int hashCode() {
            return this.tagNo ^ java.util.Arrays.hashCode(this.contents);
        }

        @Override
        public java.lang.String toString() {
            return new java.lang.String(this.contents, java.nio.charset.StandardCharsets.ISO_8859_1);
        }
    }
}
