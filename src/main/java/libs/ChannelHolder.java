package libs;

import java.nio.channels.spi.AbstractInterruptibleChannel;

/**
 * A network channel waiting on an open attempt: OpenResult closes it when the attempt fails.
 */
public final class ChannelHolder {

    /** The socket or server socket channel. */
    public final AbstractInterruptibleChannel channel;

    public ChannelHolder(AbstractInterruptibleChannel channel) {
        this.channel = channel;
    }
}
