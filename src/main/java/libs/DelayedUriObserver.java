/*
 * Content observer whose behaviour depends on mode. Mode 0 also receives its own notifications.
 * Mode 1 records changed URIs with their flags and schedules one delayed refresh. Other modes keep
 * the base behaviour.
 */
package libs;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import java.util.HashMap;

public final class DelayedUriObserver extends ContentObserver {
    public final byte mode;

    public DelayedUriObserver(Handler handler, byte mode) {
        super(handler);
        this.mode = mode;
    }

    @Override
    public boolean deliverSelfNotifications() {
        switch (this.mode) {
            case 0:
                return true;
            default:
                return super.deliverSelfNotifications();
        }
    }

    @Override
    public void onChange(boolean z, Uri uri) {
        switch (this.mode) {
            case 1:
                // Without flags, mode 1 goes through the flagged overload with flags 0, so the URI
                // is still recorded and the refresh is rescheduled.
                onChange(z, uri, 0);
                return;
            default:
                super.onChange(z, uri);
                return;
        }
    }

    @Override
    public void onChange(boolean z, Uri uri, int i) {
        switch (this.mode) {
            case 1:
                // A null URI is ignored: nothing is cached and no refresh is scheduled.
                if (uri != null) {
                    HashMap hashMap = FolderMetadataCache.tempCache;
                    synchronized (hashMap) {
                        Integer num2 = (Integer) hashMap.get(uri.toString());
                        if (num2 != null) {
                            // Flags for the same URI accumulate by OR, so flags 1 and then 4 leave
                            // 5 stored.
                            i = num2.intValue() | i;
                        }
                        hashMap.put(uri.toString(), Integer.valueOf(i));
                    }
                    // Coalesce bursts of changes into one delayed run
                    AppContext.handler.removeCallbacks(FolderMetadataCache.pendingAction);
                    // Each change restarts the one-second wait, so pendingAction runs once, one
                    // second after the last change in a burst.
                    AppContext.handler.postDelayed(FolderMetadataCache.pendingAction, 1000);
                    return;
                }
                return;
            default:
                super.onChange(z, uri, i);
                return;
        }
    }
}
