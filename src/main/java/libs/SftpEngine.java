package libs;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.sshd.client.channel.ChannelSubsystem;

/**
 * The SSH channel an SFTP session runs over (RFC 4254, 6.5: a session channel with the "sftp"
 * subsystem), with the streams its packets travel on and the character set of its names.
 */
public final class SftpEngine implements Closeable {

    /** The sizes the server gave the channel. */
    public static final class Window {
        /** The largest packet the server takes on the channel. */
        public final int maxPacket;

        public Window(int maxPacket) {
            this.maxPacket = maxPacket;
        }
    }

    public final ChannelSubsystem channel;
    /** What the server sends. */
    public final InputStream in;
    /** What goes to the server. */
    public final OutputStream out;
    public final Window window;
    /** The character set of file names. */
    public final Charset charset;

    /** Opens the "sftp" subsystem on the session, waiting at most its connect timeout. */
    public SftpEngine(SshSession session) throws IOException {
        session.checkConnected();
        session.prepareChannel();
        this.channel = session.client.createSubsystemChannel("sftp");
        try {
            this.channel.open().verify(Math.max(session.connectTimeout, 1));
        } catch (IOException | RuntimeException e) {
            this.channel.close(true);
            throw e;
        }
        this.in = this.channel.getInvertedOut();
        this.out = this.channel.getInvertedIn();
        this.window = new Window((int) Math.min(Integer.MAX_VALUE, this.channel.getRemoteWindow().getPacketSize()));
        this.charset = session.remoteCharset;
    }

    @Override
    public void close() throws IOException {
        this.channel.close(false);
    }
}
