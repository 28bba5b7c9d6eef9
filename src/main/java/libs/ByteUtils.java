package libs;

import java.nio.ByteBuffer;

/**
 * Holds a shared zero-length array; the static block discards the wrapped buffer.
 */
public abstract class ByteUtils {
   public static final byte[] EMPTY_BYTES = new byte[0];

   static {
      ByteBuffer.wrap(EMPTY_BYTES);
   }
}
