/*
 * NamedValueBase carrying one text string that is fixed at construction.
 */
package libs;

public final class NamedValue extends NamedValueBase {
    public final String text;

    public NamedValue(String str) {
        this.text = str;
    }
}
