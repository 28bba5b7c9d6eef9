package libs;

import java.io.EOFException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Bytes in memory, kept in a circular list of 8 KiB {@link Segment}s: written at the tail, read
 * from the head. Moving bytes between buffers moves whole segments where it can.
 */
public final class Buffer2 implements BufferedSink, RandomAccessSource {
    private static final byte[] HEX_DIGITS = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

    /** The first segment, or null when the buffer is empty. */
    public Segment head;
    /** The number of bytes held. */
    public long size;

    /** The tail segment with room for {@code minimumCapacity} bytes, added when needed. */
    public Segment writableSegment(int minimumCapacity) {
        if (minimumCapacity < 1 || minimumCapacity > 8192) {
            throw new IllegalArgumentException("unexpected capacity: " + minimumCapacity);
        }
        if (head == null) {
            head = new Segment();
            head.next = head;
            head.prev = head;
            return head;
        }
        Segment tail = head.prev;
        if (tail.limit + minimumCapacity > 8192 || !tail.owner) {
            tail.push(new Segment());
            tail = tail.next;
        }
        return tail;
    }

    @Override
    public Buffer2 buffer() {
        return this;
    }

    @Override
    public Timeout getOutput() {
        return Timeout.NONE;
    }

    @Override
    public Timeout getMetadata() {
        return Timeout.NONE;
    }

    /** Writes {@code byteCount} bytes of {@code source} from {@code offset}. */
    public Buffer2 write(byte[] source, int offset, int byteCount) {
        if (source == null) {
            throw new IllegalArgumentException("source == null");
        }
        int limit = offset + byteCount;
        while (offset < limit) {
            Segment tail = writableSegment(1);
            int toCopy = Math.min(limit - offset, 8192 - tail.limit);
            System.arraycopy(source, offset, tail.data, tail.limit, toCopy);
            offset += toCopy;
            tail.limit += toCopy;
        }
        size += byteCount;
        return this;
    }

    @Override
    public Buffer2 write(byte[] source) {
        return write(source, 0, source.length);
    }

    @Override
    public Buffer2 writeRange(int byteCount, byte[] source) {
        return write(source, 0, byteCount);
    }

    @Override
    public int write(ByteBuffer source) {
        int byteCount = source.remaining();
        int remaining = byteCount;
        while (remaining > 0) {
            Segment tail = writableSegment(1);
            int toCopy = Math.min(remaining, 8192 - tail.limit);
            source.get(tail.data, tail.limit, toCopy);
            remaining -= toCopy;
            tail.limit += toCopy;
        }
        size += byteCount;
        return byteCount;
    }

    @Override
    public Buffer2 writeByteString(ByteString byteString) {
        byteString.writeTo(this);
        return this;
    }

    @Override
    public Buffer2 writeByte(int b) {
        Segment tail = writableSegment(1);
        tail.data[tail.limit++] = (byte) b;
        size += 1;
        return this;
    }

    /** Same as {@link #writeByte}. */
    public Buffer2 appendByte(int b) {
        return writeByte(b);
    }

    @Override
    public Buffer2 writeShort(int s) {
        Segment tail = writableSegment(2);
        byte[] data = tail.data;
        int limit = tail.limit;
        data[limit++] = (byte) ((s >>> 8) & 0xff);
        data[limit++] = (byte) (s & 0xff);
        tail.limit = limit;
        size += 2;
        return this;
    }

    /** Same as {@link #writeShort}. */
    public Buffer2 appendShort(int s) {
        return writeShort(s);
    }

    @Override
    public Buffer2 writeInt(int i) {
        Segment tail = writableSegment(4);
        byte[] data = tail.data;
        int limit = tail.limit;
        data[limit++] = (byte) ((i >>> 24) & 0xff);
        data[limit++] = (byte) ((i >>> 16) & 0xff);
        data[limit++] = (byte) ((i >>> 8) & 0xff);
        data[limit++] = (byte) (i & 0xff);
        tail.limit = limit;
        size += 4;
        return this;
    }

    /** Same as {@link #writeInt}. */
    public Buffer2 appendInt(int i) {
        return writeInt(i);
    }

    @Override
    public Buffer2 writeUtf8(String string) {
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        return write(bytes, 0, bytes.length);
    }

    /** Same as {@link #writeUtf8}. */
    public Buffer2 appendUtf8(String string) {
        return writeUtf8(string);
    }

    @Override
    public Buffer2 writeDecimalLong(long v) {
        return writeUtf8(Long.toString(v));
    }

    /** Same as {@link #writeDecimalLong}. */
    public Buffer2 appendDecimalLong(long v) {
        return writeDecimalLong(v);
    }

    /** Writes {@code v} as lower-case hexadecimal digits without leading zeros. */
    @Override
    public Buffer2 writeHexLong(long v) {
        if (v == 0) {
            return writeByte('0');
        }
        int width = (Long.SIZE - Long.numberOfLeadingZeros(v) + 3) / 4;
        Segment tail = writableSegment(width);
        byte[] data = tail.data;
        for (int pos = tail.limit + width - 1; pos >= tail.limit; pos--) {
            data[pos] = HEX_DIGITS[(int) (v & 0xf)];
            v >>>= 4;
        }
        tail.limit += width;
        size += width;
        return this;
    }

