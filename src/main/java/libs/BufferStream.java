package libs;

import java.io.IOException;

/**
 * Mode 0 wraps an OutputBuffer; every other mode wraps a RingBuffer, which is locked while it is
 * used.
 */
public final class BufferStream extends ByteSource
{
  public final byte mode;
  public Object buffer;

  public BufferStream(byte mode)
  {
    super();
    this.mode = mode;
  }

  /**
   * Counts larger than the whole buffer are rejected. Otherwise, with length 8 and writePosition
   * 6, a count of 3 reaches 9 and wraps.
   */
  public boolean wouldWrap(int count)
  {
    RingBuffer buffer = (RingBuffer) this.buffer;
    synchronized (buffer){
      byte[] buf = (byte[]) buffer.data;
      if (count > buf.length) {
        throw new IllegalArgumentException("RingBuffer of length " + ((byte[]) buffer.data).length + " cannot accomodate " + count + " bytes.");
      }
      int i = buffer.writePosition + count;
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
        RingBuffer buffer = (RingBuffer) this.buffer;
        // A missing ring reports 0 available bytes.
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
        n = b.length;

        OutputBuffer buffer = (OutputBuffer)this.buffer;

        // A short buffer yields fewer bytes than b.length, and the smaller count is returned.
        if (buffer.available() < b.length) {
          n = buffer.available();
        }

        try
        {
          buffer.readInto(n, b);
        }
        catch (BufferException pdu) { throw new IOException((Throwable)pdu); }

        break;
      default:
        RingBuffer ring = (RingBuffer) this.buffer;
        synchronized (ring) {
          n = ring.read(b.length, b);
        }
    }

    return n;
  }

  public boolean hasData() {
    RingBuffer ring = (RingBuffer) this.buffer;
    if (ring != null) {
      boolean empty;
      synchronized (ring) {
        // This tests writePosition, not size().
        empty = ring.writePosition <= 0;
      }
      return !empty;
    }
    return false;
  }

  public boolean isFull() {
    RingBuffer buffer = (RingBuffer) this.buffer;
    synchronized (buffer){
      return buffer.size() == ((byte[]) buffer.data).length;
    }
  }
}
