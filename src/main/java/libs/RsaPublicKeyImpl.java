package libs;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

/**
 * An SSH RSA public key (RFC 4253 "ssh-rsa", checked with SHA1withRSA; subclasses give the
 * RFC 8332 names). Its SSH form is the key type "ssh-rsa", the public exponent and the modulus.
 */
public class RsaPublicKeyImpl implements SshPublicKey {

    /** The algorithm name the key is offered under. */
    public final String name;

    /** The JCE signature algorithm signatures are checked with. */
    public final String signatureAlgorithm;

    /** The key, or null while none is held. */
    public RSAPublicKey publicKey;

    public RsaPublicKeyImpl() {
        this("ssh-rsa", "SHA1withRSA");
    }

    public RsaPublicKeyImpl(String name, String signatureAlgorithm) {
        this.name = name;
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public RsaPublicKeyImpl(RSAPublicKey publicKey) {
        this();
        this.publicKey = publicKey;
    }

    /**
     * The key of the modulus and public exponent, made by the JCE's RSA key factory.
     */
    public RsaPublicKeyImpl(BigInteger modulus, BigInteger publicExponent) throws java.security.GeneralSecurityException {
        this();
        Provider provider = ProviderLookup.lookup("RSA");
        KeyFactory factory = provider == null ? KeyFactory.getInstance("RSA") : KeyFactory.getInstance("RSA", provider);
        this.publicKey = (RSAPublicKey) factory.generatePublic(new RSAPublicKeySpec(modulus, publicExponent));
    }

    /**
     * The key in SSH wire format; fails with WrappedException2 while no key is held.
     */
    @Override
    public byte[] getEncoded() throws WrappedException2 {
        RSAPublicKey key = this.publicKey;
        if (key == null) {
            throw new WrappedException2("No RSA key is held", null);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        putString(out, "ssh-rsa".getBytes(StandardCharsets.US_ASCII));
        putString(out, key.getPublicExponent().toByteArray());
        putString(out, key.getModulus().toByteArray());
        return out.toByteArray();
    }

    /**
     * "SHA256:" and the unpadded Base64 of the SSH form's SHA-256, as ssh-keygen shows it; fails
     * with IllegalStateException while no key is held.
     */
    @Override
    public String getKeyId() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(getEncoded());
            return "SHA256:" + Base64.getEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException | WrappedException2 e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * The provider of the key's JCE signature, from ProviderLookup when one is chosen for it;
     * fails when the platform has no such signature.
     */
    @Override
    public String getProviderName() {
        try {
            Provider provider = ProviderLookup.lookup(signatureAlgorithm);
            Signature signature = provider == null ? Signature.getInstance(signatureAlgorithm)
                    : Signature.getInstance(signatureAlgorithm, provider);
            return signature.getProvider().getName();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** Writes bytes as an SSH string: a 4-byte big-endian length, then the bytes. */
    private static void putString(ByteArrayOutputStream out, byte[] bytes) {
        int n = bytes.length;
        out.write(n >>> 24);
        out.write(n >>> 16);
        out.write(n >>> 8);
        out.write(n);
        out.write(bytes, 0, n);
    }
}
