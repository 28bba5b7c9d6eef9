package libs;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.spec.PBEKeySpec;

/**
 * Derives keys (and IVs) from passwords for the password-based encryption schemes: PKCS#5 v1
 * (scheme 0, UTF-8 passwords 4), PKCS#5 v2 PBKDF2 (1, UTF-8 5), PKCS#12 (2) and OpenSSL (3).
 * Digests are numbered 0 MD5, 1 SHA-1, 4 SHA-256, 5 MD2, 7 SHA-224, 8 SHA-384, 9 SHA-512.
 */
public final class KeyDerivation {

    private KeyDerivation() {
    }

    /** A MAC key of keySize bits. */
    public static CipherParams derive(PBEKeySpec spec, int scheme, int digest, int keySize) {
        int keyBytes = keySize / 8;
        byte[] key = scheme == 2
                ? pkcs12(spec, digest, 3, keyBytes)
                : generate(spec, scheme, digest, keyBytes);
        return new ByteArrayBlock(0, keyBytes, key);
    }

    /** A cipher key of keySize bits, with an IV of ivSize bits when ivSize is not 0. */
    public static CipherParams deriveWithLength(PBEKeySpec spec, int scheme, int digest, int keySize, int ivSize) {
        int keyBytes = keySize / 8;
        int ivBytes = ivSize / 8;
        if (scheme == 2) {
            CipherParams key = new ByteArrayBlock(pkcs12(spec, digest, 1, keyBytes));
            if (ivBytes == 0) {
                return key;
            }
            byte[] iv = pkcs12(spec, digest, 2, ivBytes);
            return new ParametersWithIv(key, iv, 0, ivBytes);
        }
        byte[] bytes = generate(spec, scheme, digest, keyBytes + ivBytes);
        CipherParams key = new ByteArrayBlock(0, keyBytes, bytes);
        if (ivBytes == 0) {
            return key;
        }
        return new ParametersWithIv(key, bytes, keyBytes, ivBytes);
    }

    private static MessageDigest digest(int digest) {
        java.lang.String name;
        switch (digest) {
            case 0: name = "MD5"; break;
            case 1: name = "SHA-1"; break;
            case 4: name = "SHA-256"; break;
            case 5: name = "MD2"; break;
            case 7: name = "SHA-224"; break;
            case 8: name = "SHA-384"; break;
            case 9: name = "SHA-512"; break;
            default: throw new IllegalStateException("unknown digest scheme for PBE encryption.");
        }
        try {
            return MessageDigest.getInstance(name);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(name + " not available", e);
        }
    }

    /** The password as bytes: each char's low byte, or UTF-8 for the UTF-8 schemes. */
    private static byte[] passwordBytes(char[] password, int scheme) {
        if (password == null) {
            return new byte[0];
        }
        if (scheme == 4 || scheme == 5) {
            return new java.lang.String(password).getBytes(StandardCharsets.UTF_8);
        }
        byte[] bytes = new byte[password.length];
        for (int i = 0; i != bytes.length; i++) {
            bytes[i] = (byte) password[i];
        }
        return bytes;
    }

    private static byte[] generate(PBEKeySpec spec, int scheme, int digestId, int length) {
        byte[] password = passwordBytes(spec.getPassword(), scheme);
        byte[] salt = spec.getSalt() == null ? new byte[0] : spec.getSalt();
        int iterations = spec.getIterationCount();
        MessageDigest digest = digest(digestId);
        switch (scheme) {
            case 0:
            case 4: {
                // PBKDF1: the digest of password and salt, digested again for each iteration.
                if (length > digest.getDigestLength()) {
                    throw new IllegalArgumentException("Can't generate a derived key " + length + " bytes long.");
                }
                digest.update(password);
                digest.update(salt);
                byte[] d = digest.digest();
                for (int i = 1; i < iterations; i++) {
                    d = digest.digest(d);
                }
                return java.util.Arrays.copyOf(d, length);
            }
            case 1:
            case 5:
                return pbkdf2(digest, password, salt, iterations, length);
            case 3: {
                // OpenSSL EVP_BytesToKey with one round: D_i = H(D_(i-1) || password || salt).
                byte[] out = new byte[length];
                byte[] prev = new byte[0];
                int off = 0;
                while (off < length) {
                    digest.update(prev);
                    digest.update(password);
                    digest.update(salt);
                    prev = digest.digest();
                    int n = Math.min(prev.length, length - off);
                    java.lang.System.arraycopy(prev, 0, out, off, n);
                    off += n;
                }
                return out;
            }
            default:
                throw new IllegalStateException("unknown PBE scheme " + scheme);
        }
    }

