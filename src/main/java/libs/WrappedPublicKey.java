/*
 * Wraps a PublicKey together with metadata taken from a builder: signature, serial number,
 * validity, issuer, chain, attributes, extensions, trailer and nonce. The three PublicKey methods
 * pass straight through to the inner key. Algorithm, encoding and format therefore describe that
 * key alone, not the metadata.
 */
package libs;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * A wrapped public key.
 */
public final class WrappedPublicKey implements PublicKey {

    public final byte[] signature;

    public final BigInteger serialNumber;

    /**
     * The wrapped public key
     */
    public final PublicKey key;

    public final long validityPeriod;

    public final java.lang.String issuer;

    public final ArrayList chain;

    public final Date notBefore;

    public final Date notAfter;

    public final LinkedHashMap attributes;

    public final LinkedHashMap extensions;

    public final byte[] trailer;

    public final byte[] nonce;

    /**
     * Create a new public key.
     *
     * @param builder a public key builder
     */
    public WrappedPublicKey(WrappedPublicKeyBuilder builder) {
        // Only references are copied, so arrays and collections stay shared with the builder. No
        // field is checked, and a null key makes each delegating method throw
        // NullPointerException.
        this.key = builder.key;
        this.signature = builder.signature;
        this.serialNumber = builder.serialNumber;
        this.validityPeriod = builder.validityPeriod;
        this.issuer = builder.issuer;
        this.chain = builder.chain;
        this.notBefore = builder.notBefore;
        this.notAfter = builder.notAfter;
        this.attributes = builder.attributes;
        this.extensions = builder.extensions;
        this.trailer = builder.trailer;
        this.nonce = builder.nonce;
    }

    /**
     * Get the algorithm
     */
    @Override
    public final java.lang.String getAlgorithm() {
        return this.key.getAlgorithm();
    }

    /**
     * Get the encoding
     */
    @Override
    public final byte[] getEncoded() {
        // The signature, chain and other metadata held here are not part of the returned encoding.
        return this.key.getEncoded();
    }

    /**
     * Get the encoding format
     */
    @Override
    public final java.lang.String getFormat() {
        return this.key.getFormat();
    }

}
