package libs;

import java.io.IOException;
import java.io.OutputStream;

/**
 * DER output: writes tags, definite lengths and the encodings of ASN.1 values to a stream.
 */
public class Media {
    public final OutputStream out;

    public Media(OutputStream out) {
        this.out = out;
    }

    /** Writes one byte. */
    public void write(int b) {
        try {
            this.out.write(b);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Writes a run of bytes. */
    public void write(byte[] bytes, int off, int len) {
        try {
            this.out.write(bytes, off, len);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * Writes a definite length: below 128 in one byte, otherwise a count byte with the top bit set
     * followed by the length's bytes, most significant first.
     */
    public void writeLength(int length) {
        if (length > 127) {
            int size = 1;
            int val = length;
            while ((val >>>= 8) != 0) {
                size++;
            }
            write((byte) (size | 0x80));
            for (int i = (size - 1) * 8; i >= 0; i -= 8) {
                write((byte) (length >> i));
            }
        } else {
            write((byte) length);
        }
    }

    /** Writes a one-byte tag. */
    public void writeTag(int tag) {
        write(tag);
    }

    /**
     * Writes a tag of the given class and form flags; numbers from 31 up take the high-tag form in
     * base-128 groups.
     */
    public void writeTag(int flags, int tagNo) {
        if (tagNo < 31) {
            write(flags | tagNo);
        } else {
            write(flags | 0x1f);
            if (tagNo < 128) {
                write(tagNo);
            } else {
                byte[] stack = new byte[5];
                int pos = stack.length;
                stack[--pos] = (byte) (tagNo & 0x7F);
                do {
                    tagNo >>= 7;
                    stack[--pos] = (byte) (tagNo & 0x7F | 0x80);
                } while (tagNo > 127);
                write(stack, pos, stack.length - pos);
            }
        }
    }

    /** Writes a tag byte, the length of the contents and the contents. */
    public void writeBytes(int tag, byte[] contents) {
        write(tag);
        writeLength(contents.length);
        write(contents, 0, contents.length);
    }

    /** Same as {@link #writeBytes}. */
    public void writeEncoded(int tag, byte[] contents) {
        writeBytes(tag, contents);
    }

    /** Same as {@link #writeBytes}. */
    public void write(int tag, byte[] contents) {
        writeBytes(tag, contents);
    }

    /** Writes the DER encoding of a value; null writes an ASN.1 NULL. */
    public void writeObject(Asn1Convertible value) {
        if (value == null) {
            write(5);
            write(0);
            return;
        }
        value.getStyle().writeTo(this);
    }

    /**
     * Writes a primitive without its own tag byte, for implicit tagging where the caller has
     * already written the replacing tag.
     */
    public void writeImplicit(Style value) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        value.writeTo(new Media(bytes));
        byte[] encoded = bytes.toByteArray();
        write(encoded, 1, encoded.length - 1);
    }

    /** The DER encoding of a value. */
    public static byte[] encode(Asn1Convertible value) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        new Media(bytes).writeObject(value);
        return bytes.toByteArray();
    }

    /** The stream nested values are written to; DER writes them to this same stream. */
    public Media getSubStream() {
        return this;
    }
}
