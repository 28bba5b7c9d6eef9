package libs;

import android.net.Uri;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Makes links through which the app's local HTTP server serves files. With network set, links use
 * the device's address on the local network so other devices can follow them; otherwise they
 * point at the loopback address.
 */
public final class LinkProvider {
    public final String baseUrl;

    /**
     * Extensions (lower case) of the subtitle files the player reads; files beside a video with
     * one of them are offered to players with it.
     */
    public static final Set<String> SUBTITLE_EXTENSIONS = new HashSet<>(Arrays.asList(
            "ass", "ssa", "stl", "ttml", "scc", "vtt", "srt", "lrc", "smi"));

    public LinkProvider(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * network picks the LAN address, start brings the local server up first (the shared one,
     * {@link MediaSource#serverBase}), secure uses https; null where the server can't start. Every
     * link carries the port the local server listens on ({@link LocalServer#port2}).
     */
    public static LinkProvider obtain(boolean network, boolean start, boolean secure) {
        try {
            if (start) {
                MediaSource.serverBase();
            }
        } catch (java.io.IOException e) {
            return null;
        }
        String host = network ? lanAddress() : "127.0.0.1";
        return new LinkProvider((secure ? "https://" : "http://") + host + ":" + LocalServer.port2);
    }

    /** Same as {@link #obtain}. */
    public static LinkProvider get(boolean network, boolean start, boolean secure) {
        return obtain(network, start, secure);
    }

    /**
     * The first site-local IPv4 address of an interface that is up, or the loopback address.
     */
    public static String lanAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && address.isSiteLocalAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable ignored) {
            // no usable interface: the loopback address is used
        }
        return "127.0.0.1";
    }

    /**
     * The link for a file: the base URL and the file's path, each segment encoded.
     */
    public String linkFor(FileInfo file) {
        String path = file.path == null ? "" : file.path;
        return baseUrl + Uri.encode(path.startsWith("/") ? path : "/" + path, "/");
    }

    public String urlFor(FileInfo file) {
        return linkFor(file);
    }
}
