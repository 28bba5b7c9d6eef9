package libs;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A MAC of the platform's javax.crypto, by algorithm name. Built from a digest it is the HMAC
 * over MD5 that the HMACT64 name stands for, with the key cut to 64 bytes.
 */
public class GenericMac {
    public final String algorithm;
    public final DigestAlgorithm digest;
    public final int maxKeyLength;
    public Mac mac;

    public GenericMac(String algorithm) {
        this.algorithm = algorithm;
        this.digest = null;
        this.maxKeyLength = Integer.MAX_VALUE;
    }

    public GenericMac(DigestAlgorithm digest) {
        this.algorithm = "HmacMD5";
        this.digest = digest;
        this.maxKeyLength = 64;
    }

    /** Starts a new MAC under key. */
    public void init(byte[] key) throws GeneralSecurityException {
        byte[] usedKey = key;
        if (key.length > maxKeyLength) {
            usedKey = new byte[maxKeyLength];
            System.arraycopy(key, 0, usedKey, 0, maxKeyLength);
        }
        mac = Mac.getInstance(javaName(algorithm));
        mac.init(new SecretKeySpec(usedKey, mac.getAlgorithm()));
    }

    public void update(byte[] data, int offset, int length) {
        mac.update(data, offset, length);
    }

    /** The MAC of everything given since init; the MAC starts over afterwards. */
    public byte[] doFinal() {
        return mac.doFinal();
    }

    /** "HMACSHA256" and the like in the spelling javax.crypto knows ("HmacSHA256"). */
    public static String javaName(String name) {
        String upper = name.toUpperCase();
        if (upper.startsWith("HMAC") && !upper.startsWith("HMAC-")) {
            return "Hmac" + upper.substring(4);
        }
        return name;
    }
}
