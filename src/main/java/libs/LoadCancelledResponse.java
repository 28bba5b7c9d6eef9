package libs;

/**
 * The LoadCancelled message of a cast receiver; nothing of it is kept beyond its type.
 */
public final class LoadCancelledResponse extends MessageState {
}
