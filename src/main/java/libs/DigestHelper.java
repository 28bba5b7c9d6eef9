/*
 * Wraps a JDK MessageDigest chosen by name or by a small type code, and rethrows an unknown
 * algorithm as IllegalArgumentException.
 */
package libs;

import java.lang.String;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestHelper {
   public final String algorithm;
   public MessageDigest digest;

   public DigestHelper(byte type) {
      // Type 1, 2 and 3 give SHA-256, SHA-384 and SHA-512 with sizes 32, 48 and 64; any other
      // value, 0 included, gives SHA-1 with 20.
      this(type == 1 ? "SHA-256" : (type == 2 ? "SHA-384" : (type == 3 ? "SHA-512" : "SHA-1")), type == 1 ? 32 : (type == 2 ? 48 : (type == 3 ? 64 : 20)));
   }

   public DigestHelper(String algorithm, int expectedOutputSize) {
      this.algorithm = algorithm;
      try {
         this.digest = MessageDigest.getInstance(algorithm);
      } catch (NoSuchAlgorithmException e) {
         throw new IllegalArgumentException(e);
      }
   }

   public final void update(byte[] input, int offset, int length) {
      this.digest.update(input, offset, length);
   }
}
