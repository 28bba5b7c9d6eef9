/*
 * Passes RandomBytes the parameters' maxLength, or the prime's bit length when maxLength is 0, so
 * a 2048-bit prime with maxLength 0 gives 2048.
 */
package libs;

import java.security.SecureRandom;

public final class KeyPairParams extends RandomBytes {
    public final DhParameters params;

    public KeyPairParams(SecureRandom random, DhParameters params) {
        super(params.maxLength == 0 ? params.prime.bitLength() : params.maxLength, random);
        this.params = params;
    }
}
