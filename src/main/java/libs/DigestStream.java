package libs;

import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * An output stream that feeds everything written to it into a message digest.
 */
public class DigestStream extends OutputStream {
    public final MessageDigest messageDigest;

    public DigestStream(MessageDigest messageDigest) {
        this.messageDigest = messageDigest;
    }

    @Override
    public void write(int b) {
        messageDigest.update((byte) b);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) {
        messageDigest.update(bytes, offset, length);
    }
}
