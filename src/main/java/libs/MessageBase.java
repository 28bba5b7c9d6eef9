package libs;

/**
 * An exception that carries only its message.
 */
public class MessageBase extends Exception {

    public MessageBase(String message) {
        super(message);
    }
}
