/*
 * Configures the base cipher SPI with a CipherVariant built from byte 2.
 */
package libs;

public class DefaultSession extends CipherSpiBase {
   public DefaultSession() {
      super(new CipherVariant((byte)2));
   }
}
