/*
 * Couples inner cipher parameters with a SecureRandom and is itself CipherParams, so both travel
 * as one argument.
 */
package libs;

import java.security.SecureRandom;

public final class RandomWrapper implements CipherParams {
    public final SecureRandom random;
    public final CipherParams inner;

    public RandomWrapper(CipherParams inner, SecureRandom random) {
        this.random = random;
        this.inner = inner;
    }
}
