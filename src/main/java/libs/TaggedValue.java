/*
 * Immutable pair of a value and a byte telling what kind of value it is.
 */
package libs;

public final class TaggedValue {
    public final byte kind;
    public final java.lang.Object value;

    public TaggedValue(java.lang.Object value, byte kind) {
        this.kind = kind;
        this.value = value;
    }
}
