package libs;

/**
 * The Close message of a cast receiver; nothing of it is kept beyond its type.
 */
public final class CloseResponse extends MessageState {
}
