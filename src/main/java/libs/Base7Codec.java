/*
 * Binds CipherSpiBase to a Preconditions built from byte 7.
 */
package libs;

public class Base7Codec extends CipherSpiBase {

  public static final int DEFAULT_MODE = 0;

  public Base7Codec() {
    super(new Preconditions((byte) 7));
  }
}
