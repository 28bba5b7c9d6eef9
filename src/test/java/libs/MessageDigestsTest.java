package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.security.MessageDigest;
import java.util.Arrays;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;

/**
 * The provider's MessageDigest classes against Bouncy Castle's digests of the same name; a copy
 * taken halfway must go on by itself, as when a signature or a file hash is forked.
 */
public class MessageDigestsTest {

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    private static void check(MessageDigest mine, String name) throws Exception {
        byte[] message = new byte[333];
        for (int i = 0; i < message.length; i++) message[i] = (byte) (i * 29 + 1);
        MessageDigest ref = MessageDigest.getInstance(name, BC);
        byte[] want = ref.digest(message);
        byte[] wantHalf = ref.digest(Arrays.copyOf(message, 150));
        assertEquals(name, want.length, mine.getDigestLength());

        mine.update(message[0]);
        mine.update(message, 1, 149);
        MessageDigest copy = (MessageDigest) mine.clone();
        mine.update(message, 150, message.length - 150);
        assertArrayEquals(name, want, mine.digest());
        assertArrayEquals(name + " copy", wantHalf, copy.digest());
        assertArrayEquals(name + " after reset", ref.digest(new byte[0]), mine.digest());
    }

    @Test
    public void digestsAndTheirCopiesMatchTheirNamesakes() throws Exception {
        check(new Md5Digest(), "MD5");
        check(new RipeMd128Digest(), "RIPEMD128");
        check(new RipeMd160Digest(), "RIPEMD160");
        check(new TigerDigest(), "Tiger");
        check(new WhirlpoolMessageDigest(), "Whirlpool");
        check(new Blake2bMessageDigest(), "BLAKE2B-160");
        check(new Blake2bDigest384(), "BLAKE2B-384");
        check(new Blake2bDigest512(), "BLAKE2B-512");
        check(new CloneableWrapper(256), "KECCAK-256");
        check(new CloneableDigest(), "SM3");
    }
}
