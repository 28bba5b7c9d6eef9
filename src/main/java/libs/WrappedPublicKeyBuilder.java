package libs;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * The parts of a certified public key as they are read, handed to {@link WrappedPublicKey} to be
 * built.
 */
public final class WrappedPublicKeyBuilder {
    /** The certified key. */
    public PublicKey key;
    /** The signature over the certificate. */
    public byte[] signature;
    public BigInteger serialNumber;
    public long validityPeriod;
    public java.lang.String issuer;
    public ArrayList chain;
    public Date notBefore;
    public Date notAfter;
    public LinkedHashMap attributes;
    public LinkedHashMap extensions;
    /** The blob of the key that signed the certificate. */
    public byte[] trailer;
    public byte[] nonce;
}
