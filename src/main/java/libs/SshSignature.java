package libs;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;

/**
 * An SSH signature check over a JCA Signature: the signature type's SSH name and the JCA engine
 * that verifies the re-encoded signature.
 */
public abstract class SshSignature {

    /** The SSH name of the signature type, e.g. "ssh-dss". */
    public final String type;
    /** The JCA engine, e.g. SHA1withDSA. */
    public final Signature signatureEngine;
    /** Same as {@link #signatureEngine}. */
    public final Signature verifier;

    public SshSignature(String type, String algorithm) {
        this.type = type;
        try {
            this.signatureEngine = Signature.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("signature algorithm " + algorithm + " not available", e);
        }
        this.verifier = this.signatureEngine;
    }

    /**
     * Whether the SSH signature blob is a valid signature of the data given to the engine.
     */
    public abstract boolean verifySignature(byte[] signature);

    /**
     * The DER SEQUENCE of the two INTEGERs r and s that DSA and ECDSA engines verify.
     */
    public static byte[] encodeIntegers(BigInteger r, BigInteger s) {
        TaggedHolder v = new TaggedHolder((byte) 1);
        v.add(new Url(r));
        v.add(new Url(s));
        return new VectorSequence(v).getEncoded();
    }
}
