/*
 * Parses an EBML element tree (seek head, info, tracks, clusters and so on) from a
 * CachingReadChannel into top-level ParentBlocks. parseBlocks walks the file reading each
 * element's id and size, and keeps a stack of open parents in pending. It closes parents that
 * cannot hold the next element and hands each closed block to handleBlock. handleBlock attaches
 * the block to its parent or to the result list, and records the seek head's entries in offsets
 * along with the duration and the info, tracks, attachments and tags blocks. The stored offsets
 * are then used to check where later blocks start and, through findNextOffset, to jump over cues,
 * clusters and chapters instead of reading them.
 */
package libs;

import android.util.SparseArray;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousCloseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

public final class MatroskaReader {
    /**
     * Duration read from the Info block: a 4-byte value is read as a float, otherwise as a double;
     * reset to 0 at each parse.
     */
    public double duration;
    public ParentBlock infoBlock;
    public ParentBlock trackBlock;
    public ParentBlock dataBlock;
    public ParentBlock tagsBlock;
    public ParentBlock seekHead;
    /**
     * Byte length of the file; element reading stops when the position reaches it.
     */
    public final long size;
    public final CachingReadChannel source;
    /**
     * Stack of ParentBlocks still open: linkFirst pushes, peekHead gives the innermost and
     * unlinkFirst pops it.
     */
    public final SentinelList pending;
    /**
     * Maps a seek id's first four bytes, read as an int, to an element offset; filled from the
     * seek head and cleared at each parse.
     */
    public final SparseArray offsets = new SparseArray();

    public MatroskaReader(CachingReadChannel cachingReadChannel, long size) {
        this.source = cachingReadChannel;
        this.size = size;
        this.pending = new SentinelList();
    }

    /**
     * Called when a parent is closed: the block is nested under the enclosing open parent, or
     * added to the top-level list when none is open. Clusters stop there; the other recognised
     * types update this reader's state.
     */
    public final void handleBlock(ParentBlock parentBlock, ArrayList arrayList, Thread thread) throws InterruptedIOException {
        if (this.pending.peekHead() == null) {
            arrayList.add(parentBlock);
        } else {
            ((ParentBlock) this.pending.peekHead()).addChild(parentBlock);
        }
        ElementType elementType = parentBlock.type;
        if (elementType == ElementType.CLUSTER) {
            return;
        }
        if (elementType == ElementType.SEEK_HEAD) {
            this.seekHead = parentBlock;
            SparseArray sparseArray = this.offsets;
            // The seek table is filled only from the first seek head seen in a parse, since a
            // non-empty offsets skips this.
            if (sparseArray.size() <= 0) {
                Iterator it = parentBlock.children.iterator();
                while (it.hasNext()) {
                    EbmlElement element = (EbmlElement) it.next();
                    if (thread.isInterrupted()) {
                        throw new InterruptedIOException();
                    }
                    if (element instanceof ParentBlock) {
                        Iterator it2 = ((ParentBlock) element).children.iterator();
                        ByteArrayBase seekId = null;
                        SeekPosBlock seekPosBlock = null;
                        while (it2.hasNext()) {
                            EbmlElement child = (EbmlElement) it2.next();
                            ElementType childType = child.type;
                            if (childType == ElementType.SEEK_ID) {
                                seekId = (ByteArrayBase) child;
                            } else if (childType == ElementType.SEEK_POSITION) {
                                seekPosBlock = (SeekPosBlock) child;
                            }
                        }
                        // An entry without both an id and a position is logged and ends handling,
                        // leaving later entries unread.
                        if (seekId == null || seekPosBlock == null) {
                            ErrorLog.error("No SeekID or SeekPos!");
                            return;
                        }
                        // getInt takes the id's first four bytes, so the id data needs at least
                        // four; flip then sets the limit to the bytes read and the position back
                        // to 0, so the data can be read again.
                        int id = seekId.data.getInt();
                        ((Buffer) seekId.data).flip();
                        // Stored positions are offset by the seek head's own offset; an entry
                        // position of 4096 in a seek head at offset 40 is stored as 4136.
                        sparseArray.put(id, Long.valueOf(seekPosBlock.getValue() + parentBlock.offset));
                    } else if (!(element instanceof ByteArrayBase)) {
                        TaggedFunction.throwIllegalArgumentWithSuffix(element.type, "Seek: unknown type > ");
                        return;
                    }
                }
            }
        } else if (elementType == ElementType.INFO) {
            Long infoOffset = getOffset(ElementType.INFO);
            // An Info block that is not at the offset the seek table gives is logged and not kept.
            if (infoOffset != null && infoOffset.longValue() != parentBlock.offset) {
                ErrorLog.error("Wrong info offset. Corrupted file!");
                return;
            }
            this.infoBlock = parentBlock;
            EbmlElement found = ElementType.findChild(parentBlock, new ElementType[]{ElementType.INFO, ElementType.DURATION});
            if (found != null) {
                ByteArrayBase durationBlock = (ByteBlock) found;
                int limit = durationBlock.data.limit();
                ByteBuffer data = durationBlock.data;
                // duplicate reads the value without moving the data buffer's own position.
                this.duration = limit == 4 ? data.duplicate().getFloat() : data.duplicate().getDouble();
            }
        } else if (elementType == ElementType.ATTACHMENTS) {
            this.dataBlock = parentBlock;
        } else if (elementType == ElementType.TRACKS) {
            Long trackOffset = getOffset(ElementType.TRACKS);
            if (trackOffset == null || trackOffset.longValue() == parentBlock.offset) {
                this.trackBlock = parentBlock;
            } else {
                ErrorLog.error("Wrong track offset. Corrupted file!");
            }
        } else if (elementType == ElementType.TAGS) {
            Long tagsOffset = getOffset(ElementType.TAGS);
            if (tagsOffset == null || tagsOffset.longValue() == parentBlock.offset) {
                this.tagsBlock = parentBlock;
            } else {
                ErrorLog.error("Wrong tags offset. Corrupted file!");
            }
        }
    }

