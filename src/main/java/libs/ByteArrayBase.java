package libs;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An EBML element whose data is read as bytes ({@link #data}); the typed elements (integers,
 * floats, strings, dates, blocks) read their values from it.
 */
public class ByteArrayBase extends EbmlElement {
    /** The element's data, from position 0 to its limit. */
    public ByteBuffer data;

    public ByteArrayBase(byte[] id) {
        super(id);
    }

    /** Reads the element's data ({@link #size} bytes) from the source's position. */
    public void readData(CachingReadChannel source) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size);
        while (buffer.hasRemaining()) {
            if (source.read(buffer) <= 0) {
                break;
            }
        }
        buffer.flip();
        this.data = buffer;
    }

    /** The element encoded: id, size field and data. */
    public ByteBuffer toByteBuffer() {
        ByteBuffer payload = data == null ? ByteBuffer.allocate(0) : data.duplicate();
        int dataSize = payload.remaining();
        byte[] sizeBytes = encodeVint(dataSize, vintLength(dataSize));
        ByteBuffer out = ByteBuffer.allocate(id.length + sizeBytes.length + dataSize);
        out.put(id).put(sizeBytes).put(payload);
        out.flip();
        return out;
    }
}
