/*
 * Names an entry with a parent and a hash algorithm. Each call to create builds a new NamedPayload
 * from the name and parent only, leaving meta out. getName and toString both return the name.
 */
package libs;

public final class NamedEntry implements Named {
    public final java.lang.String name;
    public final Named parent;
    public final HashAlgorithm meta;

    public NamedEntry(java.lang.String str, Named named, HashAlgorithm hashAlgorithm) {
        name = str;
        parent = named;
        meta = hashAlgorithm;
    }

    @Override
    public final java.lang.Object create() {
        return new NamedPayload(name, parent);
    }

    @Override
    public final java.lang.String getName() {
        return name;
    }

    @Override
    public final java.lang.String toString() {
        return name;
    }
}
