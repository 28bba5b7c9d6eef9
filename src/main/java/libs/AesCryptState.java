package libs;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The keys and ciphers of one AES Crypt (.aes) stream: the password (UTF-16LE), the key
 * stretched from it, the random data key and IV that the header carries encrypted, the AES-CBC
 * cipher and the HMAC-SHA256 of the ciphertext.
 */
public final class AesCryptState {
    /** The password as UTF-16LE bytes; zeroed when the stream closes. */
    public final byte[] password;
    public final Cipher cipher;
    public final Mac mac;
    /** The header is still to be read (decrypting) or written (encrypting). */
    public boolean headerPending = true;
    /** IV of the key block. */
    public IvParameterSpec ivSpec;
    /** Key stretched from the password and ivSpec; encrypts the key block. */
    public SecretKeySpec encKey;
    /** IV of the data. */
    public IvParameterSpec ivSpec2;
    /** The data key: encrypts the data and keys its HMAC. */
    public SecretKeySpec macKey;
    /** 16-byte ciphertext blocks still to decrypt. */
    public long nonce;
    /** Bytes of plain data in the last chunk (its length mod 16 goes in the trailer). */
    public long lastBlockLength;

    public AesCryptState(String password) {
        this.password = password.getBytes(StandardCharsets.UTF_16LE);
        try {
            this.cipher = Cipher.getInstance("AES/CBC/NoPadding");
            this.mac = Mac.getInstance("HmacSHA256");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads exactly buffer.length bytes; EOFException if the stream ends first. */
    public static void readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            int n = in.read(buffer, total, buffer.length - total);
            if (n < 0) {
                throw new EOFException();
            }
            total += n;
        }
    }

    /**
     * The 32-byte key of the key block: SHA-256 applied 8192 times, each round over the previous
     * digest (first the IV padded to 32 bytes) and the password.
     */
    public byte[] stretch(byte[] iv, byte[] password) throws GeneralSecurityException {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        byte[] digest = new byte[32];
        System.arraycopy(iv, 0, digest, 0, iv.length);
        for (int i = 0; i < 8192; i++) {
            sha.update(digest);
            sha.update(password);
            digest = sha.digest();
        }
        return digest;
    }

    /**
     * The header of a new file ("AES", the version, a reserved byte, no extensions, the key
     * block IV, the encrypted data IV and key, and their HMAC), after which cipher and mac are
     * set up to encrypt the data.
     */
    public byte[] writeHeader(byte version) throws GeneralSecurityException {
        SecureRandom random = new SecureRandom();
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        byte[] keys = new byte[48];
        random.nextBytes(keys);
        ivSpec = new IvParameterSpec(iv);
        encKey = new SecretKeySpec(stretch(iv, password), "AES");
        ivSpec2 = new IvParameterSpec(keys, 0, 16);
        macKey = new SecretKeySpec(keys, 16, 32, "AES");
        cipher.init(Cipher.ENCRYPT_MODE, encKey, ivSpec);
        byte[] encryptedKeys = cipher.doFinal(keys);
        mac.init(new SecretKeySpec(encKey.getEncoded(), "HmacSHA256"));
        byte[] keysMac = mac.doFinal(encryptedKeys);

        int extensions = version == 2 ? 2 : 0;
        byte[] header = new byte[5 + extensions + 16 + 48 + 32];
        header[0] = 'A';
        header[1] = 'E';
        header[2] = 'S';
        header[3] = version;
        header[4] = 0;
        int at = 5 + extensions; // a version 2 header ends its (empty) extension list with 0x0000
        System.arraycopy(iv, 0, header, at, 16);
        System.arraycopy(encryptedKeys, 0, header, at + 16, 48);
        System.arraycopy(keysMac, 0, header, at + 64, 32);

        cipher.init(Cipher.ENCRYPT_MODE, macKey, ivSpec2);
        mac.init(new SecretKeySpec(macKey.getEncoded(), "HmacSHA256"));
        return header;
    }

    /** Encrypts count bytes of data and feeds the ciphertext to the HMAC. */
    public byte[] processBlock(int count, byte[] data) {
        byte[] encrypted = cipher.update(data, 0, count);
        if (encrypted == null) {
            return new byte[0];
        }
        mac.update(encrypted);
        return encrypted;
    }
}
