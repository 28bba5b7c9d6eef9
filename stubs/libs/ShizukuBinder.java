package libs;

import android.os.IBinder;
import android.os.IInterface;

/**
 * A stand-in for Shizuku's server binder holder and its service interface: the binder the
 * Shizuku app hands over (null while none has arrived, which is always here, as the Shizuku
 * app is not part of this build), and the type the service proxy implements.
 */
public abstract class ShizukuBinder implements IInterface {
    /** The Shizuku server's binder, or null when Shizuku has not sent one. */
    public static volatile IBinder binder;

    /** The binder of the service, {@link #binder}. */
    @Override
    public IBinder asBinder() {
        return binder;
    }
}
