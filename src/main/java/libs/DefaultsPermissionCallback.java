package libs;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs once storage permission was asked for: then loads the default folders and categories on
 * a worker thread, as DefaultsLoader does.
 */
public final class DefaultsPermissionCallback implements Runnable {
    public final DefaultsLoader loader;

    public DefaultsPermissionCallback(UriDatabase database, Activity activity, boolean tabs, AtomicBoolean clearAll, boolean addHomeEntries) {
        this.loader = new DefaultsLoader(database, activity, tabs, clearAll, addHomeEntries);
    }

    @Override
    public void run() {
        new InterruptibleThread(loader).start();
    }
}
