/*
 * Sets up a multi-signature service with a SHA-512 digest, a Dispatcher given 10 and a
 * KeyTypeHolder given 4.
 */
package libs;

public class DefaultPipeline3 extends MultiSignatureSpi {

  public DefaultPipeline3() {
    super(
      new Sha512Digest(),
      new Dispatcher((byte) 10),
      new KeyTypeHolder((byte) 4));
  }
}
