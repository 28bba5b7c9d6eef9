/*
 * Generates DESede secret keys from seeded random bytes, seeding from a new SecureRandom on the
 * first call while needsInit is set.
 */
package libs;

import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DesEdeKeyGenerator extends BaseKeyGenerator {

   public DesEdeKeyGenerator() {
      super("DESede", 192, new DesEdeParams((byte) 0));
   }

   public boolean useNoPC1DES = false;

   @Override
   public final SecretKey engineGenerateKey() {
      if (this.needsInit) {
         SecureRandom r = new SecureRandom();
         this.params.setFrom(new RandomBytes(this.keySize, r));
         this.needsInit = false;
      }

      byte[] key;
      // Unless engineInit has run, the first eight key bytes are copied over bytes 16 to 23, so
      // the third DES key equals the first.
      if (!this.useNoPC1DES) {
         key = this.params.nextRandomBytes();
         System.arraycopy(key, 0, key, 16, 8);
         return new SecretKeySpec(key, this.algorithm);
      } else {
         key = this.params.nextRandomBytes();
         return new SecretKeySpec(key, this.algorithm);
      }
   }

   @Override
   public final void engineInit(int strength, SecureRandom rnd) {
      super.engineInit(strength, rnd);
      this.useNoPC1DES = true;
   }

}
