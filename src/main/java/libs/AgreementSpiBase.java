package libs;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.KeyAgreementSpi;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Base of the key agreements: subclasses compute {@link #result} in doPhase and turn it into
 * bytes with secretToBytes; when a key derivation function is given, the secret is passed
 * through it (with the user keying material as extra input) before it is handed out.
 */
public abstract class AgreementSpiBase extends KeyAgreementSpi {
    public final String agreementName;
    public final KeyDerivationFunction kdf;
    /** Extra input of the key derivation (user keying material), or null. */
    public byte[] ukmParameters;
    /** The raw agreed value, set by doPhase. */
    public BigInteger result;

    public AgreementSpiBase(String agreementName, KeyDerivationFunction kdf) {
        this.agreementName = agreementName;
        this.kdf = kdf;
    }

    public abstract byte[] secretToBytes(BigInteger result);

    /** Key length in bits for a secret key algorithm name, or -1 when it has no fixed length. */
    public static int keySize(String algorithm) {
        switch (algorithm.toUpperCase(Locale.ROOT)) {
            case "DES":
                return 64;
            case "DESEDE":
                return 192;
            case "AES128":
            case "BLOWFISH":
                return 128;
            case "AES192":
                return 192;
            case "AES":
            case "AES256":
                return 256;
            default:
                return -1;
        }
    }

    /** The key wrap OID RFC 2631 derivation names for an algorithm, or null. */
    public static String wrapOid(String algorithm) {
        switch (algorithm.toUpperCase(Locale.ROOT)) {
            case "DESEDE":
                return "1.2.840.113549.1.9.16.3.6";
            case "AES128":
                return "2.16.840.1.101.3.4.1.5";
            case "AES192":
                return "2.16.840.1.101.3.4.1.25";
            case "AES":
            case "AES256":
                return "2.16.840.1.101.3.4.1.45";
            default:
                return null;
        }
    }

    /**
     * The secret as keySize bits: derived through the key derivation function when there is one,
     * otherwise cut to keySize (a negative keySize keeps it whole).
     */
    public byte[] sharedSecretBytes(byte[] secret, String algorithm, int keySize) throws NoSuchAlgorithmException {
        if (kdf == null) {
            if (keySize > 0) {
                return Arrays.copyOf(secret, keySize / 8);
            }
            return secret;
        }
        if (keySize < 0) {
            throw new NoSuchAlgorithmException("unknown algorithm encountered: " + algorithm);
        }
        if (kdf instanceof KdfGenerator && ((KdfGenerator) kdf).kind != 16) {
            String oid = algorithm == null ? null : wrapOid(algorithm);
            if (oid == null) {
                throw new NoSuchAlgorithmException("algorithm OID is null");
            }
            ((KdfGenerator) kdf).setKeyInfo(oid, keySize);
        }
        byte[] key = new byte[keySize / 8];
        kdf.initDerivation(new BytePair(secret, ukmParameters));
        kdf.generateBytes(key.length, key);
        Arrays.fill(secret, (byte) 0);
        return key;
    }

    @Override
    public byte[] engineGenerateSecret() throws IllegalStateException {
        byte[] secret = secretToBytes(result);
        if (kdf == null) {
            return secret;
        }
        try {
            return sharedSecretBytes(secret, null, secret.length * 8);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    @Override
    public int engineGenerateSecret(byte[] out, int offset) throws IllegalStateException, ShortBufferException {
        byte[] secret = engineGenerateSecret();
        if (out.length - offset < secret.length) {
            throw new ShortBufferException(agreementName + " key agreement: need " + secret.length + " bytes");
        }
        System.arraycopy(secret, 0, out, offset, secret.length);
        return secret.length;
    }

    @Override
    public SecretKey engineGenerateSecret(String algorithm) throws NoSuchAlgorithmException {
        byte[] secret = secretToBytes(result);
        byte[] key = sharedSecretBytes(secret, algorithm, keySize(algorithm));
        String name = algorithm.toUpperCase(Locale.ROOT).startsWith("AES") ? "AES" : algorithm;
        return new SecretKeySpec(key, name);
    }
}
