/*
 * Gives subclasses value equality on one long and requires the same runtime class, so two
 * subclasses both holding 5 differ; the hash folds the high and low 32 bits together.
 */
package libs;

public abstract class LongIdentifier implements DispatchedEvent {
    public final long value;

    public LongIdentifier(long value) {
        this.value = value;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass() || this.value != ((LongIdentifier) obj).value) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        long j = this.value;
        return (int) (j ^ (j >>> 32));
    }
}
