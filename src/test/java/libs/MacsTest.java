package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.security.InvalidAlgorithmParameterException;
import java.security.spec.AlgorithmParameterSpec;
import javax.crypto.Mac;
import javax.crypto.MacSpi;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;

/** The provider's MAC classes, each over its own digest or cipher, against Bouncy Castle's MACs of the same name. */
public class MacsTest {

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    private static void check(MacSpi spi, String name, int keyLength, AlgorithmParameterSpec params) throws Exception {
        byte[] key = new byte[keyLength];
        for (int i = 0; i < key.length; i++) key[i] = (byte) (i * 11 + 3);
        byte[] message = new byte[300];
        for (int i = 0; i < message.length; i++) message[i] = (byte) (i * 7);
        Mac ref = Mac.getInstance(name, BC);
        ref.init(new SecretKeySpec(key, name), params);
        byte[] want = ref.doFinal(message);

        BaseCipherProvider mac = (BaseCipherProvider) spi;
        mac.engineInit(new SecretKeySpec(key, name), params);
        assertEquals(name, want.length, mac.engineGetMacLength());
        mac.engineUpdate(message[0]);
        mac.engineUpdate(message, 1, message.length - 1);
        assertArrayEquals(name, want, mac.engineDoFinal());
    }

    @Test
    public void macsMatchTheirNamesakes() throws Exception {
        check(new EngineCipherProvider(), "HMACSHA512", 20, null);
        check(new DefaultStore(), "HMACTIGER", 24, null);
        check(new HmacRipemd160Mac(), "HMACRIPEMD160", 20, null);
        check(new CipherAdapter(), "HMACRIPEMD256", 32, null);
        check(new BlockCipherProvider(), "HMACRIPEMD128", 16, null);
        check(new ConfigStore(), "HMACSM3", 32, null);
        check(new CryptoEngine(), "HMACSM3", 32, null);
        check(new SecureRandomPool(), "HMACKECCAK256", 32, null);
        check(new FixedWidthBuffer(), "HMACKECCAK288", 36, null);
        check(new SizedBufferSource(), "HMACKECCAK384", 48, null);
        check(new Poly1305AesMac(), "POLY1305-AES", 32, new IvParameterSpec(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16}));
    }

    @Test
    public void cbcMacsAndABouncyCastleDigestHmacMatchTheirNamesakes() throws Exception {
        check(new BlockMacEngine(), "DESEDEMAC64", 24, null);
        check(new StreamCipherEngine(), "RC2MAC", 16, null);
        check(new CachedCipherProvider(), "HMAC-SKEIN-1024-1024", 40, null);
    }

    @Test
    public void gmacTakesSingleBytesAndNeedsANonce() throws Exception {
        IvParameterSpec nonce = new IvParameterSpec(new byte[] {9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 1, 2});
        check(new CipherProvider(), "AES-GMAC", 16, nonce);

        byte[] key = new byte[16];
        byte[] message = new byte[40];
        for (int i = 0; i < message.length; i++) message[i] = (byte) (i * 3);
        Mac ref = Mac.getInstance("AES-GMAC", BC);
        ref.init(new SecretKeySpec(key, "AES"), nonce);
        CipherProvider mac = new CipherProvider();
        mac.engineInit(new SecretKeySpec(key, "AES"), nonce);
        for (byte b : message) mac.engineUpdate(b);
        assertArrayEquals(ref.doFinal(message), mac.engineDoFinal());

        assertThrows(InvalidAlgorithmParameterException.class,
                () -> new CipherProvider().engineInit(new SecretKeySpec(key, "AES"), null));
    }
}
