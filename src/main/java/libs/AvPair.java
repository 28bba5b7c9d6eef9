/*
 * Pairs an attribute id with a value. writeTo emits the id's code as a short, then the short 4,
 * then the value as a long.
 */
package libs;

public abstract class AvPair {
    public java.lang.Object value;
    public final AvId attributeId;

    public AvPair(AvId attributeId, java.lang.Object value) {
        this.attributeId = attributeId;
        this.value = value;
    }

    public AvPair(AvId attributeId) {
        this.attributeId = attributeId;
    }

    public void writeTo(OutputBuffer buffer) {
        buffer.writeShort((int) this.attributeId.code);
        buffer.writeShort(4);
        // value must hold a Long, or this cast fails.
        buffer.writeLong((Long) this.value);
    }

    @Override
    public final java.lang.String toString() {
        return "AvPair{avId=" + this.attributeId.name() + ", value=" + this.value + '}';
    }
}
