package libs;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's own network addresses; see {@link NetworkUtils}.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    /** The IPv4 addresses of the interfaces that are up and not loopback, in interface order. */
    public static List<java.lang.String> getLocalAddresses() {
        return new ArrayList<>(NetworkUtils.getAddresses().keySet());
    }

    /** The first local IPv4 address, or null when the device has none. */
    public static java.lang.String getLocalAddress() {
        return NetworkUtils.getLocalIpAddress();
    }
}
