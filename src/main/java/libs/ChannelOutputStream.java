/*
 * Adapts a DataChannel to OutputStream. Each write goes to the channel either with a timeout,
 * through writeBuffer, or without one, through writeBytes. close asks the channel to close its
 * output.
 */
package libs;

import java.io.OutputStream;
import java.nio.ByteBuffer;

public final class ChannelOutputStream extends OutputStream {
    public DataChannel channel;
    public boolean closed;
    public int timeout;

    @Override
    public final void close() {
        // Closing is done under the channel lock, at most once, and only while the channel is open
        // and has not yet sent a close.
        synchronized (this.channel) {
            if (!this.closed && !this.channel.isClosed() && !this.channel.sentClose) {
                this.channel.closeOutput();
                // Set only after closeOutput returns, so if closeOutput throws, closed stays false
                // and a later close can try again.
                this.closed = true;
            }
        }
    }

    @Override
    public final void write(byte[] b, int o, int l) {
        synchronized (this) {
            int to = this.timeout;

            // A timeout of zero or more takes the timed path; only negative values such as -1 use
            // the untimed writeBytes.
            if (to > -1) {
                this.channel.writeBuffer(ByteBuffer.wrap(b, o, l), to);
            } else {
                this.channel.writeBytes(o, l, b);
            }
        }
    }

    @Override
    public final void write(int b) {
        synchronized (this) {
            int to = this.timeout;

            if (to > -1) {
                // The cast keeps only the low eight bits of b, as OutputStream.write(int)
                // requires.
                this.channel.writeBuffer(ByteBuffer.wrap(new byte[]{(byte) b}, 0, 1), to);
            } else {
                this.channel.writeBytes(0, 1, new byte[]{(byte) b});
            }
        }
    }
}
