/*
 * Holds one BigInteger value together with the key agreement specification passed to its base.
 */
package libs;

import java.math.BigInteger;

public final class BigIntegerHolder extends AgreementKeyBase {
   public final BigInteger value;

   public BigIntegerHolder(BigInteger value, KeyAgreementSpec specification) {
      super(specification);
      this.value = value;
   }
}
