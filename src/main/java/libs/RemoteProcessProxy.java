package libs;

import android.os.IBinder;

/**
 * A RemoteProcess living in another process; calls go through the binder it holds.
 */
public final class RemoteProcessProxy implements RemoteProcess {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
