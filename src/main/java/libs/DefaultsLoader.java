package libs;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;

/** Puts the default folders and categories into the database, off the main thread. */
public final class DefaultsLoader implements Runnable {
    public final UriDatabase database;
    public final Activity activity;
    public final boolean tabs;
    public final AtomicBoolean clearAll;
    public final boolean addHomeEntries;

    public DefaultsLoader(UriDatabase database, Activity activity, boolean tabs, AtomicBoolean clearAll, boolean addHomeEntries) {
        this.database = database;
        this.activity = activity;
        this.tabs = tabs;
        this.clearAll = clearAll;
        this.addHomeEntries = addHomeEntries;
    }

    @Override
    public void run() {
        database.insertDefaultUris(activity, tabs, clearAll, false, addHomeEntries);
    }
}
