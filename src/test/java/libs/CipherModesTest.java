package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

/** The block cipher modes under the provider's ciphers, fed through the buffered cipher, against the JDK's AES. */
public class CipherModesTest {

    private static final byte[] KEY = "sixteen byte key".getBytes();
    private static final byte[] IV = "and a sixteen iv".getBytes();

    private static byte[] message(int length) {
        byte[] m = new byte[length];
        for (int i = 0; i < length; i++) m[i] = (byte) (i * 29 + 1);
        return m;
    }

    /** Runs data through in three uneven pieces and the final call. */
    private static byte[] run(BufferedCipher cipher, boolean encrypt, byte[] data) {
        cipher.init(encrypt, new ParametersWithIv(new ByteArrayBlock(KEY), IV));
        byte[] out = new byte[data.length];
        int n = cipher.processBytes(0, 5, 0, data, out);
        n += cipher.processBytes(5, 20, n, data, out);
        n += cipher.processBytes(25, data.length - 25, n, data, out);
        n += cipher.doFinal(n, out);
        return Arrays.copyOf(out, n);
    }

    private static void check(String transformation, SymmetricBlockCipher mode, int length) throws Exception {
        byte[] data = message(length);
        Cipher jdk = Cipher.getInstance(transformation);
        jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        byte[] want = jdk.doFinal(data);
        BufferedCipher cipher = new BufferedCipher(mode);
        assertArrayEquals(transformation, want, run(cipher, true, data));
        assertArrayEquals(transformation + " back", data, run(cipher, false, want));
    }

    @Test
    public void feedbackModesTakeAShortLastBlock() throws Exception {
        check("AES/CFB/NoPadding", new CfbEngine(new AesEngine(), 128), 53);
        check("AES/CFB8/NoPadding", new CbcEngine(new Bit((byte) 1), 8), 53);
        check("AES/OFB/NoPadding", new OfbEngine(new AesEngine(), 128), 53);
    }

    /** A file written to an EncFS volume whose blocks carry MAC and random bytes reads back whole. */
    @Test
    public void encfsBlocksWithRandomBytesReadBack() throws Exception {
        CipherContext volume = new CipherContext();
        volume.config = new CipherHeader();
        volume.config.blockSize = 1024;
        volume.config.blockMacBytes = 8;
        volume.config.blockMacRandBytes = 8;
        volume.keySpec = new SecretKeySpec(KEY, "AES");
        volume.keyBytes = IV;
        volume.mac = Mac.getInstance("HmacSHA1");
        volume.mac.init(new SecretKeySpec(KEY, "HmacSHA1"));
        byte[] data = message(2500);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        try (CipherWriteStream out = new CipherWriteStream(volume, file, "/a")) {
            out.write(data, 0, data.length);
        }
        EncfsInputStream in = new EncfsInputStream(volume, new ByteArrayInputStream(file.toByteArray()), "/a", null, 0);
        byte[] back = new byte[3000];
        int n = 0;
        for (int r; (r = in.read(back, n, back.length - n)) > 0; ) n += r;
        assertArrayEquals(data, Arrays.copyOf(back, n));
    }

    @Test
    public void sshAes192CtrCarriesItsCounterFromPacketToPacket() throws Exception {
        byte[] key = Arrays.copyOf(KEY, 24);
        byte[] data = message(48);
        Cipher jdk = Cipher.getInstance("AES/CTR/NoPadding");
        jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
        byte[] want = jdk.doFinal(data);
        Aes192Ctr ctr = new Aes192Ctr();
        ctr.init(IV, 0, key);
        byte[] out = new byte[48];
        ctr.process(0, 0, 16, data, out);
        ctr.process(16, 16, 32, data, out);
        assertArrayEquals(want, out);
    }

    @Test
    public void cbcTakesWholeBlocksOnly() throws Exception {
        check("AES/CBC/NoPadding", new BlockCipherCore(new AesEngine()), 64);
        BufferedCipher cbc = new BufferedCipher(new BlockCipherCore(new AesEngine()));
        assertThrows(DataLengthException.class, () -> run(cbc, true, message(53)));
    }
}