    /**
     * Reads one element id at the channel's position: the first byte gives the id's total length,
     * the rest is read after it, and the bytes are returned in an array of exactly that length,
     * such as 4 bytes for a four-byte id. Returns null at the end of the channel or when the first
     * byte gives length 0; the 8-byte buffer caps the length at 8.
     */
    public static byte[] readElementId(CachingReadChannel cachingReadChannel) throws IOException {
        long position = cachingReadChannel.position;
        if (position == cachingReadChannel.channel.size()) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocate(8);
        ((Buffer) buffer).limit(1);
        cachingReadChannel.read(buffer);
        ((Buffer) buffer).flip();
        int length = ByteUtils2.ebmlLengthOf(buffer.get());
        if (length == 0) {
            return null;
        }
        if (length > 1) {
            ((Buffer) buffer).limit(length);
            cachingReadChannel.read(buffer);
        }
        ((Buffer) buffer).flip();
        ByteBuffer result = ByteBuffer.allocate(buffer.remaining());
        result.put(buffer);
        return result.array();
    }

    /**
     * Returns the smallest stored offset strictly after position, or -1 if there is none; with
     * offsets 200, 900 and 5000 and position 300, it returns 900.
     */
    public final long findNextOffset(long position) {
        long next = -1;
        for (int i = 0; i < this.offsets.size(); i++) {
            long offset = ((Long) this.offsets.valueAt(i)).longValue();
            if (offset > position && (next == -1 || offset < next)) {
                next = offset;
            }
        }
        return next;
    }

