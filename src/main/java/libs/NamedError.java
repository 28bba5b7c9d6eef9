/*
 * Exception subtype that passes its message text to StringWrapperException.
 */
package libs;

public class NamedError extends StringWrapperException {
    public NamedError(java.lang.String str) {
        super(str);
    }
}
