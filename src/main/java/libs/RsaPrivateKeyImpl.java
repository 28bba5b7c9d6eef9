/*
 * An RSA private key that holds only a modulus and a private exponent, plus a table of attributes
 * keyed by ASN.1 object id. Enumerating the attributes follows the table's userOrder. Equality and
 * hashing use only the two numbers, and the PKCS#8 encoding fills every other key field with zero.
 */
package libs;

import java.math.BigInteger;
import java.security.interfaces.RSAPrivateKey;
import java.util.Enumeration;

public class RsaPrivateKeyImpl
    implements RSAPrivateKey, InitRepository {

    public static final BigInteger ZERO =
        BigInteger.valueOf(0L);

    /**
     * Transient, so it is left out of Java serialization. The int constructor leaves it unset, and
     * the attribute methods need it to be set.
     */
    public transient UserInitTable attributes;
    public BigInteger privateExponent;
    public BigInteger modulus;

    public RsaPrivateKeyImpl() {
        attributes = new UserInitTable();
    }

    @Override
    public final Asn1Convertible getInit(Asn1ObjectId attributeKey) {
        return attributes.getInit(attributeKey);
    }

    @Override
    public final void putInit(Asn1ObjectId attributeKey,
                                  Asn1Convertible attributeValue) {
        attributes.putInit(attributeKey, attributeValue);
    }

    @Override
    public final Enumeration elements() {
        return attributes.userOrder.elements();
    }

    @Override
    public boolean equals(final java.lang.Object obj) {
        // Matches any RSAPrivateKey, including other implementations, by comparing modulus and
        // private exponent only.
        if (!(obj instanceof RSAPrivateKey))
            return false;
        if (obj == this)
            return true;
        final RSAPrivateKey thatPrivate =
            (RSAPrivateKey) obj;
        return modulus.equals(thatPrivate.getModulus()) &&
             privateExponent.equals(thatPrivate.getPrivateExponent());
    }

    @Override
    public final java.lang.String getAlgorithm() {
        return "RSA";
    }

    @Override
    public byte[] getEncoded() {
        // Encodes a PKCS#8 PrivateKeyInfo with the rsaEncryption id and NULL parameters. Every
        // key-structure field except modulus and private exponent is written as zero.
        return KeyEncoding.encodePrivateKeyInfo(new TokenPair(
                    PbeAlgorithmSet.rsaEncryption,
                    AsnNull.INSTANCE),
                new RsaKeyStructure(
                    modulus,
                    ZERO,
                    privateExponent,
                    ZERO,
                    ZERO,
                    ZERO,
                    ZERO,
                    ZERO));
    }

    @Override
    public java.lang.String getFormat() {
        return "PKCS#8";
    }

    @Override
    public final BigInteger getModulus() {
        return modulus;
    }

    @Override
    public final BigInteger getPrivateExponent() {
        return privateExponent;
    }

    @Override
    public int hashCode() {
        // XORs the two hashes, which stays consistent with equals because equals compares the same
        // two values.
        return modulus.hashCode() ^
             privateExponent.hashCode();
    }

    // Leaves the attribute table unset
    public RsaPrivateKeyImpl(int unused) {
    }
}
