/*
 * A Theme whose value is a single boolean, which getValue returns boxed.
 */
package libs;

public final class Base extends Theme {
    public boolean value;

    @Override
    public final java.lang.Object getValue() {
        return value;
    }

    public Base(Asn1TagType level, byte[] ids) {
        super(level, ids);
    }
}
