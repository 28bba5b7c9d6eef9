package libs;

/**
 * What carries a USB mass storage device's transfers once its connection is open; the device
 * keeps the one it was given.
 */
public interface DeviceHandler {
}
