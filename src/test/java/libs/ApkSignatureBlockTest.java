package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.android.apksig.util.DataSource;
import com.android.apksig.util.DataSources;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

/** The APK Signing Block before the central directory and the signers of its v2 block, laid out as the scheme defines them. */
public class ApkSignatureBlockTest {

    /** A uint32 little-endian length, then the parts. */
    private static byte[] prefixed(byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] p : parts) body.writeBytes(p);
        return ByteBuffer.allocate(4 + body.size()).order(ByteOrder.LITTLE_ENDIAN).putInt(body.size()).put(body.toByteArray()).array();
    }

    private static byte[] uint32(int v) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array();
    }

    private static SignerResult read(byte[] block, Set recognized) throws Exception {
        SignerResult result = new SignerResult((byte) 2);
        Nat256Ops.parseSigners(ByteBuffer.wrap(block), recognized, new HashSet(), result);
        return result;
    }

    @Test
    public void signersGiveTheirCertificatesAndDigestsAndAMalformedOneAnIssue() throws Exception {
        X509Certificate cert;
        try (InputStream in = getClass().getResourceAsStream("/certs/ca.pem")) {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        byte[] digest = new byte[32];
        digest[0] = 7;
        byte[] digests = prefixed(prefixed(uint32(0x0103), prefixed(digest)));
        byte[] signedData = prefixed(digests, prefixed(prefixed(cert.getEncoded())), prefixed());
        byte[] good = prefixed(signedData, prefixed(), prefixed());
        byte[] truncated = prefixed(uint32(50), new byte[3]);

        Set recognized = new HashSet();
        SignerResult result = read(prefixed(good, truncated), recognized);
        assertEquals(2, result.signers.size());
        SignerInfo first = (SignerInfo) result.signers.get(0);
        assertEquals(Collections.singletonList(cert), first.certificates);
        assertEquals(0x0103, ((DigestEntry) first.digests.get(0)).algorithmId);
        assertArrayEquals(digest, ((DigestEntry) first.digests.get(0)).digest);
        assertTrue(first.issues.isEmpty());
        assertEquals(Collections.singleton(ContentDigest.CHUNKED_SHA256), recognized);
        assertTrue(((SignerInfo) result.signers.get(1)).issues.get(0).toString().startsWith("Malformed signer block"));

        SignerInfo bare = (SignerInfo) read(prefixed(prefixed(prefixed(prefixed(), prefixed(), prefixed()))), new HashSet()).signers.get(0);
        assertEquals(2, bare.issues.size());   // no certificates, no digests
        assertThrows(SignatureFormatException.class, () -> read(prefixed(), new HashSet()));
    }

    private static byte[] uint64(long v) {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(v).array();
    }

    @Test
    public void schemeBlockIsFoundByItsIdInTheSigningBlock() throws Exception {
        byte[] v2 = {1, 2, 3, 4, 5};
        ByteArrayOutputStream pairs = new ByteArrayOutputStream();
        pairs.writeBytes(uint64(4 + 3));
        pairs.writeBytes(uint32(0x42424242));
        pairs.writeBytes(new byte[3]);
        pairs.writeBytes(uint64(4 + v2.length));
        pairs.writeBytes(uint32(0x7109871a));
        pairs.writeBytes(v2);
        long size = pairs.size() + 24;
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        apk.writeBytes(new byte[10]);                         // the entries
        apk.writeBytes(uint64(size));
        pairs.writeTo(apk);
        apk.writeBytes(uint64(size));
        apk.writeBytes("APK Sig Block 42".getBytes("US-ASCII"));
        int cdOffset = apk.size();
        apk.writeBytes(new byte[30]);                         // the central directory and end record
        DataSource bytes = DataSources.asDataSource(ByteBuffer.wrap(apk.toByteArray()));
        ApkData data = (ApkData) Proxy.newProxyInstance(ApkData.class.getClassLoader(), new Class<?>[] {ApkData.class},
                (proxy, method, args) -> method.invoke(bytes, args));
        ZipSections sections = new ZipSections(cdOffset, 8, 0, cdOffset + 8, null);

        SigningBlock found = SigningBlocks.find(data, sections, 0x7109871a);
        byte[] contents = new byte[found.contents.remaining()];
        found.contents.get(contents);
        assertArrayEquals(v2, contents);
        assertEquals(10, found.signingBlockOffset);
        assertThrows(BlockNotFound.class, () -> SigningBlocks.find(data, sections, 0xf05368c0));
        ZipSections shifted = new ZipSections(cdOffset + 1, 8, 0, cdOffset + 9, null);
        assertThrows(BlockNotFound.class, () -> SigningBlocks.find(data, shifted, 0x7109871a));
    }
}
