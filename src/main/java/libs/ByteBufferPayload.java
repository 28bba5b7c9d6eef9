/*
 * Box whose payload is an opaque byte buffer: read slices as many bytes as the parsed header
 * gives, write copies the buffer's remaining bytes out, and getSize adds the header length.
 */
package libs;

import java.nio.ByteBuffer;

public class ByteBufferPayload
        extends BaseBox {
    public ByteBuffer buffer;

    public ByteBufferPayload(AtomContext atomContext) {
        super(atomContext);
    }

    @Override
    public final void write(ByteBuffer byteBuffer) {
        ByteUtils2.writeBuffer(byteBuffer, this.buffer);
    }

    @Override
    public final int getSize() {
        // The size counts the bytes still remaining in the buffer plus the header; for example,
        // 100 remaining bytes give 108.
        int remaining = this.buffer.remaining();
        // 16-byte header once the size no longer fits in 32 bits
        return this.buffer.remaining() + 8 > 0x100000000L ? remaining + 16 : remaining + 8;
    }

    @Override
    public final void read(ByteBuffer byteBuffer) {
        // The slice length comes from the already-read header and is narrowed to int.
        this.buffer = ByteUtils2.sliceBuffer(byteBuffer, (int) this.header.getSize());
    }
}
