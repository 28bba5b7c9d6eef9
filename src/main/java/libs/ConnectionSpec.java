package libs;

import java.util.Arrays;

import javax.net.ssl.SSLSocket;

/**
 * The TLS versions and cipher suites a secure connection may use; null lists leave the socket's
 * own choice in place.
 */
public final class ConnectionSpec {
    public final boolean tls;
    public final boolean supportsTlsExtensions;
    public final String[] cipherSuites;
    public final String[] tlsVersions;

    public ConnectionSpec(Builder builder) {
        this.tls = builder.tls;
        this.cipherSuites = builder.cipherSuites;
        this.tlsVersions = builder.tlsVersions;
        this.supportsTlsExtensions = builder.supportsTlsExtensions;
    }

    /**
     * True when the socket has at least one of the spec's protocols and cipher suites enabled.
     */
    public boolean isCompatible(SSLSocket socket) {
        if (!tls) {
            return false;
        }
        if (tlsVersions != null && !NetUtil.intersects(NetUtil.STRING_ORDER, tlsVersions, socket.getEnabledProtocols())) {
            return false;
        }
        return cipherSuites == null || NetUtil.intersects(CipherSuites.BY_NAME, cipherSuites, socket.getEnabledCipherSuites());
    }

    @Override
    public String toString() {
        if (!tls) {
            return "ConnectionSpec()";
        }
        return "ConnectionSpec(cipherSuites=" + (cipherSuites != null ? Arrays.toString(cipherSuites) : "[all enabled]")
                + ", tlsVersions=" + (tlsVersions != null ? Arrays.toString(tlsVersions) : "[all enabled]")
                + ", supportsTlsExtensions=" + supportsTlsExtensions + ")";
    }

    /**
     * Collects the settings of a spec.
     */
    public static final class Builder {
        public boolean tls;
        public boolean supportsTlsExtensions;
        public String[] cipherSuites;
        public String[] tlsVersions;

        /**
         * Only TLS specs name cipher suites; at least one is needed.
         */
        public Builder setCipherSuites(String... names) {
            if (!tls) {
                throw new IllegalStateException("no cipher suites for cleartext connections");
            }
            if (names.length == 0) {
                throw new IllegalArgumentException("At least one cipher suite is required");
            }
            this.cipherSuites = names.clone();
            return this;
        }

        /**
         * Only TLS specs name TLS versions; at least one is needed.
         */
        public Builder setTlsVersions(String... versions) {
            if (!tls) {
                throw new IllegalStateException("no TLS versions for cleartext connections");
            }
            if (versions.length == 0) {
                throw new IllegalArgumentException("At least one TLS version is required");
            }
            this.tlsVersions = versions.clone();
            return this;
        }
    }
}
