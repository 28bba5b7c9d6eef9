package libs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.lang.ref.Reference;

public class MiXServiceConnection implements ServiceConnection {

    /**
     * Reference to the service. If it's null, the service hasn't registered
     */
    public MixServiceBase service;

    public ServiceListener listener;

    /**
     * Work asked for while the service was not connected yet; it runs (see FileOperation#flush)
     * once the service connects, and is then dropped.
     */
    public FileOperation pendingTask;

    public final boolean isConnected() {
        return service != null;
    }

    public final boolean isBound() { return isConnected(); }

    @Override
    public final void onServiceConnected(ComponentName cn, IBinder binder) {
        // Binders of any other type are ignored: service keeps its value and the listener is not
        // called.
        if (binder instanceof WeakBinder) {
            WeakBinder b = (WeakBinder) binder;
            Reference r = b.service;
            // A missing or cleared reference leaves service null, so isConnected reports false.
            this.service = (r == null) ? null : (MixServiceBase) r.get();

            AppLog.debugFormat("MiXService", "CONNECTED", "Service registered: " + isConnected());
            if (!isConnected()) AppLog.debugTagged("MiXService", "Service Not Registered!!!");

            // The listener is called even when no service was obtained.
            if (listener != null) listener.onConnected();

            final FileOperation pending = pendingTask;
            if (pending != null && isConnected()) {
                pendingTask = null;
                pending.flush();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName cn) {
        /* Called if service's last known binder is no longer valid */
        service = null;
        AppLog.debugTagged("MiXService", "Service Disconnected");

        // The listener runs after service is cleared, so isConnected already returns false.
        if (listener != null) listener.onDisconnected();
    }
}
