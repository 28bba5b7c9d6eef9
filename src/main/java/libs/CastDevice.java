package libs;

/**
 * A device of a cast speaker group, as a multizone status lists it.
 */
public final class CastDevice {
    public String name;
    public String deviceId;
    public int capabilities;
}
