package libs;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS sockets whose peers are checked by a given trust manager, optionally presenting the client
 * certificate of a PKCS#12 key store. Every socket has all the TLS versions the platform supports
 * enabled (older Android versions support TLS 1.1 and 1.2 without enabling them); SSLv3 stays
 * off unless allowSsl3 is set.
 */
public final class SslSocketFactoryWrapper extends SSLSocketFactory {
    public final SSLSocketFactory delegate;
    public final boolean allowSsl3;

    /**
     * keySource, when not null and readable, holds a PKCS#12 key store without password whose key
     * is offered to servers that ask for a client certificate.
     */
    public SslSocketFactoryWrapper(X509TrustManager trustManager, ContentSource keySource, boolean allowSsl3)
            throws GeneralSecurityException, IOException {
        this.allowSsl3 = allowSsl3;
        KeyManager[] keyManagers = null;
        if (keySource != null && keySource.isReadable()) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = keySource.stream()) {
                keyStore.load(in, new char[0]);
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore, new char[0]);
            keyManagers = factory.getKeyManagers();
        }
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers, new TrustManager[]{trustManager}, null);
        this.delegate = context.getSocketFactory();
    }

    /** Enables the supported protocols on socket, as the class comment says. */
    private Socket configure(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            ArrayList<String> protocols = new ArrayList<>();
            for (String protocol : sslSocket.getSupportedProtocols()) {
                if (allowSsl3 || !"SSLv3".equals(protocol)) {
                    protocols.add(protocol);
                }
            }
            sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return configure(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket() throws IOException {
        return configure(delegate.createSocket());
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return configure(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return configure(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return configure(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return configure(delegate.createSocket(address, port, localAddress, localPort));
    }
}
