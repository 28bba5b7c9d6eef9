package libs;

/**
 * The LoadFailed message of a cast receiver; nothing of it is kept beyond its type.
 */
public final class LoadFailedResponse extends MessageState {
}
