package libs;

/**
 * The DeviceAdded message of a cast receiver; nothing of it is kept beyond its type.
 */
public final class DeviceAddedResponse extends MessageState {
}
