package libs;

import java.io.IOException;

/**
 * Buffers an {@link HeaderBlockSource} so that a decoder can take single bytes and byte strings from
 * it; {@link #ensureBytes(long)} pulls from the source until the buffer holds enough.
 */
public final class BitSource {
    /** The bytes read from the source and not yet taken. */
    public final Buffer2 buffer = new Buffer2();
    public final HeaderBlockSource source;

    public BitSource(HeaderBlockSource source) {
        this.source = source;
    }

    /**
     * Reads from the source until the buffer holds at least byteCount bytes.
     *
     * @throws IllegalStateException when the source ends first
     */
    public void ensureBytes(long byteCount) {
        while (buffer.size < byteCount) {
            if (source.transferTo(8192L, buffer) == -1L) {
                throw new IllegalStateException("source exhausted: " + buffer.size + " of " + byteCount + " bytes");
            }
        }
    }

    /** Takes the next byte. */
    public byte readByte() {
        ensureBytes(1L);
        return buffer.readByte();
    }

    /** Takes the next byteCount bytes as a byte string. */
    public ByteString readByteString(long byteCount) {
        ensureBytes(byteCount);
        return buffer.readByteString(byteCount);
    }

    /** Closes the source. */
    public void close() throws IOException {
        source.close();
    }
}
