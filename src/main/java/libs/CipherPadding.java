/*
 * Declares a three-method interface over byte arrays, offsets and a SecureRandom.
 */
package libs;

import java.security.SecureRandom;

public interface CipherPadding {
    int c(byte[] input);

    void m(SecureRandom random);

    int q(int offset, byte[] input);
}
