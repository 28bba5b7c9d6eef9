package libs;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls an {@link IProgressListener} that lives in another process through its binder.
 */
public final class ProgressListenerProxy implements IProgressListener {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** Transaction 1 with the progress; a nonzero answer means go on. */
    @Override
    public boolean onProgress(long progress) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("moe.shizuku.api.IProgressListener");
            data.writeLong(progress);
            remote.transact(1, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
