/*
 * Sets up its parent with a new Digest and a Dispatcher built from the byte 8.
 */
package libs;

public class DefaultSessionConfig extends MultiSignatureSpi {
   public DefaultSessionConfig() {
      super(new Digest(), new Dispatcher((byte) 8));
   }
}
