package libs;

/** Throw helpers: each throws the exception its name tells of, with the message given. */
public final class Failures {

    private Failures() {
    }

    /** Throws IllegalStateException: the object is not in a state to do this. */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    /** Throws IllegalArgumentException: a buffer is too short for the data. */
    public static void dataLength(String message) {
        throw new IllegalArgumentException(message);
    }

    /** Other name of dataLength. */
    public static void error(String message) { dataLength(message); }

    /** Throws IllegalArgumentException naming the value that is not supported, after the prefix. */
    public static void unsupported(Object value, String prefix) {
        throw new IllegalArgumentException(prefix + value);
    }

    /** Throws NullPointerException: a required value is null. */
    public static void nullValue(String message) {
        throw new NullPointerException(message);
    }
}
