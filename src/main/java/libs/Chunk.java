package libs;

import java.nio.ByteBuffer;

public final class Chunk {
  public ByteBuffer buffer;
  public int bitBuffer;
  public int bitCount;

  /**
   * Reads one bit, most significant first. bitCount counts the bits already taken from bitBuffer,
   * so 32 means it is empty and must be refilled.
   */
  public final int readBit() {
    int i = this.bitBuffer;
    int bit = i >>> 31; // top bit only
    this.bitBuffer = i << 1;
    if (++this.bitCount == 32) {
      this.bitBuffer = refill();
    }
    return bit;
  }

  /**
   * Loads a full int of bits from the buffer. Attempts to read 4 bytes if possible,
   * if not then falls back to reading byte wise.
   */
  public final int refill() {
    int i; // will hold the new bits
    ByteBuffer buf = this.buffer;
    if (buf.remaining() >= 4) {
      // A full word takes bitCount from 32 back to 0.
      this.bitCount -= 32;
      i = ((buf.get() & 0xff) << 24) | ((buf.get() & 0xff) << 16) | ((buf.get() & 0xff) << 8)
        | (buf.get() & 0xff);
      return i;
    }
    // Near the end, bitCount drops by 8 per byte left and missing low bytes read as 0. With two
    // bytes left, 32 becomes 16.
    this.bitCount -= buf.remaining() << 3;
    i = buf.hasRemaining() ? buf.get() & 0xff : 0;
    i = i << 8 | (buf.hasRemaining() ? buf.get() & 0xff : 0);
    i = i << 8 | (buf.hasRemaining() ? buf.get() & 0xff : 0);
    i = i << 8 | (buf.hasRemaining() ? buf.get() & 0xff : 0);
    return i;
  }

  /*
  * Reads out n bits and returns the result as an integer. Cleans the consumed bits
  * from the bitBuffer and refills that buffer if required.
  */
  public final int readBits(int n) {
    int bits = 0;
    if (n <= 32) { // 32 the limit of bits that can be read at once.
      int leftBits = n;
      // Example: with bitCount 28 and n 8, the last 4 bits are taken here, the buffer is refilled,
      // then 4 more bits are read below.
      if ((this.bitCount + n) > 31) {
        int rightBits = this.bitCount;
        leftBits = n - (32 - rightBits); // so many bits for the left shift
        bits = (this.bitBuffer >>> rightBits) << leftBits;
        this.bitCount = 32;
        this.bitBuffer = refill();
      }
      if (leftBits != 0) {
        bits |= (this.bitBuffer >>> (32 - leftBits));
        this.bitBuffer = this.bitBuffer << leftBits;
        this.bitCount += leftBits;
      }
    } else ErrorLog.report("Can not read more then 32 bit");
    return bits;
  }
}
