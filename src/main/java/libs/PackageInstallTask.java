package libs;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Installs or removes the selected package files on a worker thread (see
 * {@link PackageHelper#install(HashSet, boolean, Callback)}). Progress goes to a notification
 * under the request id; each finished file goes to the observer and a queued one to the
 * callback.
 */
public final class PackageInstallTask implements Runnable {
    /** The notification request id of the progress. */
    public final byte requestId;
    public final Set files;
    public final Action3 observer;
    public final Action3 callback;
    public final boolean install;

    public PackageInstallTask(byte requestId, Set files, Action3 observer, Action3 callback, boolean install) {
        this.requestId = requestId;
        this.files = files;
        this.observer = observer;
        this.callback = callback;
        this.install = install;
    }

    @Override
    public void run() {
        try {
            PackageHelper.install(new HashSet(files), install, new InstallTask(install, requestId, new HashMap(), observer, callback));
        } catch (Throwable e) {
            AppLog.errorTagged("PACKAGES", StringUtils2.describe(e));
        }
    }
}
