/*
 * Declares an ASN.1 container that adds no encoding of its own and holds one SET OF algorithm
 * identifiers.
 */
package libs;

import com.android.apksig.internal.asn1.Asn1Type;
import com.android.apksig.internal.asn1.Asn1Class;

import com.android.apksig.internal.asn1.Asn1Field;

@Asn1Class(
   type = Asn1Type.UNENCODED_CONTAINER
)
public class Asn1Container {
   @Asn1Field(
      index = 0,
      type = Asn1Type.SET_OF
   )
   public java.util.List<AlgorithmIdentifier2> entries;
}
