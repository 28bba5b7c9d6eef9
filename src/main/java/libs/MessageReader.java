package libs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads Cast channel messages in the protocol-buffer wire format, field by field, from a stream.
 */
public class MessageReader {
    private static final int WIRETYPE_VARINT = 0;
    private static final int WIRETYPE_FIXED64 = 1;
    private static final int WIRETYPE_LENGTH_DELIMITED = 2;
    private static final int WIRETYPE_START_GROUP = 3;
    private static final int WIRETYPE_END_GROUP = 4;
    private static final int WIRETYPE_FIXED32 = 5;
    /**
     * Embedded messages deeper than this are refused, so a hostile peer cannot exhaust the stack.
     */
    private static final int RECURSION_LIMIT = 64;

    private final InputStream input;
    private int lastTag;
    int recursionDepth;

    public MessageReader(InputStream input) {
        this.input = input;
    }

    public MessageReader(byte[] data) {
        this(new ByteArrayInputStream(data));
    }

    /**
     * The next field's tag, or 0 at the end of the input.
     */
    public int readTag() throws IOException {
        int first = input.read();
        if (first == -1) {
            lastTag = 0;
            return 0;
        }
        lastTag = readRawVarint32(first);
        if ((lastTag >>> 3) == 0) {
            throw new InvalidMessageException("Protocol message contained an invalid tag (zero).");
        }
        return lastTag;
    }

    public int readEnum() throws IOException {
        return readRawVarint32();
    }

    /**
     * A length-delimited field's bytes.
     */
    public Chunk3 readBytes() throws IOException {
        int length = readRawVarint32();
        if (length < 0) {
            throw new InvalidMessageException("Encountered an embedded string or message which claimed to have negative size.");
        }
        return new Chunk3(readRawBytes(length));
    }

    /**
     * An embedded message: its length, then its bytes, parsed by parser.
     */
    public java.lang.Object readMessage(CastMessageFactory parser) throws IOException {
        if (recursionDepth >= RECURSION_LIMIT) {
            throw new InvalidMessageException("Protocol message had too many levels of nesting.");
        }
        Chunk3 body = readBytes();
        MessageInput nested = new MessageInput(body.data);
        nested.recursionDepth = recursionDepth + 1;
        return parser.parseMessage(nested);
    }

    /**
     * Skips the field whose tag was just read, copying its tag and value to output. Returns
     * false when the tag ends a group, which ends the message.
     */
    public boolean skipField(int tag, ProtobufWriter output) throws IOException {
        switch (tag & 7) {
            case WIRETYPE_VARINT: {
                long value = readRawVarint64();
                output.writeRawVarint(tag);
                output.writeRawVarint64(value);
                return true;
            }
            case WIRETYPE_FIXED64: {
                output.writeRawVarint(tag);
                output.writeRawBytes(readRawBytes(8), 0, 8);
                return true;
            }
            case WIRETYPE_LENGTH_DELIMITED: {
                Chunk3 value = readBytes();
                output.writeRawVarint(tag);
                output.writeRawVarint(value.data.length);
                output.writeRawBytes(value.data, 0, value.data.length);
                return true;
            }
            case WIRETYPE_START_GROUP: {
                output.writeRawVarint(tag);
                int endTag = ((tag >>> 3) << 3) | WIRETYPE_END_GROUP;
                while (true) {
                    int inner = readTag();
                    if (inner == 0 || !skipField(inner, output)) {
                        break;
                    }
                }
                if (lastTag != endTag) {
                    throw new InvalidMessageException("Protocol message end-group tag did not match expected tag.");
                }
                output.writeRawVarint(endTag);
                return true;
            }
            case WIRETYPE_END_GROUP:
                return false;
            case WIRETYPE_FIXED32: {
                output.writeRawVarint(tag);
                output.writeRawBytes(readRawBytes(4), 0, 4);
                return true;
            }
            default:
                throw new InvalidMessageException("Protocol message tag had invalid wire type.");
        }
    }

    private int readRawVarint32() throws IOException {
        int first = input.read();
        if (first == -1) {
            throw truncated();
        }
        return readRawVarint32(first);
    }

    /**
     * The rest of a varint whose first byte is first; bits past 32 are read and dropped.
     */
    private int readRawVarint32(int first) throws IOException {
        if ((first & 0x80) == 0) {
            return first;
        }
        int result = first & 0x7F;
        int shift = 7;
        for (; shift < 32; shift += 7) {
            int b = input.read();
            if (b == -1) {
                throw truncated();
            }
            result |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        for (; shift < 64; shift += 7) {
            int b = input.read();
            if (b == -1) {
                throw truncated();
            }
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new InvalidMessageException("CodedInputStream encountered a malformed varint.");
    }

    private long readRawVarint64() throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            int b = input.read();
            if (b == -1) {
                throw truncated();
            }
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new InvalidMessageException("CodedInputStream encountered a malformed varint.");
    }

    private byte[] readRawBytes(int length) throws IOException {
        byte[] bytes = new byte[length];
        int done = 0;
        while (done < length) {
            int n = input.read(bytes, done, length - done);
            if (n < 0) {
                throw truncated();
            }
            done += n;
        }
        return bytes;
    }

    private static InvalidMessageException truncated() {
        return new InvalidMessageException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
    }
}
