/*
 * A mutable holder that pairs a selectable channel with an attachment object and that channel's
 * ready-operation bits.
 */
package libs;

import java.nio.channels.SelectableChannel;

public final class ChannelAttachment {
    public SelectableChannel channel;
    public java.lang.Object attachment;
    public int readyOps;
}
