package libs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Network helpers of the servers and explorers: the device's own IPv4 addresses, connection
 * state, and parsing or resolving of host names and addresses.
 */
public final class NetworkUtils {

    /** A dotted IPv4 address, each part 0-255. */
    public static final Pattern ADDRESS_PATTERN = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /** A host name made of dot-separated labels of letters, digits and hyphens. */
    private static final Pattern HOST_PATTERN = Pattern.compile(
            "^(?=.{1,253}$)([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*\\.?$");

    private NetworkUtils() {
    }

    /** True when the system reports an active network that is connected. */
    public static boolean isConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the active network of the app's context is a connected Wi-Fi or Ethernet one. */
    public static boolean isWifiConnected() {
        Context context = AppContext.context;
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET);
    }

    /**
     * The IPv4 addresses of the interfaces that are up and not loopback, in interface order:
     * keys are the addresses, values the interface names.
     */
    public static LinkedHashMap<String, String> getAddresses() {
        LinkedHashMap<String, String> addresses = new LinkedHashMap<>();
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) continue;
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        addresses.put(address.getHostAddress(), nif.getName());
                    }
                }
            }
        } catch (Throwable e) {
            AppLog.errorThrowableDefault(e);
        }
        return addresses;
    }

    /**
     * How much an interface is preferred when one must be picked, by its name: wired (eth) 3,
     * Wi-Fi (wlan) 2, mobile data (rmnet, ccmni) 1, anything else 0.
     */
    public static int priority(String name) {
        if (name == null) {
            return 0;
        }
        if (name.startsWith("eth")) {
            return 3;
        }
        if (name.startsWith("wlan")) {
            return 2;
        }
        return name.startsWith("rmnet") || name.startsWith("ccmni") ? 1 : 0;
    }

    /**
     * This device's addresses on its local networks, one entry per IPv4 address of an interface
     * that is up, in interface order; see {@link #getAddresses()}.
     */
    public static ArrayList<HostEntry> getLocalHosts() {
        ArrayList<HostEntry> hosts = new ArrayList<>();
        for (java.util.Map.Entry<String, String> entry : getAddresses().entrySet()) {
            hosts.add(new HostEntry(entry.getKey(), entry.getValue()));
        }
        return hosts;
    }

    /** The local addresses by interface name; see {@link #getAddresses()}. */
    public static HashMap<String, String> localAddresses() {
        return getAddresses();
    }

    /** The first local IPv4 address, or null when the device has none. */
    public static String getLocalIpAddress() {
        LinkedHashMap<String, String> addresses = getAddresses();
        return addresses.isEmpty() ? null : addresses.keySet().iterator().next();
    }

    /** See {@link #getLocalIpAddress()}. */
    public static String getLocalIp() {
        return getLocalIpAddress();
    }

    /** True for a dotted IPv4 address. */
    public static boolean isIpAddress(String text) {
        return text != null && ADDRESS_PATTERN.matcher(text.trim()).matches();
    }

    /** True for an IPv4 address or a well-formed host name. */
    public static boolean isValidHost(String text) {
        if (text == null) return false;
        String host = text.trim();
        return isIpAddress(host) || HOST_PATTERN.matcher(host).matches();
    }

    /**
     * The address of the first four decimal parts (as in an FTP PORT argument), or null when
     * there are fewer or one is not a byte.
     */
    public static InetAddress parseAddress(String[] parts) {
        if (parts == null || parts.length < 4) return null;
        byte[] bytes = new byte[4];
        try {
            for (int i = 0; i < 4; i++) {
                int value = Integer.parseInt(parts[i].trim());
                if (value < 0 || value > 255) return null;
                bytes[i] = (byte) value;
            }
            return InetAddress.getByAddress(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    /** The IP address of a host name, or null when it cannot be resolved. */
    public static String resolveHostname(String host) {
        if (host == null || host.trim().length() == 0) return null;
        try {
            return InetAddress.getByName(host.trim()).getHostAddress();
        } catch (Throwable e) {
            return null;
        }
    }

    /** The IP address of a host name (such as a ".local" one), or the host itself when unresolved. */
    public static String resolveHost(String host) {
        String address = resolveHostname(host);
        return address != null ? address : host;
    }

    /** See {@link #resolveHost(String)}. */
    public static String resolveLocal(String host) {
        return resolveHost(host);
    }

    /** The IP address of "host" or "host:port", without the port; null when unresolved. */
    public static String resolveAddress(String address) {
        if (address == null) return null;
        String host = address.trim();
        int colon = host.lastIndexOf(':');
        if (colon >= 0 && host.indexOf(':') == colon) host = host.substring(0, colon);
        return resolveHostname(host);
    }

    /** Twelve hex digits (with or without separators) as "AA:BB:CC:DD:EE:FF". */
    public static String normalizeMac(String mac) {
        String digits = mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder(17);
        for (int i = 0; i + 1 < digits.length(); i += 2) {
            if (sb.length() > 0) sb.append(':');
            sb.append(digits, i, i + 2);
        }
        return sb.toString();
    }
}
