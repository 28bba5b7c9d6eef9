package libs;

import java.math.BigInteger;

/**
 * An ASN.1 INTEGER that an {@link Asn1Reader} read.
 */
public final class Asn1IntegerValue {
    public final BigInteger value;

    public Asn1IntegerValue(BigInteger value) {
        this.value = value;
    }
}
