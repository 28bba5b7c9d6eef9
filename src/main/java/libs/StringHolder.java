/*
 * A mutable box with one public String field, null until assigned.
 */
package libs;

public final class StringHolder {
    public java.lang.String value;
}
