/*
 * Pairs an input stream with an offset and length that are only stored here, and closes the stream
 * at most once: close sets closed before closing, so later calls do nothing.
 */
package libs;

import java.io.Closeable;
import java.io.InputStream;

public final class StreamSlice implements Closeable {
      public final InputStream stream;
      public final long offset;
      public final long length;
      public boolean closed;

      public StreamSlice(final InputStream stream, final long offset, final long length) {
          super();
          this.stream = stream;
          this.offset = offset;
          this.length = length;
      }

      @Override
      public final void close() {
          if (!this.closed) {
              this.closed = true;
              ByteUtils2.closeStream(this.stream);
          }
      }
  }
