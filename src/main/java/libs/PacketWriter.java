package libs;

/**
 * Checks the answers a client gave to the questions of keyboard-interactive authentication.
 */
public interface PacketWriter {

    /** Whether the answers (each prompt with its response) let the user in. */
    boolean verify(Prompt[] answers);
}
