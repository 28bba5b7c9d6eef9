package libs;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Writes Cast channel messages in the protocol-buffer wire format: each field is a tag (field
 * number << 3 | wire type) followed by a varint or by a length and that many bytes. Bytes are
 * gathered in a buffer and passed to the stream when it fills and on flush.
 */
public class ProtobufWriter {
    public static final int WIRETYPE_VARINT = 0;
    public static final int WIRETYPE_LENGTH_DELIMITED = 2;

    private final OutputStream output;
    private final byte[] buffer;
    private int position;

    public ProtobufWriter(OutputStream output, byte[] buffer) {
        this.output = output;
        this.buffer = buffer;
    }

    public static ProtobufWriter newInstance(OutputStream output, int bufferSize) {
        return new ProtobufWriter(output, new byte[bufferSize]);
    }

    /**
     * The bytes a varint of value takes, value read as unsigned: 1 to 5.
     */
    public static int computeRawVarintSize(int value) {
        if ((value & (~0 << 7)) == 0) {
            return 1;
        }
        if ((value & (~0 << 14)) == 0) {
            return 2;
        }
        if ((value & (~0 << 21)) == 0) {
            return 3;
        }
        if ((value & (~0 << 28)) == 0) {
            return 4;
        }
        return 5;
    }

    /**
     * The bytes of an int field's value: a negative value is sign-extended to ten bytes.
     */
    public static int computeInt32SizeNoTag(int value) {
        return value >= 0 ? computeRawVarintSize(value) : 10;
    }

    public static int computeTagSize(int fieldNumber) {
        return computeRawVarintSize(fieldNumber << 3);
    }

    public static int computeEnumSize(int fieldNumber, int value) {
        return computeTagSize(fieldNumber) + computeInt32SizeNoTag(value);
    }

    public static int computeBytesSize(int fieldNumber, DefaultState value) {
        return computeTagSize(fieldNumber) + computeRawVarintSize(value.size()) + value.size();
    }

    public void writeTag(int fieldNumber, int wireType) {
        writeRawVarint((fieldNumber << 3) | wireType);
    }

    public void writeEnum(int fieldNumber, int value) {
        writeTag(fieldNumber, WIRETYPE_VARINT);
        if (value >= 0) {
            writeRawVarint(value);
        } else {
            writeRawVarint64(value);
        }
    }

    public void writeBytes(int fieldNumber, DefaultState value) {
        writeTag(fieldNumber, WIRETYPE_LENGTH_DELIMITED);
        writeRawVarint(value.size());
        writeRaw(value);
    }

    /**
     * Writes value as an unsigned varint, seven bits a byte, low bits first.
     */
    public void writeRawVarint(int value) {
        while ((value & ~0x7F) != 0) {
            writeRawByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeRawByte(value);
    }

    public void writeRawVarint64(long value) {
        while ((value & ~0x7FL) != 0) {
            writeRawByte(((int) value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeRawByte((int) value);
    }

    public void writeRaw(DefaultState value) {
        writeRawBytes(value.toByteArray(), 0, value.size());
    }

    public void writeRawByte(int value) {
        if (position == buffer.length) {
            flushBuffer();
        }
        buffer[position++] = (byte) value;
    }

    public void writeRawBytes(byte[] value, int offset, int length) {
        while (length > 0) {
            if (position == buffer.length) {
                flushBuffer();
            }
            int count = Math.min(length, buffer.length - position);
            System.arraycopy(value, offset, buffer, position, count);
            position += count;
            offset += count;
            length -= count;
        }
    }

    private void flushBuffer() {
        try {
            output.write(buffer, 0, position);
            position = 0;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Passes the buffered bytes to the stream.
     */
    public void flush() throws IOException {
        if (position > 0) {
            output.write(buffer, 0, position);
            position = 0;
        }
        output.flush();
    }
}
