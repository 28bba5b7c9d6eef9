/*
 * Maps an ASN.1 SEQUENCE of three fields in order for the apksig ASN.1 codec: a digest algorithm
 * identifier, a signature algorithm identifier and a BIT STRING signature held as a ByteBuffer.
 */
package libs;

import com.android.apksig.internal.asn1.Asn1Class;
import com.android.apksig.internal.asn1.Asn1Field;
import com.android.apksig.internal.asn1.Asn1Type;

import java.nio.ByteBuffer;

@Asn1Class(
   type = Asn1Type.SEQUENCE
)
public class SignedAsn1Sequence {
   @Asn1Field(
      index = 0,
      type = Asn1Type.SEQUENCE
   )
   public AlgorithmIdentifier digestAlgorithm;
   @Asn1Field(
      index = 1,
      type = Asn1Type.SEQUENCE
   )
   public AlgorithmIdentifier signatureAlgorithm;
   @Asn1Field(
      index = 2,
      type = Asn1Type.BIT_STRING
   )
   public ByteBuffer signature;
}
