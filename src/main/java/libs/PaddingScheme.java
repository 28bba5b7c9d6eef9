package libs;

import java.security.SecureRandom;

/**
 * Block cipher padding: fills the tail of the last block and counts the padding on the way back.
 */
public interface PaddingScheme {

    /** Prepares the padding, with a source of random bytes where the scheme needs one. */
    void seed(SecureRandom random);

    /** Pads the block from offset to its end; returns the number of bytes added. */
    int transform(int offset, byte[] block);

    /** Returns the number of padding bytes at the end of the block. */
    int update(byte[] block);
}
