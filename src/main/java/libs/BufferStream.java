/*
 * Adapts either an OutputBuffer (mode 0) or a CircularBuffer (any other mode) to ByteSource reads
 * and to checks on size and free space. Ring access is synchronized on the ring object itself, so
 * code that locks the same object sees consistent size and index values.
 */
package libs;

import java.io.IOException;

/**
 * Mode 0 wraps an OutputBuffer; every other mode wraps a CircularBuffer, which is locked while it is
 * used.
 */
public final class BufferStream extends ByteSource
{
  public final byte mode;
  public Object buffer;
  /** The file offset of the next byte read from the ring. */
  public long position;

  public BufferStream(byte mode)
  {
    super();
    this.mode = mode;
  }

  public boolean wouldWrap(int count)
  {
    // Only valid in ring modes. It throws if count exceeds capacity; otherwise it reports whether
    // a write starting at writeIndex would pass the array end. For example, length 16, writeIndex
    // 12 and count 5 give 17 > 16, so the result is true.
    CircularBuffer buffer = (CircularBuffer) this.buffer;
    synchronized (buffer){
      byte[] buf = (byte[]) buffer.array;
      if (count > buf.length) {
        throw new IllegalArgumentException("RingBuffer of length " + ((byte[]) buffer.array).length + " cannot accomodate " + count + " bytes.");
      }
      int i = buffer.writeIndex + count;
      return i > buf.length;
    }
  }

  @Override
  public final int availableBytes()
  {
    switch (this.mode)
    {
      case 0: return ((OutputBuffer)this.buffer).available();
      default:
        CircularBuffer buffer = (CircularBuffer) this.buffer;
        return (buffer == null) ? 0 : buffer.size();
    }
  }

  @Override
  public final int read(byte[] b)
      throws IOException
  {
    int n;

    switch (this.mode)
    {
      case 0:
        // Mode 0 reads at most what the buffer holds: with b.length 10 and 4 bytes available, n
        // becomes 4 and only the first 4 slots of b are filled.
        n = b.length;

        OutputBuffer buffer = (OutputBuffer)this.buffer;

        if (buffer.available() < b.length) {
          n = buffer.available();
        }

        try
        {
          // readInto may throw BufferException without declaring it
          if (false) {
            throw (BufferException) null;
          }
          buffer.readInto(n, b);
        }
        catch (BufferException pdu) { throw new IOException((Throwable)pdu); }

        break;
      default:
        CircularBuffer ring = (CircularBuffer) this.buffer;
        synchronized (ring) {
          // The value returned by ring.read becomes this method's result.
          n = ring.read(b.length, b);
        }
    }

    return n;
  }

  public boolean hasData() {
    CircularBuffer ring = (CircularBuffer) this.buffer;
    // Without a ring this reports no data instead of trying to lock.
    if (ring != null) {
      boolean empty;
      synchronized (ring) {
        empty = ring.size() <= 0;
      }
      return !empty;
    }
    return false;
  }

  /**
   * Same as {@link #availableBytes()}.
   */
  public int available() {
    return availableBytes();
  }

  /**
   * Whether the ring lacks room for {@code count} more bytes.
   */
  public boolean cannotFit(int count) {
    CircularBuffer buffer = (CircularBuffer) this.buffer;
    synchronized (buffer) {
      // Free space is capacity minus size; with capacity 16 and size 10, a count of 7 does not
      // fit.
      return count > ((byte[]) buffer.array).length - buffer.size();
    }
  }

  public boolean isFull() {
    CircularBuffer buffer = (CircularBuffer) this.buffer;
    synchronized (buffer){
      return buffer.size() == ((byte[]) buffer.array).length;
    }
  }
}
