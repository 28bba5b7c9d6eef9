package libs;

import java.io.IOException;

import org.apache.sshd.common.util.net.SshdSocketAddress;

/**
 * A tunnel through an SSH session to a jump target (RFC 4254, 7.2: direct-tcpip). Writing the
 * open request to connection forwards a local port over the session to host:port; once openEvent
 * is done, a second SSH session can connect through it.
 */
public final class JumpChannel {

    /** The settings of the tunnel. */
    public static final class Config {
        /** How long the tunnel may take to open, in milliseconds. */
        public long timeout = 30000L;
    }

    /** Sends the open request over the session that carries the tunnel. */
    public final class Connection {
        /**
         * Opens the forwarding to target on a free local port; openEvent then gives the local
         * end, or the failure.
         */
        public void write(SshdSocketAddress target) {
            try {
                transport.session.checkConnected();
                openEvent.set(transport.session.client.startLocalPortForwarding(
                        new SshdSocketAddress("localhost", 0), target));
            } catch (Throwable e) {
                openEvent.fail(e);
            }
        }
    }

    public final SshSession.Transport transport;
    public final String host;
    public final int port;
    public final Config config = new Config();
    public final Connection connection = new Connection();
    /** The local end of the tunnel, once it is open. */
    public final PendingReply<SshdSocketAddress> openEvent = new PendingReply<SshdSocketAddress>();

    public JumpChannel(SshSession.Transport transport, String host, int port) {
        this.transport = transport;
        this.host = host;
        this.port = port;
    }

    /** The open request: the target the tunnel leads to. */
    public SshdSocketAddress buildOpenPacket() {
        return new SshdSocketAddress(host, port);
    }

    /** The local end of the open tunnel. */
    public SshdSocketAddress localEnd() throws IOException {
        return openEvent.await(config.timeout);
    }
}
