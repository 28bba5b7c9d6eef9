package libs;

import java.security.SecureRandom;

public final class RandomWrapper implements Checksum2 {
    public final SecureRandom random;
    public final Checksum2 inner;

    public RandomWrapper(Checksum2 inner, SecureRandom random) {
        this.random = random;
        this.inner = inner;
    }
}
