package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.BrowseActivity;

import java.util.ArrayList;

/**
 * Posted on the main thread when a USB drive's partitions are set up: the volume list is read
 * again so they show, and with open the first partition opens in a new tab of the browser. The
 * wait notice shown while setting up is taken away. Nothing happens when the setup thread was
 * interrupted meanwhile.
 */
public final class UsbPartitionsTask implements Runnable {
    public final UsbHelper helper;
    public final Thread setupThread;
    public final ArrayList partitions;
    public final boolean open;
    public final boolean noticeShown;

    public UsbPartitionsTask(UsbHelper helper, Thread setupThread, ArrayList partitions, boolean open, boolean noticeShown) {
        this.helper = helper;
        this.setupThread = setupThread;
        this.partitions = partitions;
        this.open = open;
        this.noticeShown = noticeShown;
    }

    @Override
    public void run() {
        if (noticeShown) {
            new UsbStatusTask((byte) 1).run();
        }
        if (setupThread.isInterrupted() || partitions.isEmpty()) {
            return;
        }
        AppImpl.helper.refreshVolumes();
        String first = ((DiskPartition) partitions.get(0)).label;
        BaseActivity activity = AppContext.currentActivity;
        if (open && first != null && activity instanceof BrowseActivity) {
            BrowseActivity browser = (BrowseActivity) activity;
            if (browser.bookmarksDrawer != null) {
                browser.bookmarksDrawer.openTab(first, false, null, false, false);
            }
        }
    }
}
