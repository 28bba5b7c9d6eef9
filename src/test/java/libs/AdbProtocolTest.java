package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import org.junit.BeforeClass;
import org.junit.Test;

/** The ADB wire: message headers, and authentication's RSA parts (a token's signature padding, the public key as adbd reads it). */
public class AdbProtocolTest {

    private static final int CNXN = 0x4e584e43;

    private static KeyPair keys;

    @BeforeClass
    public static void makeKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
    }

    @Test
    public void paddedTokenIsThePkcs1BlockOfASha1Signature() throws Exception {
        byte[] message = "token source".getBytes(StandardCharsets.US_ASCII);
        Signature jdk = Signature.getInstance("SHA1withRSA");
        jdk.initSign(keys.getPrivate());
        jdk.update(message);
        Cipher open = Cipher.getInstance("RSA/ECB/NoPadding");
        open.init(Cipher.DECRYPT_MODE, keys.getPublic());
        byte[] block = open.doFinal(jdk.sign());

        byte[] token = MessageDigest.getInstance("SHA-1").digest(message);
        byte[] mine = Arrays.copyOf(RsaHelper.SIGNATURE_PADDING, 256);
        System.arraycopy(token, 0, mine, 236, 20);
        assertArrayEquals(block, mine);
    }

    @Test
    public void publicKeyIsLittleEndianWordsWithMontgomeryConstants() {
        RSAPublicKey key = (RSAPublicKey) keys.getPublic();
        String text = new String(RsaHelper.wrap(key, "me@phone"), StandardCharsets.UTF_8);
        int space = text.indexOf(' ');
        assertEquals(" me@phone\u0000", text.substring(space));
        ByteBuffer words = ByteBuffer.wrap(Base64.getDecoder().decode(text.substring(0, space))).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(4 * (3 + 128), words.remaining());
        assertEquals(64, words.getInt());
        long n0inv = words.getInt() & 0xFFFFFFFFL;
        BigInteger n = BigInteger.ZERO;
        BigInteger rr = BigInteger.ZERO;
        for (int i = 0; i < 64; i++) n = n.or(BigInteger.valueOf(words.getInt() & 0xFFFFFFFFL).shiftLeft(32 * i));
        for (int i = 0; i < 64; i++) rr = rr.or(BigInteger.valueOf(words.getInt() & 0xFFFFFFFFL).shiftLeft(32 * i));
        assertEquals(key.getModulus(), n);
        assertEquals(0xFFFFFFFFL, n0inv * (n.longValue() & 0xFFFFFFFFL) & 0xFFFFFFFFL);   // n0inv * n[0] = -1 mod 2^32
        BigInteger rInverse = BigInteger.ONE.shiftLeft(2048).modInverse(n);
        assertEquals(BigInteger.ONE, rr.multiply(rInverse).multiply(rInverse).mod(n));    // rr = R^2 mod n
        assertEquals(key.getPublicExponent().intValue(), words.getInt());
    }

    @Test
    public void messageHeaderIsLittleEndianWithItsChecksumAndInverseCommand() throws Exception {
        byte[] payload = "host::\u0000".getBytes(StandardCharsets.US_ASCII);
        byte[] message = PacketFactory.build(CNXN, 0x01000000, 4096, payload);
        ByteBuffer header = ByteBuffer.wrap(message).order(ByteOrder.LITTLE_ENDIAN);
        assertArrayEquals(new byte[] {'C', 'N', 'X', 'N'}, Arrays.copyOf(message, 4));
        assertEquals(payload.length, header.getInt(12));
        assertEquals('h' + 'o' + 's' + 't' + ':' + ':', header.getInt(16));
        assertEquals(~CNXN, header.getInt(20));

        PacketParser read = PacketParser.parse(new ByteArrayInputStream(message), 0, 0);
        assertEquals(CNXN, read.type);
        assertEquals(4096, read.channel);
        assertArrayEquals(payload, read.payload);
        header.putInt(16, 0);   // newer peers send no checksum
        assertArrayEquals(payload, PacketParser.parse(new ByteArrayInputStream(message), 0, 0).payload);
        header.putInt(16, 1);
        assertThrows(IOException.class, () -> PacketParser.parse(new ByteArrayInputStream(message), 0, 0));
        header.putInt(16, 0).putInt(20, CNXN);
        assertThrows(IOException.class, () -> PacketParser.parse(new ByteArrayInputStream(message), 0, 0));
    }
}
