package libs;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A USB mass storage device's logical unit 0, read and written in blocks through SCSI commands
 * over the bulk-only transport (a 31-byte command wrapper, the data, a 13-byte status wrapper).
 * read and write take block addresses; readAt and writeAt take byte offsets.
 */
public final class BlockDevice implements PositionalChannel {
    private static final int CBW_SIGNATURE = 0x43425355;
    private static final int CSW_SIGNATURE = 0x53425355;

    public final BulkTransport transport;
    /**
     * The largest packet of the in endpoint: a shorter packet ends a data stage.
     */
    public final int maxPacketSize;
    /**
     * Bytes in one block, and the last block's address; known after init.
     */
    public int blockSize;
    public long lastBlockAddress;
    private int tag = 1;
    private final ByteBuffer cbw = ByteBuffer.allocate(31).order(ByteOrder.LITTLE_ENDIAN);
    private final ByteBuffer csw = ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN);

    /**
     * The whole device a volume view reads through, and the view's first byte on it; null and 0
     * for the device itself.
     */
    public final BlockDevice parent;
    public final long base;

    public BlockDevice(BulkTransport transport, int maxPacketSize) {
        this.transport = transport;
        this.maxPacketSize = maxPacketSize;
        this.parent = null;
        this.base = 0L;
    }

    private BlockDevice(BlockDevice parent, long base) {
        this.transport = parent.transport;
        this.maxPacketSize = parent.maxPacketSize;
        this.blockSize = parent.blockSize;
        this.lastBlockAddress = parent.lastBlockAddress;
        this.parent = parent;
        this.base = base;
    }

    /**
     * A view of this device whose byte offsets start at start (a partition's first byte).
     */
    public BlockDevice view(long start) {
        BlockDevice root = parent != null ? parent : this;
        return new BlockDevice(root, base + start);
    }

    /**
     * This device addressed in blocks, as a partition's {@link BlockStream} reads it: readAt and
     * writeAt take block addresses and whole blocks, and the length is the block size.
     */
    public PositionalChannel blocks() {
        return new PositionalChannel() {
            @Override
            @lombok.SneakyThrows
            public void readAt(ByteBuffer dst, long lba) {
                read(dst, lba);
            }

            @Override
            @lombok.SneakyThrows
            public void writeAt(ByteBuffer src, long lba) {
                write(src, lba);
            }

            @Override
            public int length() {
                return blockSize;
            }
        };
    }

    /**
     * Asks the device who it is, waits until it is ready and reads its capacity.
     */
    public synchronized void init() throws IOException {
        ByteBuffer inquiry = ByteBuffer.allocate(36);
        command(new byte[]{0x12, 0, 0, 0, 36, 0}, inquiry, true);
        int tries = 0;
        while (!command(new byte[6], null, false)) {
            ByteBuffer sense = ByteBuffer.allocate(18);
            command(new byte[]{0x03, 0, 0, 0, 18, 0}, sense, true);
            if (++tries >= 5) throw new IOException("device not ready");
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        ByteBuffer capacity = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN);
        if (!command(new byte[]{0x25, 0, 0, 0, 0, 0, 0, 0, 0, 0}, capacity, true)) {
            throw new IOException("read capacity failed");
        }
        lastBlockAddress = capacity.getInt(0) & 0xffffffffL;
        blockSize = capacity.getInt(4);
        AppLog.debug("BlockDevice", "Block size: " + blockSize + ", last block: " + lastBlockAddress);
    }

    /**
     * Fills dst's remaining bytes (whole blocks) from block address lba on.
     */
    public synchronized void read(ByteBuffer dst, long lba) throws IOException {
        if (parent != null) {
            parent.read(dst, base / blockSize + lba);
            return;
        }
        transferBlocks(0x28, dst, lba, true);
    }

    /**
     * Writes src's remaining bytes (whole blocks) from block address lba on.
     */
    public synchronized void write(ByteBuffer src, long lba) throws IOException {
        if (parent != null) {
            parent.write(src, base / blockSize + lba);
            return;
        }
        transferBlocks(0x2a, src, lba, false);
    }

    /**
     * Fills dst's remaining bytes from byte offset position, reading the blocks around them.
     */
    @Override
    @lombok.SneakyThrows
    public synchronized void readAt(ByteBuffer dst, long position) {
        if (parent != null) {
            parent.readAt(dst, base + position);
            return;
        }
        long first = position / blockSize;
        int skip = (int) (position % blockSize);
        int len = dst.remaining();
        int blocks = (skip + len + blockSize - 1) / blockSize;
        ByteBuffer tmp = ByteBuffer.allocate(blocks * blockSize);
        read(tmp, first);
        tmp.position(skip).limit(skip + len);
        dst.put(tmp);
    }

    /**
     * Writes src's remaining bytes at byte offset position; partly covered blocks are read first.
     */
    @Override
    @lombok.SneakyThrows
    public synchronized void writeAt(ByteBuffer src, long position) {
        if (parent != null) {
            parent.writeAt(src, base + position);
            return;
        }
        long first = position / blockSize;
        int skip = (int) (position % blockSize);
        int len = src.remaining();
        int blocks = (skip + len + blockSize - 1) / blockSize;
        ByteBuffer tmp = ByteBuffer.allocate(blocks * blockSize);
        if (skip != 0 || len % blockSize != 0) {
            read(tmp, first);
            tmp.clear();
        }
        tmp.position(skip);
        tmp.put(src);
        tmp.clear();
        write(tmp, first);
    }

    /**
     * The block size.
     */
    @Override
    public int length() {
        return blockSize;
    }

    private void transferBlocks(int opcode, ByteBuffer buf, long lba, boolean in) throws IOException {
        int count = buf.remaining() / blockSize;
        byte[] cb = new byte[10];
        cb[0] = (byte) opcode;
        cb[2] = (byte) (lba >> 24);
        cb[3] = (byte) (lba >> 16);
        cb[4] = (byte) (lba >> 8);
        cb[5] = (byte) lba;
        cb[7] = (byte) (count >> 8);
        cb[8] = (byte) count;
        ByteBuffer data = buf.duplicate();
        data.limit(data.position() + count * blockSize);
        if (!command(cb, data, in)) {
            throw new IOException((in ? "read" : "write") + " of block " + lba + " failed");
        }
        buf.position(data.position());
    }

    /**
     * Sends one command with its data stage (none when data is null) and reads its status;
     * true when the device reports success.
     */
    private boolean command(byte[] cb, ByteBuffer data, boolean in) throws IOException {
        int length = data == null ? 0 : data.remaining();
        cbw.clear();
        cbw.putInt(CBW_SIGNATURE).putInt(tag).putInt(length).put((byte) (in ? 0x80 : 0)).put((byte) 0).put((byte) cb.length);
        cbw.put(cb);
        while (cbw.hasRemaining()) cbw.put((byte) 0);
        cbw.flip();
        if (transport.write(cbw) != 31) throw new IOException("command not sent");
        if (data != null) {
            while (data.hasRemaining()) {
                int n = in ? transport.read(data) : transport.write(data);
                if (in && n % maxPacketSize != 0) break;
                if (n == 0) break;
            }
        }
        csw.clear();
        if (transport.read(csw) != 13 || csw.getInt(0) != CSW_SIGNATURE) {
            throw new IOException("bad command status");
        }
        if (csw.getInt(4) != tag++) throw new IOException("command status tag mismatch");
        return csw.get(12) == 0;
    }
}
