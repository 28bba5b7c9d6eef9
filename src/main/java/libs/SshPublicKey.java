package libs;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

/**
 * An SSH public key of one of the server's key algorithms.
 */
public interface SshPublicKey {

    /** The key in SSH wire format (algorithm name and key data). */
    byte[] getEncoded() throws WrappedException2;

    /** An id of the key (its fingerprint), under which a session keeps it. */
    String getKeyId();

    /** The name of the JCE provider that does the key's work. */
    String getProviderName();

    /** The SSH name of the key's type ("ssh-rsa", "ssh-ed25519", ...): the first field of its wire form. */
    default String getKeyType() {
        try {
            return new String(SshBlobs.string(ByteBuffer.wrap(getEncoded())), StandardCharsets.US_ASCII);
        } catch (WrappedException2 e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether {@code signature}, an SSH signature blob (RFC 4253, 6.6: the signature format name
     * as an SSH string, then the signature as an SSH string), is this key's signature of
     * {@code data}. Handles ssh-rsa (with rsa-sha2-256 and rsa-sha2-512 signatures), ssh-dss,
     * ecdsa-sha2-nistp256/384/521 (RFC 5656) and ssh-ed25519 (RFC 8709) keys; a malformed blob
     * or a signature of another kind does not verify.
     */
    default boolean verify(byte[] signature, byte[] data) {
        try {
            ByteBuffer key = ByteBuffer.wrap(getEncoded());
            String keyType = new String(SshBlobs.string(key), StandardCharsets.US_ASCII);
            ByteBuffer sig = ByteBuffer.wrap(signature);
            String sigType = new String(SshBlobs.string(sig), StandardCharsets.US_ASCII);
            byte[] sigBytes = SshBlobs.string(sig);
            PublicKey publicKey;
            String algorithm;
            if ("ssh-rsa".equals(keyType)) {
                BigInteger e = new BigInteger(SshBlobs.string(key));
                BigInteger n = new BigInteger(SshBlobs.string(key));
                publicKey = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(n, e));
                if ("rsa-sha2-256".equals(sigType)) {
                    algorithm = "SHA256withRSA";
                } else if ("rsa-sha2-512".equals(sigType)) {
                    algorithm = "SHA512withRSA";
                } else if ("ssh-rsa".equals(sigType)) {
                    algorithm = "SHA1withRSA";
                } else {
                    return false;
                }
            } else if ("ssh-dss".equals(keyType) && keyType.equals(sigType)) {
                BigInteger p = new BigInteger(SshBlobs.string(key));
                BigInteger q = new BigInteger(SshBlobs.string(key));
                BigInteger g = new BigInteger(SshBlobs.string(key));
                BigInteger y = new BigInteger(SshBlobs.string(key));
                publicKey = KeyFactory.getInstance("DSA").generatePublic(new DSAPublicKeySpec(y, p, q, g));
                if (sigBytes.length != 40) {
                    return false;
                }
                // r and s are 20 bytes each; the JCE wants them as a DER sequence.
                sigBytes = SshBlobs.derSequence(new BigInteger(1, Arrays.copyOfRange(sigBytes, 0, 20)),
                        new BigInteger(1, Arrays.copyOfRange(sigBytes, 20, 40)));
                algorithm = "SHA1withDSA";
            } else if (keyType.startsWith("ecdsa-sha2-") && keyType.equals(sigType)) {
                String curveId = new String(SshBlobs.string(key), StandardCharsets.US_ASCII);
                byte[] q = SshBlobs.string(key);
                String curve;
                if ("nistp256".equals(curveId)) {
                    curve = "secp256r1";
                    algorithm = "SHA256withECDSA";
                } else if ("nistp384".equals(curveId)) {
                    curve = "secp384r1";
                    algorithm = "SHA384withECDSA";
                } else if ("nistp521".equals(curveId)) {
                    curve = "secp521r1";
                    algorithm = "SHA512withECDSA";
                } else {
                    return false;
                }
                // Only the uncompressed point form (0x04, X, Y) is used by SSH.
                if (q.length < 3 || q[0] != 4 || (q.length - 1) % 2 != 0) {
                    return false;
                }
                int half = (q.length - 1) / 2;
                ECPoint point = new ECPoint(new BigInteger(1, Arrays.copyOfRange(q, 1, 1 + half)),
                        new BigInteger(1, Arrays.copyOfRange(q, 1 + half, q.length)));
                AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
                parameters.init(new ECGenParameterSpec(curve));
                ECParameterSpec spec = parameters.getParameterSpec(ECParameterSpec.class);
                publicKey = KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(point, spec));
                // The signature holds r and s as SSH mpints; the JCE wants a DER sequence.
                ByteBuffer rs = ByteBuffer.wrap(sigBytes);
                sigBytes = SshBlobs.derSequence(new BigInteger(SshBlobs.string(rs)), new BigInteger(SshBlobs.string(rs)));
            } else if ("ssh-ed25519".equals(keyType) && keyType.equals(sigType)) {
                byte[] raw = SshBlobs.string(key);
                if (raw.length != 32) {
                    return false;
                }
                // The X.509 form of an Ed25519 key: its algorithm identifier, then the 32 bytes.
                byte[] x509 = new byte[44];
                byte[] prefix = {0x30, 0x2a, 0x30, 0x05, 0x06, 0x03, 0x2b, 0x65, 0x70, 0x03, 0x21, 0x00};
                System.arraycopy(prefix, 0, x509, 0, 12);
                System.arraycopy(raw, 0, x509, 12, 32);
                publicKey = KeyFactory.getInstance("Ed25519").generatePublic(new X509EncodedKeySpec(x509));
                algorithm = "Ed25519";
            } else {
                return false;
            }
            Signature verifier = Signature.getInstance(algorithm);
            verifier.initVerify(publicKey);
            verifier.update(data);
            return verifier.verify(sigBytes);
        } catch (Exception e) {
            return false;
        }
    }

    /** Reading SSH wire fields and writing DER, for {@link #verify}. */
    final class SshBlobs {
        private SshBlobs() {
        }

        /** The next SSH string (a 4-byte big-endian length, then that many bytes). */
        static byte[] string(ByteBuffer in) {
            int length = in.getInt();
            if (length < 0 || length > in.remaining()) {
                throw new IllegalArgumentException("bad SSH string length " + length);
            }
            byte[] value = new byte[length];
            in.get(value);
            return value;
        }

        /** The DER SEQUENCE of the two INTEGERs r and s. */
        static byte[] derSequence(BigInteger r, BigInteger s) {
            byte[] rb = r.toByteArray();
            byte[] sb = s.toByteArray();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(2);
            length(body, rb.length);
            body.write(rb, 0, rb.length);
            body.write(2);
            length(body, sb.length);
            body.write(sb, 0, sb.length);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0x30);
            length(out, body.size());
            byte[] content = body.toByteArray();
            out.write(content, 0, content.length);
            return out.toByteArray();
        }

        /** A DER length: one byte below 128, else 0x81 or 0x82 and the length's bytes. */
        private static void length(ByteArrayOutputStream out, int length) {
            if (length < 128) {
                out.write(length);
            } else if (length < 256) {
                out.write(0x81);
                out.write(length);
            } else {
                out.write(0x82);
                out.write(length >> 8);
                out.write(length & 0xff);
            }
        }
    }
}
