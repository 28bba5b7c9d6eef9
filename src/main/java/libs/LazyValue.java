/*
 * Returns one shared ProvidedValue, created by the factory on the first get under the object's
 * lock.
 */
package libs;

public final class LazyValue {
    public volatile ProvidedValue cached;
    public final ValueFactory factory;

    public LazyValue(ValueFactory factory) {
        this.factory = factory;
    }

    public final ProvidedValue get() {
        if (cached == null) {
            synchronized (this) {
                if (this.cached == null) {
                    cached = factory.create();
                }
                // A null factory result is replaced by a fallback value, so the factory is not
                // asked again.
                if (this.cached == null) {
                    cached = new CipherSpec3((byte) 2);
                }
            }
        }
        return cached;
    }
}
