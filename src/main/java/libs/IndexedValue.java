/*
 * Immutable pair of an int tag and an object payload, both set once by the constructor.
 */
package libs;

public final class IndexedValue implements MarkerInterface {
    public final Object payload;
    public final int tag;

    public IndexedValue(int tag, Object payload) {
        this.payload = payload;
        this.tag = tag;
    }
}
