package libs;

import java.security.SecureRandom;

public final class RandomWrapper implements Marker4 {
    public final SecureRandom random;
    public final Marker4 inner;

    public RandomWrapper(Marker4 inner, SecureRandom random) {
        this.random = random;
        this.inner = inner;
    }
}
