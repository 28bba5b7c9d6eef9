/*
 * Rewrites nested blocks, each a marker, a size and a body, from a stream into a buffer. Kind 0
 * holds child mergers and rebuilds a container; kind 1 holds one BlockEntry that replaces, deletes
 * or adds a block. Each merge reports its size change and the markers it handled, and the
 * container adds these into its rewritten header.
 */
package libs;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;

public final class EntryMerger {

	public final byte kind;
	public final java.lang.Object payload;

	public EntryMerger(ArrayList items) {
		this.kind = 0;
		this.payload = new ArrayList(items);
	}

	public EntryMerger(BlockEntry item) {
		this.kind = 1;
		this.payload = item;
	}

	public final boolean matches(AsfGuid markerKey) {
		switch (kind) {
			case 0:
				return AsfGuid.CONTAINER.equals(markerKey);
			default:
				BlockEntry fileItem = (BlockEntry) payload;
				return markerKey.equals(fileItem.marker);
		}
	}

	public final BlockStream merge(AsfGuid markerKey, InputStream inputStream, ByteBuffer2 buffer) throws IOException {
		switch (kind) {
			case 0: {
				long summedSize = 0;

				// This is a copy, so a child is removed once it claims a block and merges at most
				// one block per call.
				ArrayList providers = new ArrayList((ArrayList) payload);
				HashSet matched = new HashSet();
				matched.add(markerKey);

				BigInteger firstKey = BlockIO.readSizeBig(inputStream);
				AsfGuid secondKey = BlockIO.readMarker(inputStream);
				int karafSteps = BlockIO.readInt(inputStream);
				long totalSize = BlockIO.readLong(inputStream);

				ByteBuffer2 b2 = new ByteBuffer2();

				PositionTrackingStream ia = new PositionTrackingStream(inputStream);

				while (true) {
					long offset;
					synchronized (ia) {
						offset = ia.position;
					}
					if (offset >= totalSize) {
						break;
					}

					AsfGuid innerKey = BlockIO.readMarker(ia);

					boolean elementFound = false;
					for (int i = 0; i < providers.size() && !elementFound; i++) {
						if (((EntryMerger) providers.get(i)).matches(innerKey)) {
							BlockStream creator = ((EntryMerger) providers.get(i)).merge(innerKey, ia, b2);
							summedSize += creator.size;
							matched.addAll(new HashSet((HashSet) creator.store));
							providers.remove(i);
							elementFound = true;
						}
					}

					// Blocks no merger claims are copied through unchanged
					if (!elementFound) {
						matched.add(innerKey);
						long blockSize = BlockIO.readSize(ia);
						b2.write(innerKey.toBytes());
						BlockIO.writeSize(blockSize, b2);
						// blockSize counts the 24 bytes of marker and size already read, so only
						// the body is copied.
						BlockIO.copyBytes(ia, b2, blockSize - 24);
					}
				}

				for (java.lang.Object newProvider : providers) {

					// Children left unmatched get no marker and no stream, so their entries are
					// appended as new blocks after the existing ones.
					BlockStream creator = ((EntryMerger) newProvider).merge(null, null, b2);
					summedSize += creator.size;
					matched.addAll(new HashSet((HashSet) creator.store));

				}

				buffer.write(AsfGuid.CONTAINER.toBytes());
				// Example: one child growing a block by 30 bytes and another deleting a 100-byte
				// block give summedSize -70, so both size fields shrink by 70.
				BlockIO.writeSize(firstKey.add(BigInteger.valueOf(summedSize)).longValue(), buffer);
				buffer.write(secondKey.toBytes());
				BlockIO.writeInt(karafSteps, buffer);
				BlockIO.writeLong(totalSize + summedSize, buffer);
				buffer.write(b2.getData());

				return new BlockStream(summedSize, matched);
			}
			default: {
				BlockEntry item = (BlockEntry) payload;

				int newProvs = 0;
				long summedSize = 0;
				if (!item.isDeleted()) {

					summedSize = item.writeTo(buffer);

					if (markerKey == null) {
						newProvs++;
					}
				}

				long mdat = 0;
				if (markerKey != null) {

					// Deleting an existing block lowers the count by one; replacing it leaves the
					// count unchanged.
					if (item.isDeleted()) {
						newProvs--;
					}
					mdat = BlockIO.readSize(inputStream);
					IoUtils.skipFully(inputStream, mdat - 24);
				}

				// Example: replacing a 100-byte block with 130 written bytes returns count 0 and
				// change 30; a new 50-byte entry returns 1 and 50.
				return new BlockStream(newProvs, summedSize - mdat, new AsfGuid[]{markerKey});
			}
		}
	}
}
