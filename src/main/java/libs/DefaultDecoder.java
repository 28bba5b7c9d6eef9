/*
 * Builds a MultiSignatureSpi from one Digest and a Dispatcher over another.
 */
package libs;

public class DefaultDecoder extends MultiSignatureSpi {

   public DefaultDecoder() {
      super(new Digest(), new Dispatcher(new DigestAdapter(new Digest()), (byte)8));
   }

}
