/*
 * Mutable key made of an array size and a class; equality and hashing use only those two fields,
 * and execute hands the key back to its pool.
 */
package libs;

public final class SizedArrayKey implements Action2 {

    public final ArrayKeyPool pool;

    /**
     * size and type can change after creation, which changes the hash of a key already stored in a
     * hash map.
     */
    public int size;

    public Class type;

    public SizedArrayKey(ArrayKeyPool arrayKeyPool) {
        this.pool = arrayKeyPool;
    }

    @Override
    public final void execute() {
        // Hands this key back to the pool it was created with.
        this.pool.offer(this);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof SizedArrayKey) {
            SizedArrayKey other = (SizedArrayKey) obj;
            // Classes are compared by identity and the pool is ignored, so keys from different
            // pools with equal fields are equal.
            if (this.size == other.size && this.type == other.type) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Class cls = this.type;
        // A null type counts as 0, e.g. size 4 with a null type hashes to 124.
        return (cls != null ? cls.hashCode() : 0) + (this.size * 31);
    }

    @Override
    public final String toString() {
        return "Key{size=" + this.size + "array=" + this.type + "}";
    }
}
