/*
 * ASN.1 SEQUENCE mapping for apksig's annotation parser: an algorithm identifier SEQUENCE at index
 * 0, then the signature as a BIT STRING.
 */
package libs;

import com.android.apksig.internal.asn1.Asn1Type;
import com.android.apksig.internal.asn1.Asn1Class;

import com.android.apksig.internal.asn1.Asn1Field;

import java.nio.ByteBuffer;

@Asn1Class(type = Asn1Type.SEQUENCE)
public class SignatureBlock {

    @Asn1Field(index = 0, type = Asn1Type.SEQUENCE)
    public AlgorithmIdentifier algorithm;

    @Asn1Field(index = 1, type = Asn1Type.BIT_STRING)
    public ByteBuffer signature;
}
