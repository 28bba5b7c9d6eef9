package libs;

import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * A stand-in for the Shizuku client's state: the server binder (none ever arrives in this
 * build, so it stays null), whether the app was granted access, and the listeners told when the
 * binder comes or goes.
 */
public final class ServiceUtils {
    /** The Shizuku server's binder, or null. */
    public static volatile IBinder binder = ShizukuBinder.binder;
    /** Whether the server granted this app access; kept once true. */
    public static volatile boolean serviceAlive;
    public static final Object listenerLock = new Object();
    /** The listeners of the binder (Handle objects of the app); guarded by {@link #listenerLock}. */
    public static final List<Object> listeners = new ArrayList<>();
    private static ShizukuBinderProxy service;

    private ServiceUtils() {
    }

    /** The proxy of the server service over {@link #binder}, made again when the binder changed. */
    public static synchronized ShizukuBinder getService() {
        IBinder current = binder;
        if (service == null || service.remote != current) {
            service = new ShizukuBinderProxy(current);
        }
        return service;
    }

    /**
     * Takes a new server binder (null when the server died) and forgets what was known of the
     * old one.
     */
    public static synchronized void reset(IBinder newBinder, String packageName) {
        binder = newBinder;
        ShizukuBinder.binder = newBinder;
        service = null;
        serviceAlive = false;
    }
}
