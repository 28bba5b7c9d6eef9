package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.SecureRandomSpi;
import java.security.Security;
import java.util.Arrays;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

/**
 * The NTLM negotiate, challenge and authenticate messages against the examples of MS-NLMP 4.2:
 * user "User", domain "Domain", password "Password", server challenge 0123456789abcdef and client
 * challenge aaaaaaaaaaaaaaaa (which a SecureRandom provider put first gives the message).
 */
public class NtlmMessagesTest {

    /** The challenge message of the examples, with the flags and target information given. */
    private static byte[] challenge(String flags, String infoBuffer, String info) {
        return hex("4e544c4d53535000020000000c000c0038000000" + flags + "0123456789abcdef0000000000000000"
                + infoBuffer + "060070170000000f" + "530065007200760065007200" + info);
    }

    /** The examples' target information: NetBIOS domain "Domain", computer "Server", end. */
    private static final String AV_PAIRS = "02000c0044006f006d00610069006e0001000c0053006500720076006500720000000000";

    private static byte[] hex(String s) {
        byte[] b = new BigInteger("1" + s, 16).toByteArray();
        return Arrays.copyOfRange(b, 1, b.length);
    }

    /** The bytes the security buffer at at in message points to. */
    private static byte[] field(byte[] message, int at) {
        ByteBuffer b = ByteBuffer.wrap(message).order(ByteOrder.LITTLE_ENDIAN);
        int offset = b.getInt(at + 4);
        return Arrays.copyOfRange(message, offset, offset + b.getShort(at));
    }

    /** Gives 0xaa bytes, the examples' client challenge. */
    public static final class FixedSpi extends SecureRandomSpi {
        @Override protected void engineSetSeed(byte[] seed) { }
        @Override protected void engineNextBytes(byte[] bytes) { Arrays.fill(bytes, (byte) 0xaa); }
        @Override protected byte[] engineGenerateSeed(int n) { return new byte[n]; }
    }

    /** Builds the authenticate message as NtlmAuthenticator does, with the client challenge fixed. */
    private static byte[] answer(byte[] challenge, int clearFlags) throws Exception {
        NtlmType2Message type2 = new NtlmType2Message(challenge);
        Provider fixed = new Provider("NtlmFixedChallenge", "1", "0xaa bytes") {
            {
                putService(new Service(this, "SecureRandom", "Fixed", FixedSpi.class.getName(), null, null) {
                    @Override public Object newInstance(Object p) { return new FixedSpi(); }
                });
            }
        };
        Security.insertProviderAt(fixed, 1);
        try {
            int flags = type2.flags & ~(0x00020000 | 0x00010000) & ~clearFlags;
            return new NtlmType3Message(type2, "Password", "Domain", "User", "", flags).toByteArray();
        } finally {
            Security.removeProvider(fixed.getName());
        }
    }

    @Test
    public void handshakeAnswersTheChallengeWithNtlmV2() throws Exception {
        // Negotiate: the domain is named, so its flag joins the caller's flags.
        assertArrayEquals(hex("4e544c4d5353500001000000049008a006000600200000000000000026000000444f4d41494e"),
                new NtlmType1Message("Domain", -1610055676, "").toByteArray());

        byte[] challenge = challenge("33828ae2", "2400240044000000", AV_PAIRS);
        NtlmType2Message type2 = new NtlmType2Message(challenge);
        assertEquals("Server", type2.target);
        assertArrayEquals(hex(AV_PAIRS), type2.targetInfo);

        long before = System.currentTimeMillis();
        byte[] type3 = answer(challenge, 0);
        assertArrayEquals(hex("4e544c4d5353500003000000"), Arrays.copyOf(type3, 12));
        assertEquals(0xe2888233, ByteBuffer.wrap(type3).order(ByteOrder.LITTLE_ENDIAN).getInt(60));
        assertArrayEquals("Domain".getBytes(StandardCharsets.UTF_16LE), field(type3, 28));
        assertArrayEquals("User".getBytes(StandardCharsets.UTF_16LE), field(type3, 36));
        assertEquals(0, field(type3, 44).length);
        assertEquals(0, field(type3, 52).length);
        // LMv2 response of 4.2.4.2.1.
        assertArrayEquals(hex("86c35097ac9cec102554764a57cccc19aaaaaaaaaaaaaaaa"), field(type3, 12));

        // NTLMv2: the 4.2.4.1.3 blob with the time now, under its HMAC keyed with NTOWFv2 of 4.2.4.1.1.
        byte[] nt = field(type3, 20);
        byte[] blob = Arrays.copyOfRange(nt, 16, nt.length);
        byte[] want = hex("0101000000000000" + "0000000000000000" + "aaaaaaaaaaaaaaaa00000000" + AV_PAIRS + "00000000");
        long ticks = ByteBuffer.wrap(blob, 8, 8).order(ByteOrder.LITTLE_ENDIAN).getLong();
        long millis = ticks / 10000 - 11644473600000L;
        assertTrue("time " + millis, millis >= before && millis <= System.currentTimeMillis());
        Arrays.fill(blob, 8, 16, (byte) 0);
        assertArrayEquals(want, blob);
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec(hex("0c868a403bfd7a93a3001ef22ef02e3f"), "HmacMD5"));
        mac.update(hex("0123456789abcdef"));
        assertArrayEquals(mac.doFinal(Arrays.copyOfRange(nt, 16, nt.length)), Arrays.copyOf(nt, 16));
    }

    @Test
    public void withoutTargetInformationTheResponsesAreNtlmV1OrNtlm2Session() throws Exception {
        // 4.2.2: LMv1 and NTLMv1 responses.
        byte[] v1 = answer(challenge("338202e2", "0000000000000000", ""), 0);
        assertArrayEquals(hex("98def7b87f88aa5dafe2df779688a172def11c7d5ccdef13"), field(v1, 12));
        assertArrayEquals(hex("67c43011f30298a2ad35ece64f16331c44bdbed927841f94"), field(v1, 20));

        // 4.2.3: extended session security; without the Unicode flag the names go upper-cased in OEM.
        byte[] session = answer(challenge("33820a82", "0000000000000000", ""), NtlmType2Message.FLAG_UNICODE);
        assertArrayEquals(hex("aaaaaaaaaaaaaaaa00000000000000000000000000000000"), field(session, 12));
        assertArrayEquals(hex("7537f803ae367128ca458204bde7caf81e97ed2683267232"), field(session, 20));
        assertArrayEquals(hex("444f4d41494e"), field(session, 28));
        assertArrayEquals(hex("55534552"), field(session, 36));
    }

    @Test
    public void challengeIsReadInOemAndRefusedWhenNotAType2Message() throws Exception {
        byte[] oem = hex("4e544c4d53535000020000000600060020000000020000000123456789abcdef534552564552");
        assertEquals("SERVER", new NtlmType2Message(oem).target);
        assertNull(new NtlmType2Message(oem).targetInfo);

        byte[] valid = challenge("338202e2", "0000000000000000", "");
        byte[] badSignature = valid.clone();
        badSignature[7] = 'x';
        byte[] type1 = valid.clone();
        type1[8] = 1;
        byte[] pastEnd = valid.clone();
        pastEnd[16] = 0x40;
        for (byte[] message : new byte[][] {Arrays.copyOf(valid, 31), badSignature, type1, pastEnd}) {
            assertThrows(java.io.IOException.class, () -> new NtlmType2Message(message));
        }
    }
}
