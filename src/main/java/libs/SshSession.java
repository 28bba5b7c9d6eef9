package libs;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.NamedResource;
import org.apache.sshd.common.compression.BuiltinCompressions;
import org.apache.sshd.common.config.keys.FilePasswordProvider;
import org.apache.sshd.common.util.security.SecurityUtils;
import org.apache.sshd.common.util.net.SshdSocketAddress;
import org.apache.sshd.core.CoreModuleProperties;

/**
 * One SSH client connection (RFC 4253 transport, RFC 4252 user authentication, RFC 4254
 * channels), carried by the Apache MINA SSHD client: connect, check the host key with the added
 * verifiers, log in, then open SFTP and command channels on it.
 */
public final class SshSession implements Closeable {

    /** The window size the session's channels get. */
    public static final class Transport {
        /** The session this transport carries. */
        public final SshSession session;
        /** Bytes the server may send on a channel before it must wait; 0 keeps the default. */
        public int windowSize;

        public Transport(SshSession session) {
            this.session = session;
        }
    }

    /** Whether the server has accepted a login. */
    public static final class AuthState {
        public volatile boolean authenticated;
    }

    public final SessionConfig config;
    public final Transport transport = new Transport(this);
    public final AuthState authState = new AuthState();
    /** The verifiers of the server's host key; the key is accepted when one of them accepts it. */
    public final ArrayList<SignatureChecker> verifiers = new ArrayList<SignatureChecker>();
    /** Connect and channel-open timeout in milliseconds. */
    public int connectTimeout;
    /**
     * The TCP socket, for tuning; the MINA client runs on NIO channels and gives none, so it stays
     * null and callers skip the tuning.
     */
    public Socket socket;
    /** The character set of remote file names. */
    public Charset remoteCharset = SshCharsets.DEFAULT;
    public boolean compression;
    /** Hears how the connection ends; set before connect. */
    public MediaItemHandler handler;
    public SshClient sshClient;
    public ClientSession client;

    public SshSession(SessionConfig config) {
        this.config = config;
    }

    /**
     * Reads the key pairs of an OpenSSH or PEM private key; passphrase unlocks an encrypted key.
     */
    public static Iterable<KeyPair> loadKeys(ContentSource key, String passphrase)
            throws IOException, GeneralSecurityException {
        try (InputStream in = key.stream()) {
            return SecurityUtils.loadKeyPairIdentities(null, NamedResource.ofName(key.getName()), in,
                    passphrase == null ? null : FilePasswordProvider.of(passphrase));
        }
    }

    /** Asks the server for zlib compression, used once logged in, on the next connect. */
    public void useCompression() {
        this.compression = true;
    }

    public void addHostKeyVerifier(SignatureChecker verifier) {
        this.verifiers.add(verifier);
    }

    public void setHandler(MediaItemHandler handler) {
        this.handler = handler;
    }

    /**
     * Connects to host:port and runs the key exchange, checking the host key with the verifiers.
     */
    public void connect(int port, final String host) throws IOException {
        connect(port, host, new InetSocketAddress(host, port));
    }

    /**
     * Connects through the open tunnel: the host key is checked as the jump target's, the
     * connection goes to the tunnel's local end.
     */
    public void connectVia(JumpChannel tunnel) throws IOException {
        SshdSocketAddress local = tunnel.localEnd();
        connect(tunnel.port, tunnel.host, new InetSocketAddress(local.getHostName(), local.getPort()));
    }

    /** Connects to address, checking the host key as host:port's. */
    private void connect(final int port, final String host, SocketAddress address) throws IOException {
        SshClient ssh = SshClient.setUpDefaultClient();
        if (compression) {
            List compressions = new ArrayList();
            compressions.add(BuiltinCompressions.delayedZlib);
            compressions.add(BuiltinCompressions.zlib);
            compressions.add(BuiltinCompressions.none);
            ssh.setCompressionFactories(compressions);
        }
        final ArrayList<SignatureChecker> checks = new ArrayList<SignatureChecker>(verifiers);
        ssh.setServerKeyVerifier((ClientSession session, SocketAddress remote, PublicKey key) -> {
            for (SignatureChecker check : checks) {
                if (check.verify(host, port, key)) {
                    return true;
                }
            }
            return false;
        });
        if (handler != null) {
            ssh.addSessionListener(handler);
        }
        ssh.start();
        this.sshClient = ssh;
        long timeout = Math.max(connectTimeout, 1);
        // The login name is given at authentication; the connection is made under the local one.
        this.client = ssh.connect(System.getProperty("user.name", "user"), address, null, null)
                .verify(timeout).getSession();
    }

    /** Throws unless the connection is open. */
    public void checkConnected() {
        if (!isConnected()) {
            throw new IllegalStateException("Not connected");
        }
    }

    public boolean isConnected() {
        ClientSession session = this.client;
        return session != null && session.isOpen();
    }

    /** Logs in as user with the key pairs. */
    public void authPublicKey(String user, Iterable<KeyPair> keys) throws IOException {
        checkConnected();
        client.setUsername(user);
        for (KeyPair key : keys) {
            client.addPublicKeyIdentity(key);
        }
        login();
    }

    /** Logs in as user with the password. */
    public void authPassword(String user, String password) throws IOException {
        checkConnected();
        client.setUsername(user);
        client.addPasswordIdentity(password);
        login();
    }

    /**
     * Logs in as user with the identities added so far; with none the server is asked with the
     * "none" method, which it accepts only for an account without password.
     */
    public void auth(String user, List<AuthMethod> methods) throws IOException {
        checkConnected();
        client.setUsername(user);
        login();
    }

    private void login() throws IOException {
        try {
            client.auth().verify(Math.max(connectTimeout, 1));
        } catch (IOException e) {
            // The server, still connected, refused every method offered: a wrong login.
            if (client.isOpen() && !client.isAuthenticated()) {
                throw new AuthException(e.getMessage());
            }
            throw e;
        }
        this.authState.authenticated = client.isAuthenticated();
    }

    /** Gives channels opened from now on the window size chosen in transport. */
    public void prepareChannel() {
        int window = this.transport.windowSize;
        if (window > 0) {
            CoreModuleProperties.WINDOW_SIZE.set(client, (long) window);
        }
    }

    /** Opens a session channel for one command. */
    public ClosableResource startSession() {
        return new ClosableResource(this);
    }

    @Override
    public void close() throws IOException {
        this.authState.authenticated = false;
        try {
            ClientSession session = this.client;
            if (session != null) {
                session.close(true);
            }
        } finally {
            SshClient ssh = this.sshClient;
            if (ssh != null) {
                ssh.stop();
            }
        }
    }
}
