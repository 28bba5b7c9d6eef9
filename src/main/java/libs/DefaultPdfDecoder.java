/*
 * Builds a cipher provider that reads through a buffered wrapper around a new DecoderSource.
 */
package libs;

public class DefaultPdfDecoder extends BaseCipherProvider {
   public DefaultPdfDecoder() {
      super(new BufferedBuffer(new DecoderSource()));
   }
}