    /** Same as {@link #writeHexLong}. */
    public Buffer2 appendHexLong(long v) {
        return writeHexLong(v);
    }

    /** Moves the first {@code byteCount} bytes of {@code source} to the end of this buffer. */
    @Override
    public void writeAt(long byteCount, Buffer2 source) {
        if (source == this) {
            throw new IllegalArgumentException("source == this");
        }
        if (byteCount < 0 || byteCount > source.size) {
            throw new IllegalArgumentException("size=" + source.size + " byteCount=" + byteCount);
        }
        while (byteCount > 0) {
            Segment segment = source.head;
            int available = segment.limit - segment.pos;
            if (byteCount < available) {
                int count = (int) byteCount;
                write(segment.data, segment.pos, count);
                segment.pos += count;
                source.size -= count;
                return;
            }
            // The whole segment moves.
            source.head = segment.pop();
            if (head == null) {
                head = segment;
                segment.next = segment;
                segment.prev = segment;
            } else {
                head.prev.push(segment);
            }
            source.size -= available;
            size += available;
            byteCount -= available;
        }
    }

    /** Same as {@link #writeAt}. */
    /** Moves byteCount bytes from source to the end of this buffer, as {@link #writeAt}. */
    public void write(long byteCount, Buffer2 source) {
        writeAt(byteCount, source);
    }

    public void append(long byteCount, Buffer2 source) {
        writeAt(byteCount, source);
    }

    /** Moves up to {@code byteCount} bytes to {@code sink}; -1 when this buffer is empty. */
    @Override
    public long transferTo(long byteCount, Buffer2 sink) {
        if (byteCount < 0) {
            throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        }
        if (size == 0) {
            return -1L;
        }
        long count = Math.min(byteCount, size);
        sink.writeAt(count, this);
        return count;
    }

    public byte readByte() {
        if (size == 0) {
            throw new IllegalStateException("size == 0");
        }
        Segment segment = head;
        byte b = segment.data[segment.pos++];
        size -= 1;
        if (segment.pos == segment.limit) {
            head = segment.pop();
        }
        return b;
    }

    /** Reads {@code target.length} bytes into {@code target}. */
    public void readFully(byte[] target) throws EOFException {
        int offset = 0;
        while (offset < target.length) {
            int read = read(target, offset, target.length - offset);
            if (read == -1) {
                throw new EOFException();
            }
            offset += read;
        }
    }

    /** Reads up to {@code byteCount} bytes into {@code target}; -1 when empty. */
    public int read(byte[] target, int offset, int byteCount) {
        Segment segment = head;
        if (segment == null) {
            return -1;
        }
        int toCopy = Math.min(byteCount, segment.limit - segment.pos);
        System.arraycopy(segment.data, segment.pos, target, offset, toCopy);
        segment.pos += toCopy;
        size -= toCopy;
        if (segment.pos == segment.limit) {
            head = segment.pop();
        }
        return toCopy;
    }

    /** Reads every byte. */
    public byte[] readByteArray() {
        return readByteArray(size);
    }

    /** Reads {@code byteCount} bytes. */
    public byte[] readByteArray(long byteCount) {
        if (byteCount < 0 || byteCount > size || byteCount > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("byteCount: " + byteCount);
        }
        byte[] result = new byte[(int) byteCount];
        try {
            readFully(result);
        } catch (EOFException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    /** Reads {@code byteCount} bytes; the same as {@link #readByteArray(long)}. */
    public byte[] readBytes(long byteCount) {
        return readByteArray(byteCount);
    }

    /** Reads {@code byteCount} bytes as a byte string. */
    public ByteString readByteString(long byteCount) {
        return new ByteString(readByteArray(byteCount));
    }

    /** Discards {@code byteCount} bytes. */
    public void skip(long byteCount) {
        while (byteCount > 0) {
            if (head == null) {
                throw new IllegalStateException("buffer exhausted");
            }
            int toSkip = (int) Math.min(byteCount, head.limit - head.pos);
            size -= toSkip;
            byteCount -= toSkip;
            head.pos += toSkip;
            if (head.pos == head.limit) {
                head = head.pop();
            }
        }
    }

    /** Discards every byte. */
    public void clear() {
        skip(size);
    }

    @Override
    public OutputStream outputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) {
                writeByte(b);
            }

            @Override
            public void write(byte[] data, int offset, int byteCount) {
                Buffer2.this.write(data, offset, byteCount);
            }
        };
    }

    @Override
    public Buffer2 emit() {
        return this;
    }

    /** A buffer has nowhere to flush to. */
    @Override
    public void flush() {
        emit();
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    /** A buffer holds no resources; its bytes stay readable. */
    @Override
    public void close() {
        flush();
    }
}
