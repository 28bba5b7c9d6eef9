package libs;

import com.android.apksig.internal.asn1.Asn1Class;
import com.android.apksig.internal.asn1.Asn1Field;
import com.android.apksig.internal.asn1.Asn1Type;

import java.math.BigInteger;

/**
 * The SEQUENCE form of a signer's identity (RFC 5652 IssuerAndSerialNumber): the certificate
 * issuer's name, kept encoded, and the certificate's serial number.
 */
@Asn1Class(type = Asn1Type.SEQUENCE)
public class SequenceEntry {
    @Asn1Field(index = 0, type = Asn1Type.ANY)
    public BufferWrapper issuer;

    @Asn1Field(index = 1, type = Asn1Type.INTEGER)
    public BigInteger serialNumber;
}
