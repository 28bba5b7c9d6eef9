/*
 * Pairs a label with another ValueNode. Node lookup is delegated to the wrapped value, and
 * toString prints the label, a space, then the value.
 */
package libs;

public final class LabeledValue extends ValueNode {

    public final String label;
    public final ValueNode value;

    public LabeledValue(String s, ValueNode v) {
        this.label = s;
        this.value = v;
    }

    /** The nodes of the labelled value. */
    @Override
    public final java.util.List getSecond() {
        return this.value.getSecond();
    }

    @Override
    public final String toString() {
        return this.label + " " + this.value;
    }
}
