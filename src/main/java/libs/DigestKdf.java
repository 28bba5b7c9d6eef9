package libs;

import java.security.MessageDigest;

/**
 * Two kinds of digest user, chosen by how it is built:
 * <ul>
 * <li>from one digest: the concatenation key derivation function of NIST SP 800-56A (5.8.1),
 * each block being H(counter || Z || otherInfo) with a 32-bit big-endian counter from 1;</li>
 * <li>from an array of platform digests (kind 4): a sink that feeds the same bytes to every
 * digest.</li>
 * </ul>
 */
public class DigestKdf implements KeyDerivationFunction {
    public final byte kind;
    public final DigestFunction digest;
    public final MessageDigest[] digests;
    /** The shared secret Z and the other info of the derivation. */
    public byte[] shared;
    public byte[] otherInfo;

    public DigestKdf(DigestFunction digest) {
        this.kind = 0;
        this.digest = digest;
        this.digests = null;
    }

    public DigestKdf(MessageDigest[] digests, byte kind) {
        this.kind = kind;
        this.digest = null;
        this.digests = digests;
    }

    /** Feeds data[offset..offset+length) to every digest. */
    public void updateRange(int offset, int length, byte[] data) {
        for (MessageDigest each : digests) {
            each.update(data, offset, length);
        }
    }

    /** Feeds all of data to every digest. */
    public void updateAll(byte[] data) {
        updateRange(0, data.length, data);
    }

    @Override
    public void initDerivation(DigestParams params) {
        if (!(params instanceof BytePair)) {
            throw new IllegalArgumentException("KDF parameters required for generator");
        }
        BytePair pair = (BytePair) params;
        shared = pair.leftBytes;
        otherInfo = pair.rightBytes;
    }

    @Override
    public int generateBytes(int length, byte[] out) {
        if (out.length < length) {
            throw new IllegalArgumentException("output buffer too small");
        }
        int hashLength = digest.getDigestLength();
        byte[] block = new byte[hashLength];
        byte[] counter = new byte[4];
        int offset = 0;
        digest.reset();
        for (int i = 1; offset < length; i++) {
            BytePacking.intToBigEndian(i, 0, counter);
            digest.update(counter, 0, 4);
            digest.update(shared, 0, shared.length);
            if (otherInfo != null) {
                digest.update(otherInfo, 0, otherInfo.length);
            }
            digest.doFinal(0, block);
            int count = Math.min(hashLength, length - offset);
            System.arraycopy(block, 0, out, offset, count);
            offset += count;
        }
        return length;
    }
}
