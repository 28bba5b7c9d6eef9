/*
 * Wraps a key; two handles are equal only when they hold the very same key object, compared by
 * reference, and the hash comes from that key and a null.
 */
package libs;

import java.util.Objects;

public final class Handle {
    public final Preconditions key;

    public Handle(final Preconditions key) {
        this.key = key;
    }

    @Override
    public final boolean equals(final java.lang.Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }
        final Handle cacheKey = (Handle) object;
        return this.key == cacheKey.key;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.key, null);
    }
}
