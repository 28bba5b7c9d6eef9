/*
 * Key spec that pairs an Edwards curve point with its EdDSA parameters. The point is either given
 * directly or decoded from a 32-byte encoding on the parameters' curve.
 */
package libs;

import java.security.spec.KeySpec;

public final class PublicKeySpec implements KeySpec {
   public final EdDsaParameterSpec parameters;
   public final EdwardsPoint publicKey;

   public PublicKeySpec(EdwardsPoint publicKey, EdDsaParameterSpec params) {
      super();
      this.publicKey = publicKey;
      this.parameters = params;
   }

   public PublicKeySpec(byte[] data, EdDsaParameterSpec params) {
      super();
      int dataLength = data.length;
      EdwardsCurve spec = params.curve;
      CurveField field = spec.header;
      // Only a 32-byte encoding is accepted; any other length is logged and the constructor
      // throws, so no spec is built.
      if (dataLength != 32) {
         ErrorLog.log("public-key length is wrong");
         throw null;
      } else {
         this.publicKey = new EdwardsPoint(spec, data, false);
         this.parameters = params;
      }
   }
}
