package libs;

import com.android.apksig.internal.asn1.Asn1EncodingException;

/**
 * Thrown when a value cannot be turned into its ASN.1 DER encoding.
 */
public class Asn1Exception extends Asn1EncodingException {
    public Asn1Exception(String message) {
        super(message);
    }

    public Asn1Exception(String message, Throwable cause) {
        super(message, cause);
    }
}