    private static byte[] hmac(MessageDigest digest, byte[] key, byte[] message) {
        int blockSize = digest.getDigestLength() > 32 ? 128 : 64;
        if (key.length > blockSize) {
            key = digest.digest(key);
        }
        byte[] ipad = new byte[blockSize];
        byte[] opad = new byte[blockSize];
        for (int i = 0; i != blockSize; i++) {
            byte k = i < key.length ? key[i] : 0;
            ipad[i] = (byte) (k ^ 0x36);
            opad[i] = (byte) (k ^ 0x5c);
        }
        digest.update(ipad);
        byte[] inner = digest.digest(message);
        digest.update(opad);
        return digest.digest(inner);
    }

    private static byte[] pbkdf2(MessageDigest digest, byte[] password, byte[] salt, int iterations, int length) {
        int hLen = digest.getDigestLength();
        byte[] out = new byte[length];
        int blocks = (length + hLen - 1) / hLen;
        for (int block = 1; block <= blocks; block++) {
            byte[] input = new byte[salt.length + 4];
            java.lang.System.arraycopy(salt, 0, input, 0, salt.length);
            input[salt.length] = (byte) (block >>> 24);
            input[salt.length + 1] = (byte) (block >>> 16);
            input[salt.length + 2] = (byte) (block >>> 8);
            input[salt.length + 3] = (byte) block;
            byte[] u = hmac(digest, password, input);
            byte[] t = u.clone();
            for (int i = 1; i < iterations; i++) {
                u = hmac(digest, password, u);
                for (int j = 0; j != t.length; j++) {
                    t[j] ^= u[j];
                }
            }
            int off = (block - 1) * hLen;
            java.lang.System.arraycopy(t, 0, out, off, Math.min(hLen, length - off));
        }
        return out;
    }

    /**
     * The PKCS#12 derivation (RFC 7292, appendix B) of n bytes for purpose id: 1 key, 2 IV,
     * 3 MAC key. The password is taken as big-endian UTF-16 with a closing zero char.
     */
    private static byte[] pkcs12(PBEKeySpec spec, int digestId, int id, int n) {
        MessageDigest digest = digest(digestId);
        char[] chars = spec.getPassword();
        byte[] password;
        if (chars == null || chars.length == 0) {
            password = new byte[0];
        } else {
            password = new byte[(chars.length + 1) * 2];
            for (int i = 0; i != chars.length; i++) {
                password[i * 2] = (byte) (chars[i] >>> 8);
                password[i * 2 + 1] = (byte) chars[i];
            }
        }
        byte[] salt = spec.getSalt() == null ? new byte[0] : spec.getSalt();
        int iterations = spec.getIterationCount();
        int u = digest.getDigestLength();
        int v = u > 32 ? 128 : 64;
        byte[] d = new byte[v];
        java.util.Arrays.fill(d, (byte) id);
        byte[] s = fill(salt, v);
        byte[] p = fill(password, v);
        byte[] i = new byte[s.length + p.length];
        java.lang.System.arraycopy(s, 0, i, 0, s.length);
        java.lang.System.arraycopy(p, 0, i, s.length, p.length);
        byte[] out = new byte[n];
        int c = (n + u - 1) / u;
        for (int block = 1; block <= c; block++) {
            digest.update(d);
            byte[] a = digest.digest(i);
            for (int j = 1; j < iterations; j++) {
                a = digest.digest(a);
            }
            byte[] b = new byte[v];
            for (int j = 0; j != v; j++) {
                b[j] = a[j % a.length];
            }
            for (int j = 0; j != i.length / v; j++) {
                // I_j = (I_j + B + 1) mod 2^(8v)
                int x = (b[v - 1] & 0xff) + (i[j * v + v - 1] & 0xff) + 1;
                i[j * v + v - 1] = (byte) x;
                x >>>= 8;
                for (int k = v - 2; k >= 0; k--) {
                    x += (b[k] & 0xff) + (i[j * v + k] & 0xff);
                    i[j * v + k] = (byte) x;
                    x >>>= 8;
                }
            }
            int off = (block - 1) * u;
            java.lang.System.arraycopy(a, 0, out, off, Math.min(u, n - off));
        }
        return out;
    }

    /** The bytes repeated to a whole number of v-byte blocks (none when empty). */
    private static byte[] fill(byte[] bytes, int v) {
        if (bytes.length == 0) {
            return bytes;
        }
        byte[] out = new byte[v * ((bytes.length + v - 1) / v)];
        for (int i = 0; i != out.length; i++) {
            out[i] = bytes[i % bytes.length];
        }
        return out;
    }
}
