package libs;

/**
 * Reports a bad argument: throws an {@link IllegalArgumentException} whose message is the prefix
 * followed by the value.
 */
public final class ArgumentErrors {

    private ArgumentErrors() {
    }

    public static void raise(int value, java.lang.String prefix) {
        throw new IllegalArgumentException(prefix + value);
    }
}
