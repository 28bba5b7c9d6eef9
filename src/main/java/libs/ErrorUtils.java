package libs;

import java.io.IOException;

/**
 * Small helpers that build or throw the exceptions the rest of the code reports its
 * failures with.
 */
public final class ErrorUtils {

    private ErrorUtils() {
    }

    /** The throwable's stack trace as text. */
    public static String getStackTrace(Throwable th) {
        return StringUtils2.getStackTraceString(th);
    }

    /** The throwable rethrown unchanged, checked or not: write {@code throw ErrorUtils.wrap(e)}. */
    public static RuntimeException wrap(Throwable th) {
        return ClipUtil.propagate(th);
    }

    /** Fails with an {@link IllegalStateException} that carries no message. */
    public static void fail() {
        throw new IllegalStateException();
    }

    /** Fails with an {@link IllegalStateException} carrying {@code message}. */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    /** Fails with an {@link IllegalStateException} carrying {@code prefix} followed by {@code message}. */
    public static void fail(String message, String prefix) {
        throw new IllegalStateException(prefix.concat(String.valueOf(message)));
    }

    /** Throws an {@link IOException} carrying {@code prefix} followed by {@code message}. */
    public static void throwIOException(String message, String prefix) throws IOException {
        throw new IOException(prefix.concat(String.valueOf(message)));
    }

    /** Throws a {@link RuntimeException} carrying {@code message}. */
    public static void throwRuntime(String message) {
        throw new RuntimeException(message);
    }

    /** Throws a {@link RuntimeException} carrying {@code message}. */
    public static void raise(String message) {
        throwRuntime(message);
    }

    /** Throws a {@link RuntimeException} whose message is {@code prefix}, {@code value} and {@code suffix} joined. */
    public static void raise(String prefix, Object value, String suffix) {
        throwRuntime(prefix + value + suffix);
    }
}
