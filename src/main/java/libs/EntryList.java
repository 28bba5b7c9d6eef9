/*
 * Exposes an array of ByteString keys as a fixed-size random-access List, and writes a range of
 * keys as a compact trie of ints into a Buffer2. writeNodes walks the keys in [low, high) from
 * byte position from. A run of bytes shared by all the keys becomes one node that stores its
 * length negated. Bytes that differ become a branch node with one slot for each distinct byte.
 * Each slot holds either a key's value or the negated position of a child node, and children go
 * into their own buffers, appended after the parent, so their positions are worked out before they
 * are written.
 */
package libs;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.RandomAccess;

public final class EntryList extends AbstractList implements RandomAccess {
    public static final int START = 0;
    /**
     * The constructor stores the array as given, and get and size read it directly, so later
     * changes to the array show through the list.
     */
    public final ByteString[] entries;

    public EntryList(ByteString[] entries) {
        this.entries = entries;
    }

    @Override
    public final Object get(int index) {
        return this.entries[index];
    }

    @Override
    public final int size() {
        return this.entries.length;
    }

    /**
     * Keys in [low, high) must share their first from bytes, and keys with the same byte at from
     * must be next to each other; values holds the int for the key at the same index, and offset
     * is the int position where buffer starts.
     */
    public static void writeNodes(long offset, Buffer2 buffer, int from, ArrayList keys, int low, int high, ArrayList values) {
        // An empty range, or any key shorter than from, is logged and nothing is written.
        if (low >= high) {
            ErrorLog.log();
            return;
        }
        int k = low;
        while (k < high) {
            if (((ByteString) keys.get(k)).getLength() < from) {
                ErrorLog.log();
                return;
            }
            k++;
        }

        ByteString minKey = (ByteString) keys.get(low);
        ByteString maxKey = (ByteString) keys.get(high - 1);

        int index;
        // A key exactly from bytes long ends at this node, so its value becomes the node's index
        // and it leaves the range; otherwise the index is -1.
        if (from == minKey.getLength()) {
            low++;
            index = ((Integer) values.get(low - 1)).intValue();
            minKey = (ByteString) keys.get(low);
        } else {
            index = -1;
        }

        // The shared-run form is used when the first and last keys agree at from; s is measured
        // between those two keys only, which also covers the keys between them given the ordering.
        if (minKey.byteAt(from) == maxKey.byteAt(from)) {
            int startLength = Math.min(minKey.getLength(), maxKey.getLength());
            int s = 0;
            int i = from;
            while (i < startLength && minKey.byteAt(i) == maxKey.byteAt(i)) {
                s++;
                i++;
            }

            // The child position counts the two header ints, the s bytes and the one slot still to
            // be written; for example, offset 0, an empty buffer and s = 3 give 0 + 2 + 3 + 1 = 6.
            long childOffset = offset + ((int) (buffer.size / 4)) + 2 + s + 1;
            buffer.writeInt(-s);
            buffer.writeInt(index);
            for (int i2 = from; i2 < from + s; i2++) {
                buffer.writeInt(minKey.byteAt(i2) & 255);
            }

            // A single remaining key must end right after the run, and its value fills the slot;
            // more than one key gets a child node instead.
            if (low + 1 == high) {
                if (from + s == ((ByteString) keys.get(low)).getLength()) {
                    buffer.writeInt(((Integer) values.get(low)).intValue());
                } else {
                    ErrorLog.log();
                }
            } else {
                Buffer2 child = new Buffer2();
                long subOffset = ((int) (child.size / 4)) + childOffset;
                buffer.writeInt((int) (subOffset * -1L));
                writeNodes(childOffset, child, from + s, keys, low, high, values);
                buffer.append(child.size, child);
            }
        } else {
            // Branch form: distinct bytes at from are counted as changes between neighbouring
            // keys, so "ab", "ac", "b" at from 0 give 2.
            int rangeCount = 1;
            int b = low + 1;
            while (b < high) {
                if (((ByteString) keys.get(b - 1)).byteAt(from) != ((ByteString) keys.get(b)).byteAt(from)) {
                    rangeCount++;
                }
                b++;
            }

            // Children start after the two header ints, rangeCount bytes and rangeCount slots;
            // with rangeCount 2 and an empty buffer at offset 0 that is position 6.
            long destOffset = offset + ((int) (buffer.size / 4)) + 2 + (rangeCount * 2);
            buffer.writeInt(rangeCount);
            buffer.writeInt(index);

            for (int i3 = low; i3 < high; i3++) {
                byte b2 = ((ByteString) keys.get(i3)).byteAt(from);
                if (i3 == low || b2 != ((ByteString) keys.get(i3 - 1)).byteAt(from)) {
                    buffer.writeInt(b2 & 255);
                }
            }

            Buffer2 child2 = new Buffer2();

            // Each pass takes the run of keys that share byte b3 and writes one slot for it. All
            // children go into child2, which is appended after the last run, so each pointer is
            // destOffset plus child2's current size.
            while (true) {
                byte b3 = ((ByteString) keys.get(low)).byteAt(from);
                int nextIndex = low + 1;
                int rangeEnd = high;

                for (int i4 = nextIndex; i4 < high; i4++) {
                    if (b3 != ((ByteString) keys.get(i4)).byteAt(from)) {
                        rangeEnd = i4;
                        break;
                    }
                }

                // A run of one key that ends right after this byte stores its value in the slot;
                // anything else, including one longer key, is handled by recursing at from + 1.
                if (nextIndex == rangeEnd && from + 1 == ((ByteString) keys.get(low)).getLength()) {
                    buffer.writeInt(((Integer) values.get(low)).intValue());
                } else {
                    long subOffset2 = ((int) (child2.size / 4)) + destOffset;
                    buffer.writeInt((int) (subOffset2 * -1L));
                    writeNodes(destOffset, child2, from + 1, keys, low, rangeEnd, values);
                }

                if (rangeEnd >= high) {
                    buffer.append(child2.size, child2);
                    return;
                }

                low = rangeEnd;
            }
        }
    }
}
