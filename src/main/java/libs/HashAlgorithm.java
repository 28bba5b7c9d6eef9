package libs;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECPoint;

/**
 * The type of an SSH host key, by its name in known-hosts lines and key blobs ("ssh-rsa",
 * "ecdsa-sha2-nistp256", ...), and how a key of the type is written in the SSH wire format.
 */
public enum HashAlgorithm {
    RSA("ssh-rsa"),
    DSA("ssh-dss"),
    ECDSA256("ecdsa-sha2-nistp256"),
    ECDSA384("ecdsa-sha2-nistp384"),
    ECDSA521("ecdsa-sha2-nistp521"),
    ED25519("ssh-ed25519"),
    UNKNOWN("unknown");

    /** The type's name in key blobs and known-hosts lines. */
    public final java.lang.String name;

    HashAlgorithm(java.lang.String name) {
        this.name = name;
    }

    /** The type named {@code name}, or {@link #UNKNOWN}. */
    public static HashAlgorithm fromName(java.lang.String name) {
        for (HashAlgorithm type : values()) {
            if (type != UNKNOWN && type.name.equals(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /** The type of {@code key}, or {@link #UNKNOWN}. */
    public static HashAlgorithm of(PublicKey key) {
        if (key instanceof RSAPublicKey) {
            return RSA;
        }
        if (key instanceof DSAPublicKey) {
            return DSA;
        }
        if (key instanceof ECPublicKey) {
            switch (((ECPublicKey) key).getParams().getCurve().getField().getFieldSize()) {
                case 256:
                    return ECDSA256;
                case 384:
                    return ECDSA384;
                case 521:
                    return ECDSA521;
                default:
                    return UNKNOWN;
            }
        }
        if (key != null && ("Ed25519".equalsIgnoreCase(key.getAlgorithm()) || "EdDSA".equalsIgnoreCase(key.getAlgorithm()))) {
            return ED25519;
        }
        return UNKNOWN;
    }

    public static HashAlgorithm fromKey(PublicKey key) { return of(key); }

    /**
     * The plain key type a certificate type signs with; null, as these are plain key types, so a
     * certificate authority line matches its own type only.
     */
    public HashAlgorithm getSignature() {
        return null;
    }

    /** Writes {@code key} as an SSH public key blob: the type name, then the type's fields. */
    public void writeKey(PublicKey key, DataBuffer out) {
        out.writeString(name);
        switch (this) {
            case RSA: {
                RSAPublicKey rsa = (RSAPublicKey) key;
                out.writeBigInteger(rsa.getPublicExponent());
                out.writeBigInteger(rsa.getModulus());
                return;
            }
            case DSA: {
                DSAPublicKey dsa = (DSAPublicKey) key;
                out.writeBigInteger(dsa.getParams().getP());
                out.writeBigInteger(dsa.getParams().getQ());
                out.writeBigInteger(dsa.getParams().getG());
                out.writeBigInteger(dsa.getY());
                return;
            }
            case ECDSA256:
            case ECDSA384:
            case ECDSA521: {
                ECPublicKey ec = (ECPublicKey) key;
                out.writeString("nistp" + name.substring(name.length() - 3));
                out.writeBytes(encodePoint(ec.getW(), (ec.getParams().getCurve().getField().getFieldSize() + 7) / 8));
                return;
            }
            case ED25519: {
                // The X.509 form ends with the 32 key bytes.
                byte[] der = key.getEncoded();
                out.writeBytes(java.util.Arrays.copyOfRange(der, der.length - 32, der.length));
                return;
            }
            default:
                throw new IllegalArgumentException("Unsupported key type " + key.getAlgorithm());
        }
    }

    /** An uncompressed EC point: 0x04, then x and y, each of {@code size} bytes. */
    private static byte[] encodePoint(ECPoint point, int size) {
        byte[] out = new byte[1 + 2 * size];
        out[0] = 4;
        copyUnsigned(point.getAffineX(), out, 1, size);
        copyUnsigned(point.getAffineY(), out, 1 + size, size);
        return out;
    }

    private static void copyUnsigned(BigInteger value, byte[] out, int offset, int size) {
        byte[] bytes = value.toByteArray();
        int start = bytes.length > size ? bytes.length - size : 0;
        int length = bytes.length - start;
        System.arraycopy(bytes, start, out, offset + size - length, length);
    }
}
