/*
 * Writes a buffer's pending bytes to a socket channel under the object's lock.
 */
package libs;

import java.io.IOException;
import java.nio.channels.SocketChannel;

public final class SocketWriteBuffer extends BufferBase
{
   public final synchronized int writeFully(SocketChannel channel) throws IOException {
      // When this system property is true, a single write is made and its count returned. The
      // property is read again on every call.
      if (Boolean.getBoolean("maverick.disableMaximumWrite")) {
         return channel.write(this.buffer);
      }
      int total = 0;
      while (true) {
         int written = channel.write(this.buffer);
         // Writing stops when a write moves nothing, for example when the buffer is drained or a
         // non-blocking channel is full, and the sum of all writes is returned.
         if (written <= 0) {
            return total;
         }
         total += written;
      }
   }

   public SocketWriteBuffer(int capacity, int maximum, int increment, int flags) {
      super(capacity, maximum, increment, flags);
   }
}
