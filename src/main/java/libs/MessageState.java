package libs;

/**
 * A message received from a cast receiver, decoded by CipherSpec3.parseMessage; each response
 * type is a subclass.
 */
public abstract class MessageState {
}
