package libs;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * A stand-in for Shizuku's client proxy of its server service ("moe.shizuku.server.IShizukuService").
 * It holds the server's binder; as no Shizuku server is part of this build, the user-service
 * requests are refused with a RemoteException.
 */
public final class ShizukuBinderProxy extends ShizukuBinder {
    /** The server's binder, the one the Shizuku app sent. */
    public final IBinder remote;

    public ShizukuBinderProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** Asks the server to start the user service that args describes; refused here. */
    public void addUserService(Object connection, Bundle args) throws RemoteException {
        throw new RemoteException("Shizuku is not available");
    }

    /** Asks the server to stop the user service that args describes; refused here. */
    public void removeUserService(Object connection, Bundle args) throws RemoteException {
        throw new RemoteException("Shizuku is not available");
    }
}
