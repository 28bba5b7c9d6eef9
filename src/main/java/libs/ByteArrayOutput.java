package libs;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * An SSH wire-format buffer that starts empty for writing or holds a key blob or signature for
 * reading.
 */
public class ByteArrayOutput extends DataBuffer {

    /** The fixed DER prefix of an Ed25519 SubjectPublicKeyInfo, before the 32 key bytes. */
    private static final byte[] ED25519_PREFIX = {
        0x30, 0x2a, 0x30, 0x05, 0x06, 0x03, 0x2b, 0x65, 0x70, 0x03, 0x21, 0x00
    };

    public ByteArrayOutput() {
    }

    /**
     * A buffer to read the given bytes from; the flag marks it as holding data already.
     */
    public ByteArrayOutput(boolean filled, byte[] data) {
        super(data);
    }

    /**
     * Reads a public key blob: the key type name followed by its fields (ssh-rsa: e, n; ssh-dss:
     * p, q, g, y; ecdsa-sha2-*: curve name and point; ssh-ed25519: 32 key bytes).
     */
    public final PublicKey toPublicKey() throws IOException, PublicKeyFormatException {
        String type = readString();
        try {
            if (type.equals("ssh-rsa")) {
                BigInteger e = readBigInteger();
                BigInteger n = readBigInteger();
                return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(n, e));
            }
            if (type.equals("ssh-dss")) {
                BigInteger p = readBigInteger();
                BigInteger q = readBigInteger();
                BigInteger g = readBigInteger();
                BigInteger y = readBigInteger();
                return KeyFactory.getInstance("DSA").generatePublic(new DSAPublicKeySpec(y, p, q, g));
            }
            if (type.startsWith("ecdsa-sha2-")) {
                String curve = readString();
                byte[] point = readBytes();
                String stdName;
                switch (curve) {
                    case "nistp256": stdName = "secp256r1"; break;
                    case "nistp384": stdName = "secp384r1"; break;
                    case "nistp521": stdName = "secp521r1"; break;
                    default: throw new PublicKeyFormatException("Unknown curve " + curve, null);
                }
                java.security.AlgorithmParameters params = java.security.AlgorithmParameters.getInstance("EC");
                params.init(new java.security.spec.ECGenParameterSpec(stdName));
                java.security.spec.ECParameterSpec spec = params.getParameterSpec(java.security.spec.ECParameterSpec.class);
                java.security.spec.ECPoint w = decodePoint(point, spec);
                return KeyFactory.getInstance("EC").generatePublic(new java.security.spec.ECPublicKeySpec(w, spec));
            }
            if (type.equals("ssh-ed25519")) {
                byte[] key = readBytes();
                if (key.length != 32) {
                    throw new PublicKeyFormatException("Bad Ed25519 key length " + key.length, null);
                }
                byte[] der = new byte[ED25519_PREFIX.length + 32];
                System.arraycopy(ED25519_PREFIX, 0, der, 0, ED25519_PREFIX.length);
                System.arraycopy(key, 0, der, ED25519_PREFIX.length, 32);
                return KeyFactory.getInstance("Ed25519").generatePublic(new X509EncodedKeySpec(der));
            }
        } catch (GeneralSecurityException e) {
            throw new PublicKeyFormatException(e.getMessage(), e);
        }
        throw new PublicKeyFormatException("Unknown key type " + type, null);
    }

    /**
     * Decodes an uncompressed point (0x04, X, Y) of the curve's field size.
     */
    private static java.security.spec.ECPoint decodePoint(byte[] data, java.security.spec.ECParameterSpec spec)
            throws PublicKeyFormatException {
        int size = (spec.getCurve().getField().getFieldSize() + 7) / 8;
        if (data.length != 2 * size + 1 || data[0] != 4) {
            throw new PublicKeyFormatException("Invalid EC point encoding", null);
        }
        byte[] x = new byte[size];
        byte[] y = new byte[size];
        System.arraycopy(data, 1, x, 0, size);
        System.arraycopy(data, 1 + size, y, 0, size);
        return new java.security.spec.ECPoint(new BigInteger(1, x), new BigInteger(1, y));
    }
}