    /**
     * Linear scan that translates each seek key into its element type using the same constants
     * parseBlocks uses; the first matching entry's offset is returned, or null when the seek table
     * has none for that type.
     */
    public final Long getOffset(ElementType elementType) {
        for (int i = 0; i < this.offsets.size(); i++) {
            int keyAt = this.offsets.keyAt(i);
            ElementType keyType = keyAt != 307544935 ? keyAt != 357149029 ? keyAt != 357149030 ? keyAt != 374648427 ? keyAt != 423732329 ? keyAt != 475249515 ? keyAt != 524531317 ? keyAt != 272869232 ? null : ElementType.CHAPTERS : ElementType.CLUSTER : ElementType.CUES : ElementType.ATTACHMENTS : ElementType.TRACKS : ElementType.INFO : ElementType.SEEK_HEAD : ElementType.TAGS;
            if (keyType == elementType) {
                return (Long) this.offsets.valueAt(i);
            }
        }
        return null;
    }

    /**
     * Resets offsets and duration, then reads elements until none can be read or the file size is
     * reached, returning the top-level blocks in the order they were closed. Thread interruption
     * raises InterruptedIOException, and a cluster, cues or chapters block found away from its
     * seek offset logs and returns null.
     */
    public final ArrayList parseBlocks() {
        try {
            SparseArray offsets = this.offsets;
            offsets.clear();
            this.duration = 0.0d;
            Thread currentThread = Thread.currentThread();
            ArrayList arrayList = new ArrayList();
            SentinelList pending = this.pending;
            while (true) {
                CachingReadChannel source = this.source;
                long start = source.position;
                long size = this.size;
                EbmlElement element;
                if (start < size) {
                    byte[] elementId;
                    // resynchronise byte by byte until an element id can be read
                    for (elementId = readElementId(source); elementId == null; elementId = readElementId(source)) {
                        boolean known;
                        if (elementId == null) {
                            known = false;
                        } else if (!pending.isEmpty() && ElementType.CLUSTER.equals(((ParentBlock) pending.peekHead()).type)) {
                            known = true;
                        } else {
                            ArrayList allTypes = ElementType.ALL;
                            long key = 0L;
                            for (byte idByte : elementId) {
                                key = (key << 8) | (idByte & 0xff);
                            }
                            known = ElementType.BY_ID.containsKey(key);
                        }
                        if (known || start >= size) {
                            break;
                        }
                        start += 1L;
                        source.position(start);
                    }
                    // When no id can be read even at the end of the file, the element loop ends.
                    if (elementId == null) {
                        break;
                    }
                    ByteBuffer buffer = ByteBuffer.allocate(8);
                    ((Buffer) buffer).limit(1);
                    source.read(buffer);
                    ((Buffer) buffer).flip();
                    byte first = buffer.get();
                    // ebmlLengthOf gives the size field's byte count from its first byte; a count
                    // of 0 is rejected as invalid.
                    int length = ByteUtils2.ebmlLengthOf(first);
                    if (length == 0) {
                        DocumentPartProcessor.throwRuntime("Invalid ebml integer size.");
                        return null;
                    }
                    ((Buffer) buffer).limit(length);
                    source.read(buffer);
                    ((Buffer) buffer).position(1);
                    // the length marker bits of the first byte are not part of the value
                    long value = first & (255 >>> length);
                    // Example: a two-byte size 0x41 0x00 is masked to 1, then shifted and combined
                    // with the next byte to give 256.
                    while (--length > 0) {
                        value = (value << 8) | (buffer.get() & 0xff);
                    }
                    // an element cannot extend beyond the end of the file
                    long remaining = Math.max(0L, size - source.position);
                    if (value > remaining) {
                        value = remaining;
                    }
                    // EbmlElement.size is an int. Example: a declared size of 5000 with 1200 bytes
                    // left is cut to 1200.
                    int dataSize = (int) Math.min(value, (long) Integer.MAX_VALUE);
                    ArrayList allTypes = ElementType.ALL;
                    long key = 0L;
                    for (byte idByte : elementId) {
                        key = (key << 8) | (idByte & 0xff);
                    }
                    // The id bytes, read big-endian, form the lookup key; a known type picks the
                    // element class to build, and an unknown id becomes a DataBlock typed VOID
                    // whose data is later skipped.
                    ElementType type = ElementType.BY_ID.get(key);
                    if (type != null) {
                        byte[] id = type.id;
                        Class elementClass = type.elementClass;
                        try {
                            if (elementClass == BlockElement.class) {
                                element = new BlockElement(id);
                            } else if (elementClass == SimpleBlockElement.class) {
                                element = new SimpleBlockElement(id);
                            } else if (elementClass == ByteArrayBase.class) {
                                element = new ByteArrayBase(id);
                            } else if (elementClass == DateElement.class) {
                                element = new DateElement(id);
                            } else if (elementClass == ByteBlock.class) {
                                element = new ByteBlock(id);
                            } else if (elementClass == ParentBlock.class) {
                                element = new ParentBlock(id);
                            } else if (elementClass == FixedBytes.class) {
                                element = new FixedBytes(id);
                            } else if (elementClass == SignedIntegerElement.class) {
                                element = new SignedIntegerElement(id);
                            } else if (elementClass == StringElement.class) {
                                element = new StringElement(id);
                            } else if (elementClass == SeekPosBlock.class) {
                                element = new SeekPosBlock(id);
                            } else if (elementClass == FixedSizeElement.class) {
                                FixedSizeElement fixedSizeElement = new FixedSizeElement(id);
                                element = fixedSizeElement;
                                // Gets an 8-byte buffer up front, unlike the other element
                                // classes.
                                fixedSizeElement.data = ByteBuffer.allocate(8);
                            } else {
                                if (elementClass != DataBlock.class) {
                                    throw new IllegalArgumentException("Unknown Class > " + elementClass);
                                }
                                element = new DataBlock(id);
                            }
                            element.type = type;
                        } catch (Exception e) {
                            e.printStackTrace();
                            element = new ByteArrayBase(id);
                        }
                    } else {
                        element = new DataBlock(elementId);
                        element.type = ElementType.VOID;
                    }
                    // offset is where the id starts and dataOffset is where the data starts after
                    // the size field; their difference is the header length.
                    element.offset = start;
                    element.dataOffset = source.position;
                    element.size = dataSize;
                } else {
                    element = null;
                }
                if (element == null) {
                    break;
                }
                byte[] id = element.id;
                // Checked once per element, so a long parse can be cancelled by interrupting the
                // calling thread.
                if (currentThread.isInterrupted()) {
                    throw new InterruptedIOException();
                }
                // close the open parents that cannot contain the new element
                while (true) {
                    // Pops and closes open parents until one can hold the new element. Inside an
                    // open cluster, elements other than the top-level kinds listed here stay in it
                    // without further checks.
                    EbmlElement parent = (ParentBlock) pending.peekHead();
                    if (parent != null && ElementType.CLUSTER.equals(parent.type)) {
                        ElementType type = element.type;
                        if (ElementType.CLUSTER != type && !ElementType.INFO.equals(type) && !ElementType.SEEK_HEAD.equals(element.type) && !ElementType.TRACKS.equals(element.type)
                                && !ElementType.CUES.equals(element.type) && !ElementType.ATTACHMENTS.equals(element.type) && !ElementType.TAGS.equals(element.type)
                                && !ElementType.CHAPTERS.equals(element.type)) {
                            break;
                        }
                    }
                    ArrayList allTypes = ElementType.ALL;
                    closesParent: {
                        // With nothing open, the element starts at top level and nothing is
                        // closed.
                        if (parent == null) {
                            ElementType type = element.type;
                            if (type == ElementType.EBML_HEADER || type == ElementType.SEGMENT) {
                                break;
                            }
                            break;
                        } else {
                            // A Void or CRC32 element closes the parent only when it starts
                            // exactly at the parent's end; any other element closes it unless the
                            // parent's CHILDREN set lists the element's type. Each closed parent
                            // goes to handleBlock and the check repeats on the next one.
                            ElementType voidType = ElementType.VOID;
                            if (!Arrays.equals(id, voidType.id)) {
                                ElementType crcType = ElementType.CRC32;
                                if (!Arrays.equals(id, crcType.id)) {
                                    ElementType type = element.type;
                                    if (type != voidType && type != crcType) {
                                        Set children = (Set) ElementType.CHILDREN.get(parent.type);
                                        if (children != null && children.contains(element.type)) {
                                            break;
                                        }
                                        break closesParent;
                                    }
                                    break;
                                }
                            }
                            if (element.offset != parent.dataOffset + parent.size) {
                                break;
                            }
                        }
                    }
                    handleBlock((ParentBlock) pending.unlinkFirst(), arrayList, currentThread);
                }
                // A new parent becomes the innermost open block. Most parents continue so their
                // children are read next; cues, clusters and chapters are checked and jumped over
                // instead.
                if (element instanceof ParentBlock) {
                    pending.linkFirst((ParentBlock) element);
                    ElementType type = element.type;
                    ElementType cues = ElementType.CUES;
                    if (type != cues && type != ElementType.CLUSTER && type != ElementType.CHAPTERS) {
                        continue;
                    }
                    int offsetKey = type == ElementType.SEEK_HEAD ? 357149029
                            : type == ElementType.INFO ? 357149030
                            : type == ElementType.TRACKS ? 374648427
                            : type == ElementType.CHAPTERS ? 272869232
                            : type == ElementType.CLUSTER ? 524531317
                            : type == cues ? 475249515 : type == ElementType.ATTACHMENTS ? 423732329 : type == ElementType.TAGS ? 307544935 : -1;
                    // The header length is subtracted from the current position to get the
                    // element's start, which must match the seek table's entry when one exists.
                    long expected = source.position - (element.dataOffset - element.offset);
                    Long stored = (Long) offsets.get(offsetKey);
                    if (stored != null && expected != stored.longValue()) {
                        ErrorLog.error("Wrong offset!!!");
                        return null;
                    }
                    // Jumps to the next offset named in the seek table; with none left, a cluster
                    // jumps to the file end, and cues or chapters jump to the end of their own
                    // data.
                    long next = findNextOffset(source.position);
                    if (next == -1L) {
                        next = element.type == ElementType.CLUSTER ? size : element.dataOffset + element.size;
                    }
                    source.position(next);
                    continue;
                }
                // DataBlocks, including those for unknown ids, are skipped without reading their
                // data.
                if (element instanceof DataBlock) {
                    EbmlElement skipped = (DataBlock) element;
                    source.position(skipped.dataOffset + skipped.size);
                    continue;
                }
                if (!(element instanceof ByteArrayBase)) {
                    DocumentPartProcessor.throwRuntime("Shouldn't get here!");
                    return null;
                }
                // Leaf elements are added to the innermost open parent, so one must be open here.
                // Data running past the parent's end moves the position to that end without being
                // read; BLOCK data is skipped; any other data is read into the element.
                EbmlElement parent = (ParentBlock) pending.peekHead();
                long parentEnd = parent.dataOffset + parent.size;
                long dataOffset = element.dataOffset;
                int dataSize = element.size;
                if (parentEnd < dataOffset + dataSize) {
                    source.position(parentEnd);
                } else if (element.type == ElementType.BLOCK) {
                    source.position(source.position + dataSize);
                } else {
                    ((ByteArrayBase) element).readData(source);
                }
                ((ParentBlock) pending.peekHead()).addChild(element);
            }
            // At the end of input every still-open parent is closed, innermost first, so each one
            // reaches handleBlock.
            while (pending.peekHead() != null) {
                handleBlock((ParentBlock) pending.unlinkFirst(), arrayList, currentThread);
            }
            return arrayList;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rethrows any Throwable, checked ones included, through an unchecked generic cast, so
     * parseBlocks can pass on InterruptedIOException and IOException without declaring them.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** Other name of {@link #parseBlocks}. */
    public final ArrayList getElements() { return parseBlocks(); }

    /** Other name of {@link #getOffset}. */
    public final Long findPosition(ElementType elementType) { return getOffset(elementType); }

    /** Other name of {@link #findNextOffset}. */
    public final long nextElementOffset(long position) { return findNextOffset(position); }
}
