/*
 * Abstract ResultItem carrying an SvgRect owner reference that starts as null.
 */
package libs;

public abstract class BaseEntry extends ResultItem {
    public SvgRect owner = null;
}
