/*
 * Final fields are fixed once either constructor runs. The other fields, such as protocols,
 * connectionPool, proxy, cookieJar and the timeouts, stay open for callers to reassign. The two
 * interceptor lists are created with their fields, so each client owns its own list objects.
 */
package libs;

import java.net.Proxy;
import java.net.ProxySelector;
import java.util.ArrayList;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Mutable set of HTTP client settings, either filled with defaults or copied from a {@link HttpClientBuilder}.
 */
public final class HttpClient {

    /**
     * Created empty as the field is set up; the no-argument constructor never adds to them.
     */
    public final ArrayList interceptors = new ArrayList();
    public final ArrayList networkInterceptors = new ArrayList();
    public final FileOperation dispatcher;
    public java.util.List protocols;
    public final java.util.List connectionSpecs;
    public MultiTypeHolder connectionPool;
    public Proxy proxy;
    public final ProxySelector proxySelector;
    public CookieJar cookieJar;
    public final SocketFactory socketFactory;
    public SSLSocketFactory sslSocketFactory;
    public RequestBody certificateCleaner;
    public HostnameVerifier hostnameVerifier;
    public final CertificatePinner certificatePinner;
    public final Authenticator2 proxyAuthenticator;
    public Authenticator2 authenticator;
    public DocumentPartProcessor routeDatabase;
    public final Errors dns;
    public boolean followSslRedirects;
    public boolean followRedirects;
    public final boolean retryOnConnectionFailure;
    public int connectTimeout;
    public int readTimeout;
    public int writeTimeout;

    public HttpClient() {
        this.dispatcher = new FileOperation((byte) 7);
        // Assigns the shared default list object itself, not a private copy.
        this.protocols = HttpClientBuilder.DEFAULT_PROTOCOLS;
        this.connectionSpecs = HttpClientBuilder.DEFAULT_CONNECTION_SPECS;
        // The pool of idle connections (see Scheduler).
        this.connectionPool = new MultiTypeHolder(300L);
        // ProxySelector.getDefault() returns null when no system-wide selector is set, and
        // DefaultProxySelector is used in that case.
        ProxySelector proxySelector = ProxySelector.getDefault();
        this.proxySelector = proxySelector == null ? new DefaultProxySelector() : proxySelector;
        this.cookieJar = CookieJar.NO_COOKIES;
        this.socketFactory = SocketFactory.getDefault();
        this.hostnameVerifier = HostnameVerifiers.DEFAULT;
        this.certificatePinner = CertificatePinner.DEFAULT;
        this.proxyAuthenticator = Authenticator2.NONE;
        // Must come after the proxyAuthenticator assignment, because reading that field earlier
        // would give null. Both authenticators end up as the same NONE object.
        this.authenticator = this.proxyAuthenticator;
        this.routeDatabase = new DocumentPartProcessor((byte) 19);
        this.dns = Errors.SYSTEM;
        // proxy, sslSocketFactory and certificateCleaner are not set here, so they keep their
        // default of null.
        this.followSslRedirects = true;
        this.followRedirects = true;
        this.retryOnConnectionFailure = true;
        this.connectTimeout = 10000;
        this.readTimeout = 10000;
        this.writeTimeout = 10000;
    }

    public HttpClient(final HttpClientBuilder builder) {
        this.dispatcher = builder.dispatcher;
        this.proxy = builder.proxy;
        this.protocols = builder.protocols;
        this.connectionSpecs = builder.connectionSpecs;
        // addAll copies the builder's elements into this client's own lists, so later additions to
        // the builder's lists do not reach this client. Every other reference field, including
        // protocols and connectionSpecs, points at the same object the builder holds.
        this.interceptors.addAll(builder.interceptors);
        this.networkInterceptors.addAll(builder.networkInterceptors);
        this.connectionPool = builder.connectionPool;
        this.proxySelector = builder.proxySelector;
        this.cookieJar = builder.cookieJar;
        this.socketFactory = builder.socketFactory;
        this.sslSocketFactory = builder.sslSocketFactory;
        this.certificateCleaner = builder.certificateCleaner;
        this.hostnameVerifier = builder.hostnameVerifier;
        this.certificatePinner = builder.certificatePinner;
        this.proxyAuthenticator = builder.proxyAuthenticator;
        this.authenticator = builder.authenticator;
        this.routeDatabase = builder.routeDatabase;
        this.dns = builder.dns;
        this.followSslRedirects = builder.followSslRedirects;
        this.followRedirects = builder.followRedirects;
        this.retryOnConnectionFailure = builder.retryOnConnectionFailure;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
    }
}
