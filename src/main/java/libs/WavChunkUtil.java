/*
 * Finds where the WAV metadata begins and checks that only metadata chunks follow that point.
 * getDataLength picks the earlier of the LIST chunk offset and the ID3 offset, or returns -1 when
 * neither exists. isMetadataChunk walks the chunk list until it reaches a chunk starting at that
 * offset, then requires every later chunk to be named id3, LIST or INFO.
 */
package libs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Logger;

public abstract class WavChunkUtil {

   public static final Logger logger = Logger.getLogger("wav.chunk");

   public static long getDataLength(Id3Holder chunkHolder) {
      ListChunk listc = chunkHolder.listChunk;
      if(listc != null) {
         long lc = listc.offset;
         // With LIST at 5000 and ID3 at 4000 this returns 4000; with ID3 at 6000 it returns 5000.
         return chunkHolder.id3Chunk != null && chunkHolder.getId3Offset() < lc?chunkHolder.getId3Offset():lc;
      } else {
         return chunkHolder.id3Chunk != null?chunkHolder.getId3Offset():-1L;
      }
   }

   // true when every chunk from the first metadata chunk onwards is a metadata chunk
   public static boolean isMetadataChunk(Id3Holder chunkHolder) {
      long metadataStart = getDataLength(chunkHolder);
      if(metadataStart == -1L) {
         Logger log = logger;
         StringBuilder message = (new StringBuilder()).append("Unable to find any metadata tags !");
         log.severe(message.toString());
         return false;
      } else {
         boolean found = false;
         Iterator iterator = chunkHolder.chunks.iterator();

         while(iterator.hasNext()) {
            FileSection section = (FileSection)iterator.next();
            if(found) {
               java.lang.String name = section.name;
               HashMap types = WavChunkTypes.types;
               // The id3 name is matched ignoring case, while LIST and INFO must match exactly;
               // the chunk at the start offset itself is not checked.
               if(!name.equalsIgnoreCase("id3 ") && !name.equals("LIST") && !name.equals("INFO")) {
                  return false;
               }
            } else if(section.startOffset == metadataStart) {
               found = true;
            }
         }

         // Also false when no chunk starts exactly at the computed offset.
         return found;
      }
   }
}
