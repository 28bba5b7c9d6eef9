package libs;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

/** An AES Crypt version 2 header and data, opened with the JDK as the file format lays them down. */
public class AesCryptHeaderTest {

    @Test
    public void headerOpensWithTheStretchedPasswordAndKeysTheData() throws Exception {
        AesCryptState state = new AesCryptState("p\u00e4ss");
        byte[] header = state.writeHeader((byte) 2);
        assertArrayEquals(new byte[] {'A', 'E', 'S', 2, 0, 0, 0}, Arrays.copyOf(header, 7));
        byte[] iv = Arrays.copyOfRange(header, 7, 23);
        byte[] sealedKeys = Arrays.copyOfRange(header, 23, 71);

        // The key block's key: SHA-256, 8192 times, over the last digest (first the IV padded to 32) and the UTF-16LE password.
        byte[] key = Arrays.copyOf(iv, 32);
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        for (int i = 0; i < 8192; i++) {
            sha.update(key);
            key = sha.digest("p\u00e4ss".getBytes(StandardCharsets.UTF_16LE));
        }
        Mac hmac = Mac.getInstance("HmacSHA256");
        hmac.init(new SecretKeySpec(key, "HmacSHA256"));
        assertArrayEquals(hmac.doFinal(sealedKeys), Arrays.copyOfRange(header, 71, 103));
        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] keys = aes.doFinal(sealedKeys);

        byte[] data = new byte[32];
        Arrays.fill(data, (byte) 'x');
        byte[] sealed = state.processBlock(32, data);
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keys, 16, 32, "AES"), new IvParameterSpec(keys, 0, 16));
        assertArrayEquals(aes.doFinal(data), sealed);
        hmac.init(new SecretKeySpec(keys, 16, 32, "HmacSHA256"));
        assertArrayEquals(hmac.doFinal(sealed), state.mac.doFinal());
    }
}
