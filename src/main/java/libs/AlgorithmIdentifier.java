/*
 * ASN.1 SEQUENCE made of an object identifier followed by an optional parameters value of any
 * ASN.1 type. The annotation indexes set the field order for encoding and decoding.
 */
package libs;

import com.android.apksig.internal.asn1.Asn1Type;
import com.android.apksig.internal.asn1.Asn1Class;

import com.android.apksig.internal.asn1.Asn1Field;

@Asn1Class(type = Asn1Type.SEQUENCE)
public class AlgorithmIdentifier {
    @Asn1Field(index = 0, type = Asn1Type.OBJECT_IDENTIFIER)
    public java.lang.String oid;

    @Asn1Field(index = 1, optional = true, type = Asn1Type.ANY)
    public BufferWrapper parameters;

    public AlgorithmIdentifier(java.lang.String oid, BufferWrapper parameters) {
        this.oid = oid;
        this.parameters = parameters;
    }
}
