package libs;

/**
 * The MultizoneStatus message of a cast receiver; nothing of it is kept beyond its type.
 */
public final class MultizoneStatusResponse extends MessageState {
}
