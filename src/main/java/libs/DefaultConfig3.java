/*
 * Builds a MultiSignatureSpi from a digest engine, dispatcher and key-type holder.
 */
package libs;

public class DefaultConfig3 extends MultiSignatureSpi {
   public DefaultConfig3() {
      super(new DigestEngine(), new Dispatcher((byte)10), new KeyTypeHolder((byte)4));
   }
}
