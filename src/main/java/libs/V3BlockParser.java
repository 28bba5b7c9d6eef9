package libs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Set;

/**
 * Reads the signers of an APK Signature Scheme v2 or v3 block ({@link #block}) into a
 * {@link SignerResult}: for each signer its certificates and the content digests it signed (the
 * parts the two schemes share at the start of a signer's signed data). A signer whose data is
 * malformed gets the problem in its issues.
 */
public final class V3BlockParser {
    /** The content digest kinds met so far. */
    public final Set recognizedSoFar;
    public final SignerResult result;
    /** The scheme block to read; little-endian. */
    public ByteBuffer block;

    public V3BlockParser(Set recognizedSoFar, SignerResult result) {
        this.recognizedSoFar = recognizedSoFar;
        this.result = result;
    }

    /** Reads every signer of the block. */
    public void parse() throws IOException, SignatureFormatException {
        ByteBuffer signers = lengthPrefixed(block.duplicate().order(ByteOrder.LITTLE_ENDIAN));
        if (!signers.hasRemaining()) {
            throw new SignatureFormatException("No signers");
        }
        while (signers.hasRemaining()) {
            SignerInfo signer = new SignerInfo();
            result.signers.add(signer);
            try {
                readSigner(lengthPrefixed(signers), signer);
            } catch (BufferUnderflowException | IOException | CertificateException e) {
                signer.issues.add("Malformed signer block: " + e.getMessage());
                return;
            }
        }
    }

    private void readSigner(ByteBuffer signer, SignerInfo info) throws IOException, CertificateException {
        ByteBuffer signedData = lengthPrefixed(signer);
        ByteBuffer digests = lengthPrefixed(signedData);
        ByteBuffer certificates = lengthPrefixed(signedData);
        while (digests.hasRemaining()) {
            ByteBuffer entry = lengthPrefixed(digests);
            int algorithmId = entry.getInt();
            byte[] digest = bytes(lengthPrefixed(entry));
            info.digests.add(new DigestEntry(algorithmId, digest));
            try {
                recognizedSoFar.add(SigAlgorithm.find(algorithmId).contentDigest);
            } catch (IllegalArgumentException unknown) {
                // a digest of an algorithm this reader doesn't know is kept but not counted
            }
        }
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        while (certificates.hasRemaining()) {
            info.certificates.add(factory.generateCertificate(new ByteArrayInputStream(bytes(lengthPrefixed(certificates)))));
        }
        if (info.certificates.isEmpty()) {
            info.issues.add("No certificates listed");
        }
        if (info.digests.isEmpty()) {
            info.issues.add("No digests provided");
        }
    }

    /** The next length-prefixed (uint32, little-endian) part of buffer, which moves past it. */
    static ByteBuffer lengthPrefixed(ByteBuffer buffer) throws IOException {
        if (buffer.remaining() < 4) {
            throw new IOException("Remaining buffer too short to contain length of length-prefixed field");
        }
        int length = buffer.getInt();
        if (length < 0 || length > buffer.remaining()) {
            throw new IOException("Length-prefixed field longer than remaining buffer: " + length);
        }
        ByteBuffer part = buffer.slice().order(ByteOrder.LITTLE_ENDIAN);
        part.limit(length);
        buffer.position(buffer.position() + length);
        return part;
    }

    private static byte[] bytes(ByteBuffer buffer) {
        byte[] out = new byte[buffer.remaining()];
        buffer.get(out);
        return out;
    }
}
