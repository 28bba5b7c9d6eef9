package libs;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A non-resident attribute: its value lies in clusters named by the data runs at the offset at
 * +32; the first and last virtual cluster are at +16 and +24, the allocated, real and
 * initialised sizes at +40, +48 and +56.
 */
public class FlaggedNode extends BaseNode {
    public FlaggedNode(NodeContext context, int offset) {
        super(context, offset);
    }

    public long getStartVcn() {
        return this.context.readLong(this.offset + 16);
    }

    public long getLastVcn() {
        return this.context.readLong(this.offset + 24);
    }

    public long getAllocatedSize() {
        return this.context.readLong(this.offset + 40);
    }

    public long getDataSize() {
        return this.context.readLong(this.offset + 48);
    }

    public long getInitializedSize() {
        return this.context.readLong(this.offset + 56);
    }

    /**
     * Reads length bytes of the value, from position on, out of the clusters of its data runs on
     * device (sparse runs read as zeros).
     *
     * @throws EOFException when the runs end before length bytes are read
     */
    public void read(SeekableByteChannel device, int clusterSize, long position, byte[] buffer, int offset, int length)
            throws IOException {
        long runStart = getStartVcn() * clusterSize;
        int done = 0;
        for (Object item : getDataRuns()) {
            if (done == length) {
                break;
            }
            long[] run = (long[]) item;
            long runEnd = runStart + run[1] * clusterSize;
            long from = position + done;
            if (from >= runStart && from < runEnd) {
                int count = (int) Math.min(length - done, runEnd - from);
                if (run[0] < 0) {
                    Arrays.fill(buffer, offset + done, offset + done + count, (byte) 0);
                } else {
                    ByteBuffer target = ByteBuffer.wrap(buffer, offset + done, count);
                    synchronized (device) {
                        device.position(run[0] * clusterSize + (from - runStart));
                        while (target.hasRemaining()) {
                            if (device.read(target) < 0) {
                                throw new EOFException("End of device at cluster " + run[0]);
                            }
                        }
                    }
                }
                done += count;
            }
            runStart = runEnd;
        }
        if (done < length) {
            throw new EOFException("Read past the data runs at " + (position + done));
        }
    }

    /**
     * The data runs as {first logical cluster, cluster count} pairs in order; a sparse run has
     * cluster -1. Each run starts with a byte whose low half is the size of the count and whose
     * high half that of the signed cluster delta.
     */
    public List getDataRuns() {
        ArrayList runs = new ArrayList();
        int position = this.offset + this.context.readShort(this.offset + 32);
        int end = this.offset + getSize();
        long cluster = 0;
        while (position < end) {
            int header = this.context.readByte(position++);
            if (header == 0) {
                break;
            }
            int countSize = header & 0x0f;
            int deltaSize = header >>> 4;
            long count = 0;
            for (int i = 0; i < countSize; i++) {
                count |= ((long) this.context.readByte(position + i)) << (8 * i);
            }
            position += countSize;
            if (deltaSize == 0) {
                runs.add(new long[] {-1L, count});
                continue;
            }
            long delta = 0;
            for (int i = 0; i < deltaSize; i++) {
                delta |= ((long) this.context.readByte(position + i)) << (8 * i);
            }
            // Sign-extend the delta from its top byte.
            delta = (delta << (64 - 8 * deltaSize)) >> (64 - 8 * deltaSize);
            position += deltaSize;
            cluster += delta;
            runs.add(new long[] {cluster, count});
        }
        return runs;
    }
}
