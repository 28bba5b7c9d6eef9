/*
 * Adds nothing to ValueHolder; its one constructor passes the value straight up.
 */
package libs;

public final class ValueHolder3
        extends ValueHolder {

    public ValueHolder3(Object o) { super(o); }

}
