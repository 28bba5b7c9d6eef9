package libs;

/**
 * A receiver's LaunchStatus answer; nothing of it is kept beyond its type.
 */
public final class LaunchStatusResponse extends MessageState {
}
