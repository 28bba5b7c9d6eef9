package libs;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The encrypted data of an OpenPGP message, which the public-key encrypted data builds on: the
 * encrypted data packet, and once the data is opened, the decrypted data with what its
 * integrity check needs.
 */
public abstract class BaseAgreementSpi {

    /** The encrypted data packet; a {@link ContextHolder} when it is integrity protected. */
    public final ScopedReader content;

    /**
     * The decrypted data as the reader gets it, without the modification detection code packet
     * at its end; set when the data is opened.
     */
    public InputStream dataStream;

    /** The SHA-1 of the decrypted random prefix and of the data read through dataStream. */
    public MessageDigest integrityDigest;

    /**
     * The 22 bytes dataStream held back at the end of the data: the modification detection code
     * packet's tag (0xD3), its length (20) and the SHA-1.
     */
    public byte[] detectionCode;

    protected BaseAgreementSpi(ScopedReader content) {
        this.content = content;
    }

    /**
     * Whether the decrypted data is unmodified: after the rest of the data is read, the SHA-1 of
     * the prefix, the data and the code packet's two header bytes must equal the SHA-1 the packet
     * holds. Fails for data that is not integrity protected or not opened.
     */
    public boolean checkIntegrity() throws IOException {
        if (!(content instanceof ContextHolder)) {
            throw new IOException("data not integrity protected.");
        }
        if (dataStream == null || integrityDigest == null) {
            throw new IOException("data not opened.");
        }
        byte[] buffer = new byte[8192];
        while (dataStream.read(buffer) >= 0) {
            // Reads to the end, so that all of the data is hashed.
        }
        byte[] code = detectionCode;
        if (code == null || code.length != 22) {
            throw new IOException("modification detection code missing.");
        }
        integrityDigest.update(code, 0, 2);
        byte[] expected = new byte[20];
        System.arraycopy(code, 2, expected, 0, 20);
        return MessageDigest.isEqual(integrityDigest.digest(), expected);
    }
}
