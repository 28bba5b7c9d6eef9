/*
 * Describes an ASN.1 CHOICE for the apksig annotation-driven parser: a decoded value is either a
 * SEQUENCE or a tagged octet string.
 */
package libs;

import com.android.apksig.internal.asn1.Asn1Type;
import com.android.apksig.internal.asn1.Asn1Class;
import com.android.apksig.internal.asn1.Asn1Tagging;

import com.android.apksig.internal.asn1.Asn1Field;

import java.nio.ByteBuffer;

@Asn1Class(type = Asn1Type.CHOICE)
public class Asn1Choice {
    @Asn1Field(type = Asn1Type.SEQUENCE)
    public SequenceEntry sequence;
    /**
     * The implicit context tag 0 replaces the OCTET STRING tag on the wire.
     */
    @Asn1Field(tagNumber = 0, tagging = Asn1Tagging.IMPLICIT, type = Asn1Type.OCTET_STRING)
    public ByteBuffer payload;
}
