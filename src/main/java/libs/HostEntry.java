package libs;

/**
 * An address of this device on a local network, with the name of its interface.
 */
public final class HostEntry {
    /** The IPv4 address, dotted. */
    public final String address;
    /** The network interface's name. */
    public final String name;

    public HostEntry(String address, String name) {
        this.address = address;
        this.name = name;
    }

    @Override
    public String toString() {
        return name + " " + address;
    }
}
