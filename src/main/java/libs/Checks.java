package libs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.DigestException;
import java.security.SignatureException;

/** Throws the exception each failed check calls for, with its message. */
public final class Checks {

    private Checks() {
    }

    public static void nullPointer(String message) {
        throw new NullPointerException(message);
    }

    /** A JSON value that is not of the expected type. */
    public static void check(Class expected, String message) {
        throw new IllegalArgumentException(message + "expected " + expected.getName());
    }

    /** A state the value does not allow: message followed by the value. */
    public static void fail(Object value, String message) {
        throw new IllegalStateException(message + value);
    }

    public static void failState(String message) {
        throw new IllegalStateException(message);
    }

    public static void failArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void wrapIo(IOException e) {
        throw new UncheckedIOException(e);
    }

    public static void failSigning(String message) throws SignatureException {
        throw new SignatureException(message);
    }

    /** No digest could be had: both causes in the message. */
    public static void failDigest(String message, Object firstError, String middle, Object secondError) throws DigestException {
        throw new DigestException(message + firstError + middle + secondError);
    }
}
