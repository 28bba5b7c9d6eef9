package libs;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.sshd.client.channel.ChannelExec;

/**
 * A session channel of an SSH connection that runs one command (RFC 4254, 6.5). input, what the
 * command prints, may be taken before exec and is read once exec has started the command;
 * output, its standard input, is there once exec has run.
 */
public final class ClosableResource implements Closeable {

    public final SshSession session;
    /** What the command writes to its standard output. */
    public final InputStream input = new InputStream() {
        @Override
        public int read() throws IOException {
            return started().read();
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return started().read(b, off, len);
        }

        @Override
        public int available() throws IOException {
            return started().available();
        }
    };
    /** The command's standard input; set by exec. */
    public OutputStream output;
    public ChannelExec channel;

    public ClosableResource(SshSession session) {
        this.session = session;
    }

    /** The command's standard output; the command must have been started. */
    private InputStream started() throws IOException {
        ChannelExec exec = this.channel;
        if (exec == null) {
            throw new IOException("channel is not opened");
        }
        return exec.getInvertedOut();
    }

    /** Starts the command, waiting at most the session's connect timeout for the channel. */
    public void exec(String command) throws IOException {
        session.checkConnected();
        session.prepareChannel();
        ChannelExec exec = session.client.createExecChannel(command);
        try {
            exec.open().verify(Math.max(session.connectTimeout, 1));
        } catch (IOException | RuntimeException e) {
            exec.close(true);
            throw e;
        }
        this.channel = exec;
        this.output = exec.getInvertedIn();
    }

    @Override
    public void close() throws IOException {
        ChannelExec exec = this.channel;
        if (exec != null) {
            exec.close(false);
        }
    }
}
