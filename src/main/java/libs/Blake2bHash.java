package libs;

import org.bouncycastle.crypto.digests.Blake2bDigest;

/**
 * BLAKE2b with a digest of the given number of bits (Argon2's hash), over Bouncy Castle's.
 */
public class Blake2bHash extends Blake2bDigest {

    public Blake2bHash(int digestBits) {
        super(digestBits);
    }

    /** Writes the digest into {@code out} from {@code offset} and resets; the bytes written. */
    public int finish(int offset, byte[] out) { return doFinal(out, offset); }
}
