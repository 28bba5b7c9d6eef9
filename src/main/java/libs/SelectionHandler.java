/*
 * Runs one unit of work as a task. For a selection key it performs the channel's write and read
 * steps and then either cancels the key or posts a follow-up task. For incoming bytes it hands the
 * message to a callback target. The kind-0 constructor leaves target and payload null, so a caller
 * must set them to a SelectionKey and a ChannelState before run, while kind 1 gets both from its
 * constructor.
 */
package libs;

import java.io.IOException;
import java.nio.channels.SelectionKey;

/**
 * Kind 0 services a ready selection key, kind 1 processes one incoming SFTP message.
 */
public final class SelectionHandler extends AuthTask {

    /**
     * Set to 0 or 1 by the constructor used; run handles any value other than 0 as kind 1.
     */
    public final byte kind;

    /**
     * A SelectionKey for kind 0, the CallbackTarget for kind 1.
     */
    public Object target;

    /**
     * A ChannelState for kind 0, the message bytes for kind 1.
     */
    public Object payload;

    public SelectionHandler(TaskOwner marker) {
        super(marker);
        this.kind = 0;
    }

    public SelectionHandler(CallbackTarget callbackTarget, byte[] bArr) {
        // The parent receives the executor of the target's channel session.
        super(callbackTarget.channel.session.executor);
        this.kind = 1;
        this.target = callbackTarget;
        this.payload = bArr;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ChannelState channelState = (ChannelState) this.payload;
                SelectionKey selectionKey = (SelectionKey) this.target;
                boolean z = false;
                // Each readiness test is guarded by isValid, because SelectionKey throws
                // CancelledKeyException when asked about a cancelled key.
                if (selectionKey.isValid() && selectionKey.isWritable()) {
                    if (HubUtils.isLoggable(6)) {
                        HubUtils.trace(BuilderUtil.concat("Starting ", channelState.getName(), " WRITE"));
                    }
                    // z collects whether doWrite or doRead returned true; either one leads to the
                    // key being cancelled below.
                    z = false | channelState.doWrite();
                }
                if (selectionKey.isValid() && selectionKey.isReadable()) {
                    if (HubUtils.isLoggable(6)) {
                        HubUtils.trace(BuilderUtil.concat("Starting ", channelState.getName(), " READ"));
                    }
                    z |= channelState.doRead();
                }
                // If neither step returned true, a TaskRunner of kind 10 wrapping this handler is
                // posted to the channel's handler.
                if (z) {
                    selectionKey.cancel();
                    return;
                } else {
                    channelState.getHandler().post(new TaskRunner(this, (byte) 10));
                    return;
                }
            default:
                CallbackTarget callbackTarget = (CallbackTarget) this.target;
                try {
                    callbackTarget.processMessage((byte[]) this.payload);
                    return;
                } catch (IOException e) {
                    HubUtils.log(2, "Failed to process SFTP message", e);
                    callbackTarget.close();
                    return;
                }
        }
    }
}
