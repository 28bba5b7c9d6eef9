/*
 * Maps an ASN.1 SEQUENCE of an object identifier string followed by parameters of any ASN.1 type,
 * for the apksig annotation-driven ASN.1 codec.
 */
package libs;

import com.android.apksig.internal.asn1.Asn1Type;
import com.android.apksig.internal.asn1.Asn1Class;

import com.android.apksig.internal.asn1.Asn1Field;

@Asn1Class(type = Asn1Type.SEQUENCE)
public class AlgorithmIdentifier2 {
	@Asn1Field(type = Asn1Type.OBJECT_IDENTIFIER, index = 0)
	public java.lang.String objectId;
	 
	@Asn1Field(type = Asn1Type.ANY, index = 1)
	public BufferWrapper parameters;
}
