/*
 * Static AES and RSA helpers built around one shared AES/CBC cipher with no padding and a 16-byte
 * all-zero IV. decryptBlocks base64-decodes text and decrypts it 16 bytes at a time through
 * decryptBlock. aesEncryptBlock zero-pads its input and encrypts through the same cipher. Both
 * hold the class lock, because that one cipher object is reinitialised on every call. createCipher
 * instead returns a fresh cipher per call. The remaining methods copy streams, unpad RSA output,
 * fold 32 bytes into 16, build 128-bit key specs and make random alphanumeric strings.
 */
package libs;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class CryptoUtils {
    public static final IvParameterSpec zeroIv = new IvParameterSpec(new byte[16]);
    /** The same all-zero IV as zeroIv. */
    public static final IvParameterSpec ZERO_IV = zeroIv;
    /**
     * Shared by decryptBlock and aesEncryptBlock under the class lock. It stays null if the
     * provider lacks AES/CBC/NOPADDING, and both methods then throw.
     */
    public static final Cipher aesCbcCipher;

    public static void copyStream(VerifiedInputStream verifiedInputStream, ByteBuffer2 byteBuffer2, long j) throws IOException {
        byte[] bArr = new byte[32768];
        // A limit of -1 means copy until end of stream; the buffer size caps each read, so the int
        // cast can't overflow.
        if (j == -1) {
            j = Long.MAX_VALUE;
        }
        while (j > 0) {
            int read = verifiedInputStream.read(bArr, 0, (int) Math.min(j, 32768L));
            // A negative read marks end of stream, so fewer than j bytes may be copied with no
            // error.
            if (read < 0) {
                return;
            }
            byteBuffer2.write(bArr, 0, read);
            j -= (long) read;
        }
    }

    public static byte[] decryptBlocks(Key key, String str) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        byte[] base64Decode = HubUtils.base64Decode(11, str);
        byte[] bArr = new byte[base64Decode.length];
        // Each 16-byte block is decrypted by its own call with a fresh zero IV, so blocks don't
        // chain. The decoded length must be a multiple of 16, or the last call throws.
        for (int i = 0; i < base64Decode.length; i += 16) {
            System.arraycopy(decryptBlock(key, base64Decode, i, 16), 0, bArr, i, 16);
        }
        return bArr;
    }

    public static synchronized byte[] decryptBlock(Key key, byte[] bArr, int i, int i2) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        byte[] doFinal;
        synchronized (CryptoUtils.class) {
            Cipher cipher = aesCbcCipher;
            cipher.init(2, key, zeroIv);
            doFinal = cipher.doFinal(bArr, i, i2);
        }
        return doFinal;
    }

    static {
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/NOPADDING");
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        aesCbcCipher = cipher;
    }

    public static byte[] rsaDecryptUnpad(PrivateKey privateKey, int i, byte[] bArr) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher instance = Cipher.getInstance("RSA/ECB/NOPADDING");
        instance.init(2, privateKey);
        byte[] doFinal = instance.doFinal(bArr, 2, bArr.length - 2);
        // Decryption skips the first two input bytes. Up to two leading zero bytes of the result
        // are then dropped: 00 00 AB starts at 2, 00 AB at 1, AB at 0. After that exactly i bytes
        // are copied, so i must fit in what remains.
        int i2 = 2;
        if (doFinal[0] != 0) {
            i2 = 0;
        } else if (doFinal[1] != 0) {
            i2 = 1;
        }
        byte[] bArr2 = new byte[i];
        System.arraycopy(doFinal, i2, bArr2, 0, i);
        return bArr2;
    }

    public static synchronized byte[] aesEncryptBlock(SecretKeySpec secretKeySpec, byte[] bArr, int i, int i2) {
        byte[] doFinal;
        synchronized (CryptoUtils.class) {
            // Zero-pad the input up to a whole AES block
            if ((i2 & 15) != 0) {
                // Rounds up to the next multiple of 16: a length of 20 gives (20 + 15) & -16 = 32,
                // and the 12 extra bytes stay zero. Aligned lengths, including 0, use the caller's
                // array and offset as they are.
                int i3 = (i2 + 15) & -16;
                byte[] bArr2 = new byte[i3];
                System.arraycopy(bArr, i, bArr2, 0, i2);
                i2 = i3;
                bArr = bArr2;
                i = 0;
            }
            try {
                Cipher cipher = aesCbcCipher;
                cipher.init(1, secretKeySpec, zeroIv);
                doFinal = cipher.doFinal(bArr, i, i2);
            } catch (Throwable th) {
                // Checked cipher exceptions leave unchanged and undeclared through
                // rethrowUnchecked.
                throw rethrowUnchecked(th);
            }
        }
        return doFinal;
    }

    /** Same as {@link #aesEncryptBlock(SecretKeySpec, byte[], int, int)}. */
    public static byte[] encryptBlock(SecretKeySpec secretKeySpec, byte[] bArr, int i, int i2) { return aesEncryptBlock(secretKeySpec, bArr, i, i2); }

    /** Same as {@link #xorHalves(byte[])}. */
    public static byte[] computeMac(byte[] bArr) { return xorHalves(bArr); }

    public static Cipher createCipher(SecretKeySpec secretKeySpec, int i) {
        try {
            Cipher instance = Cipher.getInstance("AES/CBC/NOPADDING");
            // Mode i is a Cipher mode constant, such as 1 to encrypt or 2 to decrypt. The new
            // instance isn't shared, so it needs no lock.
            instance.init(i, secretKeySpec, zeroIv);
            return instance;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e2) {
            Assertions.report(e2);
            return null;
        }
    }

    public static byte[] xorHalves(byte[] bArr) {
        // A 16-byte input comes back as the same array. Any other length XORs bytes 0 to 15 with
        // bytes 16 to 31, so it needs at least 32 bytes, and anything past byte 31 is ignored.
        if (bArr.length == 16) {
            return bArr;
        }
        byte[] bArr2 = new byte[16];
        for (int i = 0; i < 16; i++) {
            bArr2[i] = (byte) (bArr[i] ^ bArr[i + 16]);
        }
        return bArr2;
    }

    public static SecretKeySpec createKeySpec(int i, byte[] bArr) {
        // Takes exactly 16 bytes from offset i, an AES-128 key; fewer than 16 bytes from there
        // throws.
        return new SecretKeySpec(bArr, i, 16, "AES");
    }

    public static String randomAlphanumeric(int i) {
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        String str2 = "";
        for (int i2 = 0; i2 < i; i2++) {
            // Picks each of the i characters from the 62-character alphabet with java.util.Random;
            // an i of zero or less gives an empty string.
            str2 = str2 + str.charAt(random.nextInt(62));
        }
        return str2;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}
