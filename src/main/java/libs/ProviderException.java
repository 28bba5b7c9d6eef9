package libs;

import java.io.IOException;

/** Two sides of an SSH connection could not agree on an algorithm, or a negotiation packet was unreadable. */
public class ProviderException extends IOException {

    public ProviderException(String message) {
        super(message);
    }

    public ProviderException(Throwable cause) {
        super(cause);
    }
}
