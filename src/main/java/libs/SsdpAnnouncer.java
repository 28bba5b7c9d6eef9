package libs;

import java.net.DatagramPacket;

/**
 * Stands for the embedded UPnP stack's advertiser thread of the DLNA media server: it answers the
 * M-SEARCH requests the device queues on {@link #pendingList}, in arrival order, and announces the
 * device alive again before its announcement runs out, until it is interrupted.
 */
public final class SsdpAnnouncer extends ThreadHolder {
    /** How often, in milliseconds, the device is announced again: well inside its max-age. */
    public static final long ANNOUNCE_INTERVAL = MediaServerDevice.MAX_AGE * 1000L / 4;

    public final SearchContext context;

    public SsdpAnnouncer(SearchContext context) {
        super("Cyber.SSDPAdvertiser/%d", context.port);
        this.context = context;
    }

    @Override
    public void execute() {
        long nextAnnounce = System.currentTimeMillis() + ANNOUNCE_INTERVAL;
        try {
            while (!Thread.currentThread().isInterrupted()) {
                DatagramPacket request = null;
                synchronized (this.pendingList) {
                    if (this.pendingList.isEmpty()) {
                        long wait = nextAnnounce - System.currentTimeMillis();
                        if (wait > 0) {
                            this.pendingList.wait(wait);
                        }
                    }
                    if (!this.pendingList.isEmpty()) {
                        request = (DatagramPacket) this.pendingList.remove(0);
                    }
                }
                MediaServerDevice device = this.context.device;
                if (device == null) {
                    continue;
                }
                if (request != null) {
                    device.answerSearch(request);
                }
                if (System.currentTimeMillis() >= nextAnnounce) {
                    device.announce(true);
                    nextAnnounce = System.currentTimeMillis() + ANNOUNCE_INTERVAL;
                }
            }
        } catch (InterruptedException e) {
            // stopping the server interrupts the thread
        }
    }
}
