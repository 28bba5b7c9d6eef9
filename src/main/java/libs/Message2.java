package libs;

/**
 * A message that can write itself to a buffer for sending.
 */
public interface Message2 {

    /**
     * Writes the whole message, header and body, at the buffer's write position.
     */
    void serialize(OutputBuffer outputBuffer);
}
