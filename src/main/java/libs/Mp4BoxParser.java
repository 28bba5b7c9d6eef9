/*
 * Walks the top-level boxes of a seekable MP4 stream and records each box header with its offset.
 * readMovieFile then scans those entries, reads the body of any ftyp or moov box through
 * NameCipher.readBox, and returns the first moov body wrapped in an ActionTask.
 */
package libs;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class Mp4BoxParser {
   public static final int FORMAT_NONE = 0;

   static {
      HashMap sampleEntries = new HashMap();
      sampleEntries.put(CodecIds.MPEG2, "m2v1");
      sampleEntries.put(CodecIds.H264, "avc1");
      sampleEntries.put(CodecIds.MJPEG2000, "mjp2");
   }

   public static ArrayList readBoxes(SeekableInput input) {
      input.seek(0L);
      ArrayList boxes = new ArrayList();
      BoxHeader header;

      // Each header is read from its box's start, and the offset then moves on by the header's
      // size field; the walk stops at the end of the input or when BoxHeader.parse returns null.
      for(long offset = 0L; offset < input.size(); offset += header.size) {
         input.seek(offset);
         header = BoxHeader.parse(IoUtils.readFully(input, 16));
         if (header == null) {
            break;
         }

         BoxEntry entry = new BoxEntry();
         entry.header = header;
         entry.offset = offset;
         boxes.add(entry);
      }

      return boxes;
   }

   public static ActionTask readMovieFile(SeekableInput input) {
      ArrayList boxes = readBoxes(input);
      int count = boxes.size();
      int index = 0;

      while(index < count) {
         BoxEntry entry = (BoxEntry)boxes.get(index);
         ++index;
         BoxHeader header = entry.header;
         long offset = entry.offset;
         if ("ftyp".equals(header.type)) {
            // Adding headerSize to the offset skips the header, so only the bodySize bytes of the
            // body are read and parsed.
            input.seek(header.headerSize() + offset);
            FileTypeBox fileType = (FileTypeBox)NameCipher.readBox(IoUtils.readFully(input, (int)header.bodySize()), header, ParseMode.DEFAULT);
         } else if ("moov".equals(header.type)) {
            input.seek(header.headerSize() + offset);
            WrappedSource movie = (WrappedSource)NameCipher.readBox(IoUtils.readFully(input, (int)header.bodySize()), header, ParseMode.DEFAULT);
            // The first moov found ends the scan and becomes the task's payload; if the stream has
            // no moov box, null is returned.
            ActionTask task = new ActionTask((byte)8, false);
            task.payload = movie;
            return task;
         }
      }

      return null;
   }
}
