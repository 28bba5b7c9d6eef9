package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.CRC32;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;

/** The block digests, the CRC-64 checksum and the ZIP key schedule, against the JDK or Bouncy Castle. */
public class DigestsTest {

    private static final int[] LENGTHS = {0, 1, 3, 4, 55, 56, 63, 64, 65, 111, 112, 127, 128, 129, 1000};

    /** Feeds each message as one byte, a part at an offset and the rest, then compares and reuses. */
    private static void check(DigestFunction d, MessageDigest ref) {
        for (int n : LENGTHS) {
            byte[] msg = new byte[n];
            for (int i = 0; i < n; i++) msg[i] = (byte) (i * 31 + 7);
            byte[] padded = new byte[n + 5];
            System.arraycopy(msg, 0, padded, 5, n);
            byte[] want = ref.digest(msg);
            for (int pass = 0; pass < 2; pass++) {
                int split = n == 0 ? 0 : 1 + (n - 1) / 3;
                if (n > 0) d.updateByte(msg[0]);
                if (n > 0) d.update(padded, 6, split - 1);
                d.update(padded, 5 + split, n - split);
                byte[] out = new byte[want.length + 2];
                assertEquals(want.length, d.doFinal(2, out));
                byte[] got = new byte[want.length];
                System.arraycopy(out, 2, got, 0, got.length);
                assertArrayEquals(d.getAlgorithm() + " of " + n + " bytes, pass " + pass, want, got);
            }
        }
        d.updateByte((byte) 1);
        d.reset();
        byte[] out = new byte[d.getDigestLength()];
        d.doFinal(0, out);
        assertArrayEquals("reset drops input", ref.digest(new byte[0]), out);
    }

    @Test
    public void wordDigestsMatchReference() throws Exception {
        check(new Sha256Hash(), MessageDigest.getInstance("SHA-256"));
        check(new Digest(), MessageDigest.getInstance("SHA-1"));
        check(new Serializer(), MessageDigest.getInstance("RIPEMD160", new BouncyCastleProvider()));
        check(new RipeMd128Engine(), MessageDigest.getInstance("RIPEMD128", new BouncyCastleProvider()));
        check(new DigestEngine(), MessageDigest.getInstance("SM3", new BouncyCastleProvider()));
    }

    @Test
    public void longWordDigestsMatchJdk() throws Exception {
        check(new Sha512Digest(), MessageDigest.getInstance("SHA-512"));
        check(new Sha384Digest(), MessageDigest.getInstance("SHA-384"));
    }

    @Test
    public void crc64IsTheXzCheckValue() {
        byte[] check = "123456789".getBytes(StandardCharsets.US_ASCII);
        Crc64 crc = new Crc64();
        crc.reset();
        crc.update(check, 0, check.length);
        assertEquals(0x995DC9BBDF1939FAL, crc.getValue());
        crc.reset();
        for (byte b : check) crc.update(b);
        assertEquals(0x995DC9BBDF1939FAL, crc.getValue());

        assertArrayEquals(BigInteger.valueOf(0x995DC9BBDF1939FAL).toByteArray(), new Crc64Digest().digest(check));
    }

    @Test
    public void crc64HashKeepsItsLeadingZeroDigit() {
        // The hash dialog's text for "f", whose CRC-64 is 0x0F783D1A7A0D8A02: all 16 hex digits.
        assertEquals("0f783d1a7a0d8a02", HashUtils.hashBytes("CRC-64", "f".getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void zipKeyZeroIsTheRawCrc32() {
        byte[] data = "The quick brown fox \u00ff\u0080".getBytes(StandardCharsets.ISO_8859_1);
        ZipCryptoKeys keys = new ZipCryptoKeys();
        keys.initKeys("secret".toCharArray());
        keys.keys[0] = -1;
        for (byte b : data) keys.updateKeys(b);
        CRC32 crc = new CRC32();
        crc.update(data);
        assertEquals(crc.getValue(), ~keys.keys[0] & 0xFFFFFFFFL);
    }
}
