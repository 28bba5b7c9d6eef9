/*
 * A PBEKeySpec that passes the password, salt, iteration count and key size straight to its
 * superclass and also carries a Session in keyInfo.
 */
package libs;

import javax.crypto.spec.PBEKeySpec;

public final class KeyedPBEKeySpec extends PBEKeySpec {
   public Session keyInfo;

   public KeyedPBEKeySpec(char[] password, byte[] salt, int iterationCount, int keySize) {
      super(password, salt, iterationCount, keySize);
   }
}
