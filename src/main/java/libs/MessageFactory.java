package libs;

/**
 * Makes the SMB2 message held in bytes, such as the plain text of an encrypted message once it
 * is decrypted.
 */
public class MessageFactory {

    /** The message in {@code data}, its header read. */
    public NestedMessage create(byte[] data) {
        return new NestedMessage(data);
    }
}
