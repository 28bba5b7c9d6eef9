package libs;

/**
 * Turns any throwable into the kind a caller expects, wrapping it when it is not already one.
 */
public interface ThrowableWrapper {

    Throwable wrap(Throwable th);
}
