/*
 * Orders keys first by order, then by the class name of type. A null type sorts before any
 * non-null type, and two nulls are equal. The factory, flags and payload fields play no part in
 * the comparison.
 */
package libs;

public final class SortKey implements Comparable {
    public final int order;
    public final TiffDataType factory;
    public final int flags;
    public final byte[] payload;
    public final Class type;

    /** A key that gives only a direction, such as order 1 for reversed (see AppComparator). */
    public SortKey(int order) {
        this(order, null, 0, null, null);
    }

    public SortKey(int order, TiffDataType factory, int flags, byte[] payload, Class type) {
        this.order = order;
        this.factory = factory;
        this.flags = flags;
        this.payload = payload;
        this.type = type;
    }

    @Override
    public final int compareTo(java.lang.Object other) {
        SortKey that = (SortKey) other;
        // Integer.compare avoids the overflow that subtraction would give, for example for
        // Integer.MIN_VALUE against 1.
        int cmp = Integer.compare(this.order, that.order);
        if (cmp != 0) return cmp;
        // For example, with equal orders, a key with a null type against one with String.class
        // gives -1.
        if (this.type == null || that.type == null) return this.type == that.type ? 0 : (this.type == null ? -1 : 1);
        return this.type.getName().compareTo(that.type.getName());
    }
}
