/*
 * Cipher SPI whose whole setup is one fixed CipherKeySpec, built from byte 0 and false.
 */
package libs;

public class DefaultLayout extends CipherSpiBase {
   public DefaultLayout() {
      super(new CipherKeySpec((byte)0, false));
   }
}
