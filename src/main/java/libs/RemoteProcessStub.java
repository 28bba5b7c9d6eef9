package libs;

import android.os.Binder;
import android.os.IBinder;

/**
 * The local side of a RemoteProcess: a binder that answers to RemoteProcess.DESCRIPTOR.
 */
public abstract class RemoteProcessStub extends Binder implements RemoteProcess {
    /** Transaction flags for calls on a remote process: plain two-way calls. */
    public static final int flags = 0;

    protected RemoteProcessStub() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
