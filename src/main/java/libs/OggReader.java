/*
 * Writes Ogg comment data from an input file to an output file through one codec instance that
 * each call shares.
 */
package libs;

import java.io.IOException;
import java.util.logging.Logger;

public final class OggReader extends TagWriterBase {
   public final OggCommentCodec decoder;

   static {
      Logger.getLogger("ogg");
   }

   public OggReader() {
      this.decoder = new OggCommentCodec();
   }

   @Override
   public final void decode(ReflectiveFileAccess in, ReflectiveFileAccess out) throws IOException, ValidationException, AudioTagWriteException {
      OggCommentCodec headerDecoder = this.decoder;

      try {
         // If reading fails validation, an empty comment block is written and the call ends there.
         headerDecoder.reader.read(in);
      } catch (ValidationException e) {
         headerDecoder.write(CommentBlock.createEmpty(), in, out);
         return;
      }

      CommentBlock header = CommentBlock.createEmpty();
      // The read has advanced the input, so it is rewound to the start before the write reads it.
      in.seek(0L);
      headerDecoder.write(header, in, out);
   }

   @Override
   public final void decodeInto(TextWriter bundle, ReflectiveFileAccess in, ReflectiveFileAccess out) throws IOException, ValidationException, AudioTagWriteException {
      // Writes the given bundle directly, with no prior read.
      this.decoder.write(bundle, in, out);
   }
}
