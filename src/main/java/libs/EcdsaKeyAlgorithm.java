package libs;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.util.Base64;

/**
 * An SSH ECDSA public key type (RFC 5656): its SSH name, the JCE signature it is checked with,
 * the JCE curve name and the curve's SSH id. The key itself is publicKey once one is held; its
 * SSH form is the name, the curve id and the uncompressed point, each as an SSH string.
 */
public abstract class EcdsaKeyAlgorithm implements SshPublicKey {

    /** The SSH key type, as "ecdsa-sha2-nistp256". */
    public final String name;

    /** The JCE signature algorithm, as "SHA256withECDSA". */
    public final String signatureAlgorithm;

    /** The JCE curve name, as "secp256r1". */
    public final String curve;

    /** The curve's SSH id, as "nistp256". */
    public final String curveId;

    /** The key, or null while none is held. */
    public ECPublicKey publicKey;

    public EcdsaKeyAlgorithm(String name, String signatureAlgorithm, String curve, String curveId) {
        this.name = name;
        this.signatureAlgorithm = signatureAlgorithm;
        this.curve = curve;
        this.curveId = curveId;
    }

    /**
     * The key in SSH wire format; fails with WrappedException2 while no key is held.
     */
    @Override
    public byte[] getEncoded() throws WrappedException2 {
        ECPublicKey key = this.publicKey;
        if (key == null) {
            throw new WrappedException2("No " + name + " key is held", null);
        }
        int size = (key.getParams().getCurve().getField().getFieldSize() + 7) / 8;
        byte[] point = new byte[1 + 2 * size];
        point[0] = 4;
        putFixed(key.getW().getAffineX(), point, 1, size);
        putFixed(key.getW().getAffineY(), point, 1 + size, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        putString(out, name.getBytes(StandardCharsets.US_ASCII));
        putString(out, curveId.getBytes(StandardCharsets.US_ASCII));
        putString(out, point);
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
            java.security.Provider provider = ProviderLookup.lookup(signatureAlgorithm);
            Signature signature = provider == null ? Signature.getInstance(signatureAlgorithm)
                    : Signature.getInstance(signatureAlgorithm, provider);
            return signature.getProvider().getName();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** Writes value as size big-endian bytes into out at offset. */
    private static void putFixed(BigInteger value, byte[] out, int offset, int size) {
        byte[] bytes = value.toByteArray();
        int skip = bytes.length > size ? bytes.length - size : 0;
        int length = bytes.length - skip;
        System.arraycopy(bytes, skip, out, offset + size - length, length);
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
