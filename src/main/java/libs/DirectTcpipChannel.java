/*
 * Opens an SSH channel of type "direct-tcpip". The channel registers itself with its session when
 * constructed and keeps the remote host and port for the open request.
 */
package libs;

public final class DirectTcpipChannel extends BaseChannel {

    public final ConnectionParameters params;

    public DirectTcpipChannel(final ChannelManager session, final String hostName, final int port) {
        super(session, "direct-tcpip", null);
        session.register(this);
        this.params = new ConnectionParameters(hostName, port);
    }

    @Override
    public final SshPacket buildOpenRequest() {
        // After the base fields it appends the destination host string, the destination port, the
        // originator address "localhost" and the originator port 65535. This is the order the
        // direct-tcpip open message requires.
        final SshPacket buffer = super.buildOpenRequest();
        buffer.putBytes(0, params.remoteHost.getBytes(Charsets.DEFAULT).length, params.remoteHost.getBytes(Charsets.DEFAULT));
        buffer.putUInt32(params.remotePort);
        buffer.putBytes(0, "localhost".getBytes(Charsets.DEFAULT).length, "localhost".getBytes(Charsets.DEFAULT));
        buffer.putUInt32(65535L);
        return buffer;
    }

}
