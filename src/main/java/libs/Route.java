/*
 * Value object for one way to reach a server, made of the HttpClient address, the proxy and the
 * resolved socket address, and compared and hashed on all three.
 */
package libs;

import java.net.InetSocketAddress;
import java.net.Proxy;

public final class Route {
    public final HttpClient address;
    public final Proxy proxy;
    public final InetSocketAddress socketAddress;

    public Route(HttpClient address, Proxy proxy, InetSocketAddress socketAddress) {
        // Only the socket address is checked for null here, yet requiresTunnel, equals and
        // hashCode all dereference the address and the proxy too.
        if (socketAddress == null) {
            Preconditions.throwNullPointer("inetSocketAddress == null");
            throw null;
        }
        this.address = address;
        this.proxy = proxy;
        this.socketAddress = socketAddress;
    }

    public final boolean requiresTunnel() {
        // A tunnel is needed for TLS through an HTTP proxy, which means the address has an SSL
        // socket factory and the proxy type is HTTP.
        return this.address.sslSocketFactory != null && this.proxy.type() == Proxy.Type.HTTP;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Route) {
            Route route = (Route) obj;
            if (route.address.equals(this.address) && route.proxy.equals(this.proxy) && route.socketAddress.equals(this.socketAddress)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // This is 31-based folding seeded with 17 (17 * 31 = 527), over the same three fields that
        // equals compares.
        return ((((this.address.hashCode() + 527) * 31) + this.proxy.hashCode()) * 31) + this.socketAddress.hashCode();
    }

    @Override
    public final String toString() {
        return "Route{" + this.socketAddress + "}";
    }
}
