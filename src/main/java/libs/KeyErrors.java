package libs;

import java.security.InvalidKeyException;

/**
 * Reports a key that cannot be used: throws an {@link InvalidKeyException} with the message.
 */
public final class KeyErrors {

    private KeyErrors() {
    }

    public static void raise(java.lang.String message) {
        KeyErrors.<RuntimeException>sneakyThrow(new InvalidKeyException(message));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
