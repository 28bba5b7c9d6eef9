/*
 * Cipher provider fixed to a BlockMacSpec over Cipher90Base, with size 64 and a CipherSpec3.
 */
package libs;

public class DefaultPipeline2 extends BaseCipherProvider {
   public DefaultPipeline2() {
      super(new BlockMacSpec(new Cipher90Base(), 64, new CipherSpec3((byte)17)));
   }
}
