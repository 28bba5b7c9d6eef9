/*
 * Builds a CipherStream around a CipherCore on Cipher90Base, passing 8.
 */
package libs;

public class BufferedCodec extends CipherStream {
  public BufferedCodec() {
    super(new CipherCore(new Cipher90Base()), 8);
  }
}
