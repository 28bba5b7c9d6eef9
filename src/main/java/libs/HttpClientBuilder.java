package libs;

import java.net.Proxy;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * The HTTP client itself, made from the settings an {@link HttpClient} collected. It is fixed
 * once made: to change a setting, copy it into a new {@link HttpClient}, change that and make a
 * new client from it.
 */
public final class HttpClientBuilder {

    /** The protocols a client speaks unless told otherwise: HTTP/2, then HTTP/1.1. */
    public static final List DEFAULT_PROTOCOLS =
            Collections.unmodifiableList(Arrays.asList(HttpProtocol.HTTP_2, HttpProtocol.HTTP_1_1));

    /**
     * The connections a client makes unless told otherwise: TLS 1.3 or 1.2 with the socket's own
     * cipher suites and TLS extensions, or plain text.
     */
    public static final List DEFAULT_CONNECTION_SPECS =
            Collections.unmodifiableList(Arrays.asList(modernTls(), cleartext()));

    public final FileOperation dispatcher;
    public final Proxy proxy;
    public final List protocols;
    public final List connectionSpecs;
    /** Both lists are copies, unmodifiable, so later changes to the settings do not show here. */
    public final List interceptors;
    public final List networkInterceptors;
    public final MultiTypeHolder connectionPool;
    public final ProxySelector proxySelector;
    public final CookieJar cookieJar;
    public final SocketFactory socketFactory;
    public final SSLSocketFactory sslSocketFactory;
    public final RequestBody certificateCleaner;
    public final HostnameVerifier hostnameVerifier;
    public final CertificatePinner certificatePinner;
    public final Authenticator2 proxyAuthenticator;
    public final Authenticator2 authenticator;
    public final DocumentPartProcessor routeDatabase;
    public final Errors dns;
    public final boolean followSslRedirects;
    public final boolean followRedirects;
    public final boolean retryOnConnectionFailure;
    public final int connectTimeout;
    public final int readTimeout;
    public final int writeTimeout;

    /** Makes the listener of each call: every call gets the one that reports nothing. */
    public final Asn1Tag eventListenerFactory = Asn1Tag.NONE;

    /** Takes every setting of settings. */
    public HttpClientBuilder(HttpClient settings) {
        this.dispatcher = settings.dispatcher;
        this.proxy = settings.proxy;
        this.protocols = settings.protocols;
        this.connectionSpecs = settings.connectionSpecs;
        this.interceptors = Collections.unmodifiableList(new ArrayList(settings.interceptors));
        this.networkInterceptors = Collections.unmodifiableList(new ArrayList(settings.networkInterceptors));
        this.connectionPool = settings.connectionPool;
        this.proxySelector = settings.proxySelector;
        this.cookieJar = settings.cookieJar;
        this.socketFactory = settings.socketFactory;
        this.sslSocketFactory = settings.sslSocketFactory;
        this.certificateCleaner = settings.certificateCleaner;
        this.hostnameVerifier = settings.hostnameVerifier;
        this.certificatePinner = settings.certificatePinner;
        this.proxyAuthenticator = settings.proxyAuthenticator;
        this.authenticator = settings.authenticator;
        this.routeDatabase = settings.routeDatabase;
        this.dns = settings.dns;
        this.followSslRedirects = settings.followSslRedirects;
        this.followRedirects = settings.followRedirects;
        this.retryOnConnectionFailure = settings.retryOnConnectionFailure;
        this.connectTimeout = settings.connectTimeout;
        this.readTimeout = settings.readTimeout;
        this.writeTimeout = settings.writeTimeout;
    }

    private static ConnectionSpec modernTls() {
        ConnectionSpec.Builder builder = new ConnectionSpec.Builder();
        builder.tls = true;
        builder.setTlsVersions("TLSv1.3", "TLSv1.2");
        builder.supportsTlsExtensions = true;
        return new ConnectionSpec(builder);
    }

    private static ConnectionSpec cleartext() {
        return new ConnectionSpec(new ConnectionSpec.Builder());
    }
}
