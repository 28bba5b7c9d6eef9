/*
 * Declares an ASN.1 CHOICE between a UTC-time field, notBefore, and a generalized-time field,
 * notAfter.
 */
package libs;

import com.android.apksig.internal.asn1.Asn1Type;
import com.android.apksig.internal.asn1.Asn1Class;

import com.android.apksig.internal.asn1.Asn1Field;

@Asn1Class(type = Asn1Type.CHOICE)
public class CertificateValidity {

  @Asn1Field(type = Asn1Type.UTC_TIME)
  public String notBefore;

  @Asn1Field(type = Asn1Type.GENERALIZED_TIME)
  public String notAfter;
}
