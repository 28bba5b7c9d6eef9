/*
 * Resets ServiceUtils with null arguments when the watched binder dies.
 */
package libs;

import android.os.IBinder;

public final class BinderDeathListener implements IBinder.DeathRecipient {
    @Override
    public final void binderDied() {
        ServiceUtils.reset(null, null);
    }
}
