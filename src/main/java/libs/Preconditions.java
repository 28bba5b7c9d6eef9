package libs;

import exceptions.MiInterruptedException;

import java.io.IOException;

/**
 * Static helpers that stop a task that was cancelled or interrupted, or a call whose input is
 * missing or wrong; each always throws, and a call is followed by "throw null" or a return it
 * never reaches. Two log without throwing.
 */
public final class Preconditions {
    public final int id;

    public Preconditions(byte id) {
        this.id = id;
    }

    /**
     * Throws a MiInterruptedException: the task was cancelled or its thread interrupted, and the
     * work stops here.
     */
    public static void throwInterrupted() {
        throw new MiInterruptedException();
    }

    // Other names of throwInterrupted.
    public static void abort() { throwInterrupted(); }
    public static void cancelled() { throwInterrupted(); }
    public static void throwCancelled() { throwInterrupted(); }
    public static void onCancelled() { throwInterrupted(); }
    public static void onInterrupted() { throwInterrupted(); }
    public static void handleInterrupt() { throwInterrupted(); }
    public static void handleInterrupted() { throwInterrupted(); }
    public static void logIgnored() { throwInterrupted(); }

    /**
     * Throws a NullPointerException with message: a value that must be there is null.
     */
    public static void throwNullPointer(java.lang.String message) {
        throw new NullPointerException(message);
    }

    // Other names of throwNullPointer.
    public static void checkNotNull(java.lang.String message) { throwNullPointer(message); }
    public static void nullArgument(java.lang.String message) { throwNullPointer(message); }
    public static void throwNullError(java.lang.String message) { throwNullPointer(message); }
    public static void reportNull(java.lang.String message) { throwNullPointer(message); }

    /**
     * Throws a NullPointerException for a parameter declared non-null that was given null.
     */
    public static void throwParameterIsNull(java.lang.String parameter) {
        throwNullPointer("Parameter specified as non-null is null: parameter " + parameter);
    }

    /**
     * Throws an IllegalStateException with message.
     */
    public static void fail(java.lang.String message) {
        throw new IllegalStateException(message);
    }

    // Other names of fail.
    public static void failWith(java.lang.String message) { fail(message); }
    public static void reportError(java.lang.String message) { fail(message); }
    public static void invalidData(java.lang.String message) { fail(message); }

    /**
     * Throws an IllegalStateException with no message.
     */
    public static void check() {
        throw new IllegalStateException();
    }

    /**
     * Throws a RuntimeException with message and cause.
     */
    public static void reportError(java.lang.String message, Throwable cause) {
        throw new RuntimeException(message, cause);
    }

    // Other name of reportError(String, Throwable).
    public static void logError(java.lang.String message, Throwable cause) { reportError(message, cause); }

    /**
     * Throws an IOException whose message is a, value and b joined.
     */
    public static void throwError(java.lang.String a, java.lang.Object value, java.lang.String b) {
        throw sneaky(new IOException(a + value + b));
    }

    // Other name of throwError.
    public static void fail(java.lang.String a, java.lang.Object value, java.lang.String b) { throwError(a, value, b); }

    /**
     * Throws an IOException whose message is prefix followed by the protocol version.
     */
    public static void checkVersion(long version, java.lang.String prefix) {
        throw sneaky(new IOException(prefix + version));
    }

    /**
     * Logs message with the error's stack trace; it does not throw.
     */
    public static void log(java.lang.String message, Throwable error) {
        AppLog.errorDefault(message + "\n" + StringUtils2.getStackTraceString(error));
    }

    /**
     * Logs message; it does not throw.
     */
    public static void logMessage(java.lang.String message) {
        AppLog.errorDefault(message);
    }

    /**
     * The Shizuku server's answer to the app's access request (requestCode, grantResult), as the
     * listener registered in ShizukuClient gets it: once granted, the file service is bound.
     */
    public static void dispatch(int requestCode, int grantResult) {
        if (grantResult == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            ShizukuClient.connect();
        }
    }

    /**
     * The cast to T is erased, so a checked exception escapes without a throws clause. It never
     * returns; the RuntimeException return type only lets callers write "throw sneaky(e)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
