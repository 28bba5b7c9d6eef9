package libs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.DigestException;
import java.security.SignatureException;

/**
 * Throws the exception each failed check calls for, with its message. An instance maps the
 * elements of a document part (kind 23: a relationship element to its type and target).
 */
public final class Checks implements ValueMapper {
    public final byte kind;

    private Checks() {
        this.kind = 0;
    }

    public Checks(byte kind) {
        this.kind = kind;
    }

    /** A relationships:Relationship element as an entry of its Type to its Target. */
    @Override
    public Object apply(Object element) {
        DocxElement relationship = (DocxElement) element;
        return new MapEntry(relationship.getAttribute("Type"), relationship.getAttribute("Target"));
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

    /** An XMP schema namespace must be named: an empty or null one fails with code 4. */
    public static void requireNamespace(String uri) throws MetadataException {
        if (uri == null || uri.length() == 0) {
            throw new MetadataException("Empty schema namespace URI", 4);
        }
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
