/*
 * Maps an ASN.1 SEQUENCE for the apksig parser: an object identifier, then optional parameters
 * held as an octet string explicitly tagged with context number 0.
 */
package libs;

import com.android.apksig.internal.asn1.Asn1Type;
import com.android.apksig.internal.asn1.Asn1Class;
import com.android.apksig.internal.asn1.Asn1Tagging;

import com.android.apksig.internal.asn1.Asn1Field;

import java.nio.ByteBuffer;

@Asn1Class(type = Asn1Type.SEQUENCE)
public class AlgorithmParams {
    @Asn1Field(type = Asn1Type.OBJECT_IDENTIFIER, index = 0)
    public java.lang.String oid;

    @Asn1Field(index = 1, type = Asn1Type.OCTET_STRING, tagging = Asn1Tagging.EXPLICIT, tagNumber = 0, optional = true)
    public ByteBuffer parameters;
}
