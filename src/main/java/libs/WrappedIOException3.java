package libs;

import java.io.IOException;

/**
 * Passes both the reason and the causing IOException to PngFormatException.
 */
public final class WrappedIOException3 extends PngFormatException {
   public WrappedIOException3(String reason, IOException wrapped) {
      super(reason, wrapped);
   }
}
