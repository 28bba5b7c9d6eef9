/*
 * Reads one int from a PsdDataInput at construction and logs it at finest level. It prints as
 * long: followed by the value, for example long:42.
 */
package libs;

public final class PsdLongValue extends PsdObjects {
    public final int value;

    public PsdLongValue(PsdDataInput dataInput2) {
        this.value = dataInput2.readInt();
        String str = "PsdLong.value: ";
        log.finest(new StringBuilder(String.valueOf(str)).append(this.value).toString());
    }

    @Override
    public final String toString() {
        return new StringBuilder("long:").append(this.value).toString();
    }
}
