/*
 * Maps an ASN.1 SEQUENCE for apksig's parser in the layout of an X.509 Extension: an OBJECT
 * IDENTIFIER, an optional BOOLEAN critical flag, then an OCTET STRING value. The index attributes,
 * not the declaration order, fix the encoding order.
 */
package libs;

import com.android.apksig.internal.asn1.Asn1Type;
import com.android.apksig.internal.asn1.Asn1Class;

import com.android.apksig.internal.asn1.Asn1Field;

import java.nio.ByteBuffer;

@Asn1Class(type = Asn1Type.SEQUENCE)
public class OidExtension {
    @Asn1Field(index = 2, type = Asn1Type.OCTET_STRING)
    public ByteBuffer value;

    @Asn1Field(index = 1, optional = true, type = Asn1Type.BOOLEAN)
    public boolean critical;

    @Asn1Field(index = 0, type = Asn1Type.OBJECT_IDENTIFIER)
    public java.lang.String oid;
}
