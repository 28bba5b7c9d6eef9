package libs;

/**
 * The DeviceRemoved message of a cast receiver; nothing of it is kept beyond its type.
 */
public final class DeviceRemovedResponse extends MessageState {
}
