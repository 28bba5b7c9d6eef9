/*
 * Adapts a java.security.MessageDigest to RunningHash by forwarding each call. The digest field
 * must be set before use, and finish() also resets it, as MessageDigest.digest() does.
 */
package libs;

import java.security.MessageDigest;

public final class MessageDigestHasher implements RunningHash {
    public MessageDigest digest;

    @Override
    public byte[] finish() {
        return digest.digest();
    }

    @Override
    public int getDigestLength() {
        return digest.getDigestLength();
    }

    @Override
    public void reset() {
        digest.reset();
    }

    @Override
    public void update(byte[] bytes) {
        digest.update(bytes);
    }

    @Override
    public void update(byte[] bytes, int offset, int length) {
        digest.update(bytes, offset, length);
    }
}
