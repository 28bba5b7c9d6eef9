package libs;

import com.android.apksig.internal.asn1.Asn1Field;

import java.nio.ByteBuffer;

/**
 * Fields are encoded in index order, with the signature last as a BIT STRING.
 */
@Asn1Structure(
   type = Asn1Kind.SEQUENCE
)
public class SignedAsn1Sequence {
   @Asn1Field(
      index = 0,
      type = Asn1Kind.SEQUENCE
   )
   public AlgorithmId digestAlgorithm;
   @Asn1Field(
      index = 1,
      type = Asn1Kind.SEQUENCE
   )
   public SignatureAlgorithm signatureAlgorithm;
   @Asn1Field(
      index = 2,
      type = Asn1Kind.BIT_STRING
   )
   public ByteBuffer signature;
}
