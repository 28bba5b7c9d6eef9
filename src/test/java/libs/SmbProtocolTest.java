package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;

/** SMB2 wire rules: negotiate contexts (MS-SMB2 2.2.3.1) and NTSTATUS acceptance by request kind. */
public class SmbProtocolTest {

    private static final byte[] SALT = new byte[32];

    static {
        for (int i = 0; i < SALT.length; i++) SALT[i] = (byte) (0xA0 + i);
    }

    /** ContextType, DataLength, Reserved (little-endian), the data, and padding when more follows. */
    private static void context(ByteArrayOutputStream out, int type, int[] data, boolean last) {
        out.write(type);
        out.write(0);
        out.write(data.length);
        out.write(0);
        out.write(new byte[4], 0, 4);
        for (int b : data) out.write(b);
        if (!last) out.write(new byte[(8 - data.length % 8) % 8], 0, (8 - data.length % 8) % 8);
    }

    @Test
    public void serverContextListReadsEachKindAcrossItsPadding() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] preauth = new int[6 + 32];
        preauth[0] = 1;          // HashAlgorithmCount
        preauth[2] = 32;         // SaltLength
        preauth[4] = 1;          // SHA-512
        for (int i = 0; i < 32; i++) preauth[6 + i] = SALT[i] & 0xFF;
        context(out, 1, preauth, false);
        context(out, 2, new int[] {1, 0, 2, 0}, false);                         // AES-128-GCM
        context(out, 3, new int[] {2, 0, 0, 0, 0, 0, 0, 0, 3, 0, 1, 0}, false);   // LZ77+Huffman, LZNT1
        context(out, 5, new int[] {'s', 0, 'r', 0, 'v', 0}, true);
        OutputBuffer buffer = new OutputBuffer(true, out.toByteArray());

        PreauthIntegrityContext first = (PreauthIntegrityContext) SmbNegotiateContext.readContext(buffer);
        assertEquals(Collections.singletonList(Smb2HashAlgorithm.SHA_512), first.hashAlgorithms);
        assertArrayEquals(SALT, first.salt);
        EncryptionContext second = (EncryptionContext) SmbNegotiateContext.readContext(buffer);
        assertEquals(Collections.singletonList(EncryptionCipher.AES_128_GCM), second.values);
        CompressionContext third = (CompressionContext) SmbNegotiateContext.readContext(buffer);
        assertEquals(Arrays.asList(CompressionMethod.LZ77_HUFFMAN, CompressionMethod.LZNT1), third.values);
        NetnameContext fourth = (NetnameContext) SmbNegotiateContext.readContext(buffer);
        assertEquals("srv", fourth.netName);
        assertEquals(0, buffer.available());
    }

    @Test
    public void clientContextDataIsWrittenLittleEndian() {
        PreauthIntegrityContext preauth = new PreauthIntegrityContext(Smb2ContextType.SMB2_PREAUTH_INTEGRITY_CAPABILITIES);
        preauth.hashAlgorithms = Collections.singletonList(Smb2HashAlgorithm.SHA_512);
        preauth.salt = new byte[] {7, 8};
        OutputBuffer buffer = new OutputBuffer();
        assertEquals(8, preauth.getSize(buffer));
        EncryptionContext encryption = new EncryptionContext(Smb2ContextType.SMB2_ENCRYPTION_CAPABILITIES);
        encryption.values = Arrays.asList(EncryptionCipher.AES_256_GCM, EncryptionCipher.AES_128_CCM);
        assertEquals(6, encryption.getSize(buffer));
        assertArrayEquals(new byte[] {1, 0, 2, 0, 1, 0, 7, 8, 2, 0, 4, 0, 1, 0}, Arrays.copyOf(buffer.data, buffer.writePosition));
    }

    @Test
    public void eachRequestKindAcceptsItsOwnStatusesAsTheWireGivesThem() {
        long endOfFile = (int) 0xC0000011;      // read as a signed 32-bit number
        long noMoreFiles = (int) 0x80000006;
        assertTrue(StatusFilter.READ.test(endOfFile));
        assertFalse(StatusFilter.QUERY_DIRECTORY.test(endOfFile));
        assertTrue(StatusFilter.QUERY_DIRECTORY.test(noMoreFiles));
        assertTrue(StatusFilter.QUERY_DIRECTORY.test(0xC000000FL));
        assertTrue(StatusFilter.QUERY_INFO.test(0x80000005L));
        assertFalse(StatusFilter.DEFAULT.test(0x80000005L));
        assertTrue(StatusFilter.DEFAULT.test(0x00000103L));   // any status of success severity
        assertEquals(SmbStatus.STATUS_OTHER, SmbStatus.forCode(0xC0009999L));
    }
}
