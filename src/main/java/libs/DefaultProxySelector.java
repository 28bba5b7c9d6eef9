package libs;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * The proxy selector a client falls back to when the platform has none: every address is reached
 * directly.
 */
public final class DefaultProxySelector extends ProxySelector {

    /**
     * Always the direct connection.
     *
     * @throws IllegalArgumentException when uri is null
     */
    @Override
    public final List<Proxy> select(URI uri) {
        if (uri == null) {
            throw new IllegalArgumentException("uri must not be null");
        }
        return Collections.singletonList(Proxy.NO_PROXY);
    }

    /**
     * A direct connection has no proxy to mark as failed, so there is nothing to record.
     */
    @Override
    public final void connectFailed(URI uri, SocketAddress address, IOException failure) {
        // No proxy is ever chosen, so no choice needs changing.
    }
}
