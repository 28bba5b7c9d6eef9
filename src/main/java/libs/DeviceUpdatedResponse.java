package libs;

/**
 * The DeviceUpdated message of a cast receiver; nothing of it is kept beyond its type.
 */
public final class DeviceUpdatedResponse extends MessageState {
}
