/*
 * Reads one double from a PsdDataInput during construction, logs it at finest level, and prints it
 * as doub: followed by the value.
 */
package libs;

public final class DoubleValue extends PsdObjects {
    public final double value;

    public DoubleValue(PsdDataInput input) {
        this.value = input.readDouble();
        PsdObjects.log.finest("PsdDouble.value: " + this.value);
    }

    @Override
    public String toString() {
        return "doub:" + this.value;
    }
}
