/*
 * Checks for an ID3 marker at a buffer's position and wraps the buffer if the marker is found.
 */
package libs;

import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ID3Chunk {
   public static final Logger logger = Logger.getLogger("generic.ID3Chunk");
   public final ByteBuffer buffer;


   public ID3Chunk(ByteBuffer buffer){
      this.buffer = buffer;
   }

   public static ID3Chunk parseHeader(ByteBuffer buffer){
      Logger decoderLogger = ByteDecoder.logger;
      byte[] bytes = new byte[3];
      // Always consumes three bytes, so on success the chunk's buffer sits just past the marker.
      // Fewer than three remaining bytes throws BufferUnderflowException.
      buffer.get(bytes);
      String id3 = ByteUtils3.decodeBytes(bytes, Charsets.UTF8);
      if("ID3".equals(id3)){
         return new ID3Chunk(buffer);
      }else{
         logger.log(Level.WARNING, "Invalid type:" + id3 + " where expected ID3 tag");
         return null;
      }
   }
}
