package libs;

import java.nio.ByteBuffer;

/**
 * Holds a shared zero-length array; the static block discards the wrapped buffer.
 */
public abstract class ByteUtils {
   public static final byte[] EMPTY_BYTES = new byte[0];

   /** The data cut or padded with zeros to the length. */
   public static byte[] resize(int length, byte[] data) { return java.util.Arrays.copyOf(data, length); }
   /** Same as {@link #resize}: cut to length bytes or padded with zeros to it. */
   public static byte[] fit(int length, byte[] data) { return resize(length, data); }

   static {
      ByteBuffer.wrap(EMPTY_BYTES);
   }

   /** The 64 bits of x spread into z[offset] and z[offset + 1] (see BitSpread.spread64). */
   public static void interleave(int offset, long x, long[] z) { BitSpread.spread64(offset, x, z); }
   /** The 32 bits of x spread over 64 bits. */
   public static long interleaveInt(int x) { return BitSpread.spread32(x); }
   /** The 16 low bits of x spread over 32 bits. */
   public static int interleaveShort(int x) { return (int) BitSpread.spread32(x & 0xFFFF); }
   /** The even bits of x gathered into its low half and the odd bits into its high half (see BitSpread.unshuffle). */
   public static long unshuffle(long x) { return BitSpread.unshuffle(x); }
}
