package libs;

import com.fenbemex.AppImpl;

/**
 * Run on an activity's UI thread once a USB storage under path is detached: the storage list is
 * read again so the gone volume leaves the screens.
 */
public final class DetachTask implements Runnable {
    public final ActivityRef ref;
    public final String path;
    public final byte KIND;

    public DetachTask(ActivityRef ref, String path, byte kind) {
        this.ref = ref;
        this.path = path;
        this.KIND = kind;
    }

    @Override
    public void run() {
        AppLog.infoTagged("UsbHelper", "Detached > " + path);
        AppImpl.helper.invalidateVolumes();
    }
}
