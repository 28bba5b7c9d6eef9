/*
 * Writes the header of a password-encrypted stream, then encrypts data in AES-CBC without padding
 * and feeds the ciphertext to HMAC-SHA256. writeHeader must run first: it creates the IVs and
 * keys, builds the header bytes, and leaves cipher and mac keyed for the data. processBlock then
 * encrypts each block and adds its output to the MAC. All methods share one digest, cipher, MAC
 * and random source, so calls on one instance must not overlap.
 */
package libs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptionWriter {
    public static final Charset CHARSET;

    public final Cipher cipher;

    public boolean enabled = true;
    public long nonce;

    public final MessageDigest digest;
    public final Mac mac;
    /**
     * The password as UTF-16LE bytes; stretch hashes it into the outer key.
     */
    public final byte[] passwordBytes;
    public final SecureRandom random;
    /**
     * The outer IV. It is written in clear in the header and also salts the outer key.
     */
    public IvParameterSpec ivSpec;
    public SecretKeySpec encKey; // AES
    /**
     * ivSpec2 and macKey are the inner IV and key. They are encrypted into the header and used for
     * the data itself.
     */
    public IvParameterSpec ivSpec2;
    public SecretKeySpec macKey;
    public long counter;

    public EncryptionWriter(java.lang.String pass) {
        // A missing algorithm is reported through IoErrors.raise with "Not supported!!!" and
        // passes through as an unchecked throw.
        try {
            try {
                passwordBytes = pass.getBytes("UTF-16LE");
                random = new SecureRandom();
                digest = MessageDigest.getInstance("SHA-256");
                cipher = Cipher.getInstance("AES/CBC/NoPadding");
                mac = Mac.getInstance("HmacSHA256");
            } catch (GeneralSecurityException e) {
                IoErrors.raise("Not supported!!!");
                throw null;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static void readFully(InputStream stream, byte[] buffer) throws IOException {
        // The first read may return fewer bytes. The rest is read from offset total, and a short
        // result raises "Unexpected end of file".
        int total = stream.read(buffer, 0, buffer.length);
        if (total != buffer.length && ResumableCountingInputStream.readFully(stream, buffer, total, 0, buffer.length) != buffer.length) {
            IoErrors.raise("Unexpected end of file");
        }
    }

    /**
     * Builds one header item: a two-byte big-endian length, the name, a zero byte, then the value.
     * With 10 name bytes and a 2-byte value the payload is 13, so the array holds 15 bytes
     * starting 0x00 0x0D. Only the low 16 bits of the length are kept.
     */
    public static byte[] buildCreatedByHeader(java.lang.String createdBy) {
        byte[] nameBytes = StringUtils2.toBytesSafely("CREATED-BY", EncryptionWriter.CHARSET);
        byte[] valueBytes = StringUtils2.toBytesSafely(createdBy, EncryptionWriter.CHARSET);
        int payloadLength = nameBytes.length + 1 + valueBytes.length;

        byte[] result = new byte[2 + payloadLength];
        result[0] = (byte) ((payloadLength >> 8) & 0xFF);
        result[1] = (byte) (payloadLength & 0xFF);
        java.lang.System.arraycopy(nameBytes, 0, result, 2, nameBytes.length);
        result[2 + nameBytes.length] = 0;
        java.lang.System.arraycopy(valueBytes, 0, result, 3 + nameBytes.length, valueBytes.length);
        return result;
    }

    /**
     * Hashes the buffer, then rounds times fills it with fresh random bytes and hashes those too.
     * The first output.length bytes of the SHA-256 result replace the buffer. The result depends
     * on the random bytes, not on the input alone. Buffers over 32 bytes fail, because that is the
     * digest length.
     */
    public void deriveKey(int rounds, byte[] output) {
        if (output.length <= 32) {
            MessageDigest messageDigest = this.digest;
            messageDigest.reset();
            messageDigest.update(output);

            for (int i = 0; i < rounds; i++) {
                this.random.nextBytes(output);
                messageDigest.update(output);
            }

            byte[] digest = messageDigest.digest();
            java.lang.System.arraycopy(digest, 0, output, 0, output.length);
        } else {
            StateChecks.fail("Bigger than 32");
        }
    }

    public byte[] writeHeader(byte type) {
        try {
            SecureRandom random = this.random;
            Mac mac = this.mac;
            Cipher cipher = this.cipher;
            try {
                ByteBuffer2 bytes = new ByteBuffer2();
                try {
                    byte[] ivBytes = new byte[16];
                    long now = java.lang.System.currentTimeMillis();
                    byte[] randomBytes = new byte[8];
                    random.nextBytes(randomBytes);

                    // The first 8 IV bytes hold the current time, lowest byte first, and the last
                    // 8 are random. All 16 then only seed deriveKey's hash.
                    for (int i = 0; i < 8; i++) {
                        ivBytes[i] = (byte) (now >> (i * 8));
                    }

                    java.lang.System.arraycopy(randomBytes, 0, ivBytes, 8, 8);
                    deriveKey(256, ivBytes);
                    this.ivSpec = new IvParameterSpec(ivBytes);

                    byte[] ivForEncKey = this.ivSpec.getIV();
                    // The outer key is stretched from the outer IV and the password.
                    byte[] derivedEncKey = this.stretch(ivForEncKey, this.passwordBytes);
                    this.encKey = new SecretKeySpec(derivedEncKey, "AES");

                    byte[] ivBytes2 = new byte[16];
                    random.nextBytes(ivBytes2);
                    deriveKey(256, ivBytes2);
                    this.ivSpec2 = new IvParameterSpec(ivBytes2);

                    byte[] macKeyBytes = new byte[32];
                    random.nextBytes(macKeyBytes);
                    deriveKey(32, macKeyBytes);
                    this.macKey = new SecretKeySpec(macKeyBytes, "AES");

                    // The header layout is "AES", the type byte and a zero byte. Type 2 adds one
                    // created-by item and a two-byte zero end marker. Then come the 16-byte outer
                    // IV, 48 encrypted bytes, and a 32-byte HMAC.
                    bytes.write(StringUtils2.toBytesSafely("AES", CHARSET));
                    byte[] typeAndPadding = new byte[]{type, 0};
                    bytes.write(typeAndPadding);

                    if (type == 2) {// Type 0x02 (Created-By) item.
                        java.lang.String fenbemexVersionName = PackageHelper.getCachedVersionName();
                        byte[] createdByHeader = buildCreatedByHeader("FenbeMex v" + fenbemexVersionName);
                        bytes.write(createdByHeader);
                        byte[] endOfHeader = new byte[]{0, 0};
                        bytes.write(endOfHeader);
                    }

                    byte[] ivToWrite = this.ivSpec.getIV();
                    bytes.write(ivToWrite);

                    byte[] encryptedSubkeysHeader = new byte[48];

                    // The 48 bytes are the inner IV (16) and the inner key (32), encrypted under
                    // the outer key and IV. Both lengths are whole AES blocks, which NoPadding
                    // requires.
                    cipher.init(1, this.encKey, this.ivSpec);
                    cipher.update(this.ivSpec2.getIV(), 0, 16, encryptedSubkeysHeader);
                    cipher.doFinal(this.macKey.getEncoded(), 0, 32, encryptedSubkeysHeader, 16);
                    bytes.write(encryptedSubkeysHeader);

                    // Authenticate using mac with encKey.
                    byte[] macKeyInit = this.encKey.getEncoded();
                    // The HMAC over the 48 bytes is keyed with the outer key, so a wrong password
                    // can be detected before decrypting.
                    SecretKeySpec macKeySpec = new SecretKeySpec(macKeyInit, "HmacSHA256");
                    mac.init(macKeySpec);
                    byte[] macBytes = mac.doFinal(encryptedSubkeysHeader);
                    bytes.write(macBytes);
                    // Both are re-keyed for the data: the cipher with the inner key and IV, and
                    // the MAC with the inner key. processBlock depends on this state.
                    cipher.init(1, this.macKey, this.ivSpec2);

                    // Reset/Init MAC with macKey
                    byte[] macKeyEncoded = this.macKey.getEncoded();
                    SecretKeySpec encKeySpec = new SecretKeySpec(macKeyEncoded, "HmacSHA256");

                    mac.init(encKeySpec);
                    return bytes.toByteArray();
                } catch (Throwable th) {
                    throw th;
                }
            } catch (Exception e) {
                IOException failure;
                // An invalid key, for example an unsupported key size, becomes "Not supported!!!".
                // Other failures keep their own text.
                if (e instanceof InvalidKeyException) {
                    failure = new IOException("Not supported!!!");
                } else {
                    failure = new IOException(e.toString());
                }
                throw failure;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Copies the salt into a zeroed 32-byte buffer. It then hashes buffer plus password 8192
     * times, each time replacing the buffer, and gives a 32-byte AES key. A salt longer than 32
     * bytes makes the copy throw.
     */
    public byte[] stretch(byte[] salt, byte[] password) {
        int outputLength = 32;
        byte[] mixedSaltBytes = new byte[outputLength];
        java.lang.System.arraycopy(salt, 0, mixedSaltBytes, 0, salt.length);

        for (int i = 0; i < /* HASH_ITERATIONS */8192; i++) {
            MessageDigest messageDigest = this.digest;
            messageDigest.reset();
            messageDigest.update(mixedSaltBytes);
            messageDigest.update(password);
            mixedSaltBytes = messageDigest.digest();
        }

        return mixedSaltBytes;
    }

    public byte[] processBlock(int length, byte[] data) {
        try {
            byte[] outputData = new byte[length];
            // The cipher may hold back a partial block. Only the bytes it actually returns are
            // MACed and returned, trimmed to length, and a call with no output returns an empty
            // array.
            int bytesWritten = this.cipher.update(data, 0, length, outputData);

            if (bytesWritten > 0) {
                this.mac.update(outputData, 0, bytesWritten);

                if (bytesWritten < length) {
                    return ByteArrays.truncate(bytesWritten, outputData);
                }
                return outputData;
            }

            return new byte[0];
        } catch (Exception e) {
            // Cipher errors are reported and give null, not an exception.
            Errors.report(e);
            return null;
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        CHARSET = CharsetHolder.DEFAULT;
    }
}
