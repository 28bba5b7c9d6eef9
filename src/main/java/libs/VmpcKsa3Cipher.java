/*
 * BaseKeyGenerator set up with the name VMPC-KSA3, the value 128 and a new RandomBytes.
 */
package libs;

public class VmpcKsa3Cipher extends BaseKeyGenerator {
   public VmpcKsa3Cipher() {
      super("VMPC-KSA3", 128, new RandomBytes());
   }
}
