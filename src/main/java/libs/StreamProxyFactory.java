package libs;

/**
 * Links through which the app's local HTTP server streams a file to a player, made by
 * {@link LinkProvider}.
 */
public final class StreamProxyFactory {
    public final LinkProvider links;

    public StreamProxyFactory(LinkProvider links) {
        this.links = links;
    }

    /** As {@link LinkProvider#obtain}: network picks the LAN address, secure uses https. */
    public static StreamProxyFactory getProxy(boolean network, boolean withPort, boolean secure) {
        return new StreamProxyFactory(LinkProvider.obtain(network, withPort, secure));
    }

    /** The link the server streams the file at. */
    public String toProxyUrl(FileInfo file) {
        return links.linkFor(file);
    }
}
