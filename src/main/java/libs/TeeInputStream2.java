/*
 * Copies each byte read from the input to the output as it passes through, so the output receives
 * exactly what the caller reads.
 */
package libs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TeeInputStream2 extends InputStream {
   public final InputStream input;
   public final OutputStream output;

   public TeeInputStream2(HlsSegmentStream input, OutputStream output) {
      this.input = input;
      this.output = output;
   }

   @Override
   public final void close() throws IOException {
      try {
         this.input.close();
      } finally {
         this.output.close();
      }
   }

   @Override
   public final int read() throws IOException {
      int value = this.input.read();
      if (value >= 0) {
         this.output.write(value);
      }

      return value;
   }

   @Override
   public final int read(byte[] bytes) throws IOException {
      // Goes through the three-argument read, so the bytes are copied to the output only once.
      return this.read(bytes, 0, bytes.length);
   }

   @Override
   public final int read(byte[] bytes, int offset, int length) throws IOException {
      int read = this.input.read(bytes, offset, length);
      // End of stream (-1) and zero-length reads write nothing to the output.
      if (read > 0) {
         this.output.write(bytes, offset, read);
      }

      return read;
   }
}
