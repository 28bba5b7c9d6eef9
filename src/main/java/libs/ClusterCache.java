/*
 * Caches eight fixed-size little-endian clusters of a BlockDevice and offers byte and unsigned
 * 32-bit reads and writes at absolute addresses. Each access calls loadCluster, which aligns the
 * address and then either switches to a cached slot or refills one chosen in turn, writing that
 * slot back first if it is dirty. The active slot is mirrored in current, currentOffset and
 * currentDirty, and its dirty flag is copied back to the array before a switch or flush.
 */
package libs;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ClusterCache {

	public final ByteBuffer[] buffers = new ByteBuffer[8];
	public final long[] offsets = new long[8];
	public final boolean[] dirty = new boolean[8];
	public int currentSlot = 0;
	public int nextSlot = 0;
	public ByteBuffer current;
	public long currentOffset;
	public boolean currentDirty;
	public final BlockDevice source;

	/**
	 * Reads a signed long at the buffer's position; a negative value is logged and replaced by 0.
	 */
	public static long readOffset(ByteBuffer buf) {
		long v = buf.getLong();
		if (v >= 0)
			return v;
		Logger2.error("value too big");
		return 0;
	}

	public ClusterCache(int bufferSize, BlockDevice source) {
		this.source = source;
		for (int i = 0; i < buffers.length; i++) {
			// Long.MIN_VALUE marks a slot that holds no cluster.
			offsets[i] = Long.MIN_VALUE;
			buffers[i] = ByteBuffer.allocate(bufferSize).order(
					ByteOrder.LITTLE_ENDIAN);
		}

		current = buffers[currentSlot];
		currentOffset = offsets[currentSlot];
		currentDirty = dirty[currentSlot];
	}

	public final void loadCluster(long readAddr) {
		// Rounds down to the cluster start: with 4096-byte buffers, address 10000 maps to 8192.
		readAddr = readAddr - readAddr % buffers[0].capacity();

		if (currentOffset == readAddr) {
			return;
		}

		// Saves the active slot's dirty state before current is repointed; without it, a pending
		// write would be forgotten.
		dirty[currentSlot] = currentDirty;

		for (int i = 0; i < offsets.length; i++) {
			if (offsets[i] == readAddr) {
				currentSlot = i;
				current = buffers[currentSlot];
				currentOffset = offsets[currentSlot];
				currentDirty = dirty[currentSlot];
				return;
			}
		}

		// not in cache, round-robin eviction
		int slot = nextSlot;
		// The victim pointer moves through the slots in fill order, and cache hits do not move it.
		nextSlot = (nextSlot + 1) % offsets.length;

		if (dirty[slot]) {
			evictCluster(buffers[slot], offsets[slot]);
			dirty[slot] = false;
		}

		ByteBuffer slotBuf = buffers[slot];
		slotBuf.rewind();
		slotBuf.limit(slotBuf.capacity());
		source.readAt(slotBuf, readAddr);
		slotBuf.rewind();

		offsets[slot] = readAddr;
		currentSlot = slot;
		current = buffers[currentSlot];
		currentOffset = offsets[currentSlot];
		currentDirty = dirty[currentSlot];
	}

	public final void flush() {
		dirty[currentSlot] = currentDirty;
		for (int i = 0; i < buffers.length; i++) {
			if (dirty[i]) {
				evictCluster(buffers[i], offsets[i]);
				dirty[i] = false;
			}
		}
		currentDirty = false;
	}

	public final long readUInt32(long addr) {
		loadCluster(addr);
		int pos = (int) (addr - currentOffset);
		if (pos + 4 > current.limit()) {
			Logger2.error(StringUtils2.appendLong(addr,
					"Read spans across cluster boundary: "));
			return 0;
		}
		// getInt reads little-endian, and the mask makes the result unsigned, so bytes FF FF FF FF
		// give 4294967295, not -1.
		return ((long) current.getInt(pos)) & 0xFFFFFFFFL;
	}

	public final int readByte(long addr) {
		loadCluster(addr);
		int pos = (int) (addr - currentOffset);
		return (int) current.get(pos) & 0xFF;
	}

	public final void writeUInt32(long addr, long value) {
		loadCluster(addr);
		int pos = (int) (addr - currentOffset);
		if (pos + 4 > current.limit()) {
			Logger2.error(StringUtils2.appendLong(addr,
					"Write spans across cluster boundary: "));
			return;
		}
		current.putInt(pos, (int) value);
		currentDirty = true;
	}

	public final void writeByte(int b, long addr) {
		loadCluster(addr);
		int pos = (int) (addr - currentOffset);
		current.put(pos, (byte) b);
		currentDirty = true;
	}

	/**
	 * Empties every slot that holds this cluster, including the active mirror, then writes the
	 * buffer back; after flush, flushed clusters are read again on their next access.
	 */
	public final void evictCluster(ByteBuffer buffer, long readAddr) {
		long clusterAddr = readAddr - readAddr % buffers[0].capacity();

		// remove all with clusterAddr
		for (int i = 0; i < offsets.length; i++) {
			if (offsets[i] == clusterAddr) {
				offsets[i] = Long.MIN_VALUE;
				dirty[i] = false;
				if (currentSlot == i) {
					currentOffset = Long.MIN_VALUE;
					currentDirty = false;
				}
			}
		}
		source.writeAt(buffer, readAddr);
	}
}
