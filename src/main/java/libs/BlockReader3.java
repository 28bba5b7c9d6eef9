/*
 * Holds one 512-byte little-endian block of a device, together with the offset it belongs to. It
 * reads unsigned bytes, unsigned shorts and signed ints out of that block at byte positions.
 */
package libs;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BlockReader3 {
    public final long offset;
    public final BlockStream device;
    public final ByteBuffer buffer;
    public boolean active = true;

    public BlockReader3(BlockStream device, long offset) {
        this.offset = offset;
        this.device = device;
        // Fixed 512-byte little-endian block.
        this.buffer = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
    }

    public final int getUnsignedShort(int i) {
        return this.buffer.getShort(i) & 0xFFFF;
    }

    /**
     * The int is read signed and then widened, so bytes FF FF FF FF give -1, not 4294967295.
     */
    public final long getInt(int i) {
        return this.buffer.getInt(i);
    }

    public final int getUnsignedByte(int i) {
        return this.buffer.get(i) & 0xFF;
    }
}
