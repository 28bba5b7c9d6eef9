/*
 * Records the outcome of opening a set of channels, then wakes any threads waiting on this
 * object's monitor once the outcome is known. Each alias method just delegates to finish.
 */
package libs;

import java.io.IOException;
import java.nio.channels.spi.AbstractInterruptibleChannel;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class OpenResult {
    public boolean done = false;
    public boolean opened = false;
    public final ArrayList<ChannelHolder> channels = new ArrayList<>();

    public final synchronized void finish(boolean success) {
        this.done = true;
        this.opened = success;
        Iterator<ChannelHolder> it = this.channels.iterator();
        while (it.hasNext()) {
            AbstractInterruptibleChannel abstractInterruptibleChannel = it.next().channel;
            // On failure every held channel is closed and any close errors are swallowed. On
            // success the channels stay open and the list is left untouched.
            if (!this.opened) {
                if (HubUtils.isLoggable(5)) {
                    HubUtils.logInfo("Channel could not be opened");
                }
                try {
                    abstractInterruptibleChannel.close();
                } catch (IOException ignored) {
                }
            }
        }
        notifyAll();
    }

    /**
     * Other name of finish.
     */
    public final void closeChannels(boolean success) { finish(success); }

    /**
     * Other name of finish.
     */
    public final void complete(boolean success) { finish(success); }

    /** Same as {@link #finish}. */
    public final void setDone(boolean success) { finish(success); }
}
