package libs;

import java.io.IOException;

/**
 * Passes both the reason and the causing IOException to PngFormatException.
 */
public final class TiffFormatException extends PngFormatException {
   public TiffFormatException(String reason, IOException wrapped) {
      super(reason, wrapped);
   }
}
