/*
 * Receives progress values over Binder and passes each to a CommandCallback, returning the
 * callback's boolean answer to the sender.
 */
package libs;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ProgressListenerStub extends Binder implements IProgressListener {

    public final CommandCallback listener;

    public ProgressListenerStub(CommandCallback listener) {
        this.listener = listener;
        this.attachInterface(this, "moe.shizuku.api.IProgressListener");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onProgress(long progress) {
        return listener.onProgress(progress);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes 1 through 16777215 are the call transaction range and must carry the interface
        // token. Other codes skip the check and go to the base class.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface("moe.shizuku.api.IProgressListener");
        }

        if (code == 1) {
            long progress = data.readLong();
            boolean result = listener.onProgress(progress);
            // The reply holds a no-exception header followed by 1 for true or 0 for false, in the
            // order the caller reads them.
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        } else {
            return super.onTransact(code, data, reply, flags);
        }
    }
}
