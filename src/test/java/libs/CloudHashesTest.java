package libs;

import static org.junit.Assert.assertArrayEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import org.junit.Test;

/** The checksums cloud services give for files, from their providers, against their definitions over the JDK. */
public class CloudHashesTest {

    private static byte[] data(int length) {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) out[i] = (byte) (i * 131 + (i >> 9));
        return out;
    }

    /** Feeds data in uneven pieces, one of them a single byte. */
    private static byte[] digestInPieces(MessageDigest md, byte[] data, int... cuts) {
        int at = 0;
        for (int cut : cuts) {
            md.update(data, at, cut - at);
            at = cut;
        }
        if (at < data.length) md.update(data[at++]);
        md.update(data, at, data.length - at);
        return md.digest();
    }

    @Test
    public void dropboxContentHashIsTheSha256OfEach4MiBBlocksSha256() throws Exception {
        int block = 4 * 1024 * 1024;
        byte[] data = data(block + 1000);
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update(MessageDigest.getInstance("SHA-256").digest(java.util.Arrays.copyOf(data, block)));
        sha.update(MessageDigest.getInstance("SHA-256").digest(java.util.Arrays.copyOfRange(data, block, data.length)));
        byte[] want = sha.digest();

        MessageDigest md = MessageDigest.getInstance("DropBoxHash", new DropBoxHashProvider());
        assertArrayEquals(want, digestInPieces(md, data, 10, block - 1));
        assertArrayEquals("after a digest the hash starts again", want, md.digest(data));
    }

    @Test
    public void quickXorIsBytesXoredElevenBitsApartInA160BitRingWithTheLength() throws Exception {
        byte[] data = data(1000);
        BigInteger ring = BigInteger.ZERO;
        BigInteger mask = BigInteger.ONE.shiftLeft(160).subtract(BigInteger.ONE);
        for (int i = 0; i < data.length; i++) {
            BigInteger v = BigInteger.valueOf(data[i] & 0xFF).shiftLeft((int) (i * 11L % 160));
            ring = ring.xor(v.and(mask).or(v.shiftRight(160)));
        }
        byte[] want = new byte[20];
        for (int i = 0; i < 20; i++) want[i] = ring.shiftRight(8 * i).byteValue();
        for (int i = 0; i < 8; i++) want[12 + i] ^= (byte) ((long) data.length >>> (8 * i));

        MessageDigest md = MessageDigest.getInstance("QuickXor", new QuickXorProvider());
        assertArrayEquals(want, digestInPieces(md, data, 7, 170, 500));
        assertArrayEquals(new byte[20], md.digest());
    }

    @Test
    public void crc32DigestIsTheCheckValueHighByteFirst() {
        byte[] check = "123456789".getBytes(StandardCharsets.US_ASCII);
        assertArrayEquals(new byte[] {(byte) 0xCB, (byte) 0xF4, 0x39, 0x26}, new Crc32Digest().digest(check));
    }
}
