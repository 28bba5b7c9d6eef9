/*
 * Runs file operations through a file service hosted as a Shizuku user service, with the bound
 * IRemoteFileService held in a shared static field. Every remote operation first calls
 * ensureConnected. That method drops a dead binder, checks that Shizuku is enabled, reachable and
 * authorised, asks for a bind, then polls the field until it is set or the wait runs out. Each
 * operation reads the field once into a local, and a RemoteException, thrown directly or as a
 * cause, clears the field so that the next call binds again. createResult turns returned
 * SearchRecords into FileInfo, and file descriptors are wrapped as stream types.
 */
package libs;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ShizukuClient {
    private static final String TAG = "SHIZUKU";
    /**
     * Time of the last connection wait that ended with no service; ensureConnected refuses new
     * attempts for ten seconds after it and resets it to 0 on success.
     */
    public static long lastConnectAttempt;
    /**
     * Set while a bind request is outstanding so that bindService does not ask twice; it is
     * cleared when the request throws and by unbindService.
     */
    public static volatile boolean binding;
    public static boolean started = false;
    /** Whether Shizuku's permission was asked for already while this process runs. */
    public static boolean permissionRequested;
    /**
     * Other threads can clear this volatile field at any time, so each method copies it into a
     * local before checking for null and calling it.
     */
    public static volatile IRemoteFileService service;
    public static final UserServiceArgs userServiceArgs;
    /**
     * Sent as the first argument of the service's openFile.
     */
    public static final int userId = SdStorage.bufferSize;
    public static final ShizukuConnection connection;

    /**
     * Copies the record's modified time, size, link target and read and write flags onto a new
     * FileInfo; the caller builds the name.
     */
    public static FileInfo createResult(SearchRecord attributeSet, String name) {
        FileInfo infoForFile = FileInfo.create(name, "", ConnectionManager.emptyHandler, attributeSet.selected);
        infoForFile.setLastModified(attributeSet.startTime);
        infoForFile.size = attributeSet.endTime;
        infoForFile.linkTarget = attributeSet.label;
        infoForFile.readable = attributeSet.archived;
        infoForFile.writable = attributeSet.pinned;
        return infoForFile;
    }

    /** Same as {@link #hasPermission}: the service's delete. */
    public static boolean delete(String path) { return hasPermission(path); }

    /** Same as {@link #isPermissionGranted}: the service's exists. */
    public static boolean exists(String path) { return isPermissionGranted(path); }

    /**
     * Returns true only when a connection is available and the service answers true; a failed
     * connection or any throwable gives false.
     */
    public static boolean hasPermission(String str) {
        try {
            if (ensureConnected()) {
                IRemoteFileService service = ShizukuClient.service;
                if (service != null && service.hasPermission(str)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            if ((e instanceof RemoteException) || (e.getCause() instanceof RemoteException)) {
                ShizukuClient.service = null;
            }
        }
        return false;
    }

    public static boolean isPermissionGranted(String str) {
        try {
            if (ensureConnected()) {
                IRemoteFileService service = ShizukuClient.service;
                if (service != null && service.isPermissionGranted(str)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            if ((e instanceof RemoteException) || (e.getCause() instanceof RemoteException)) {
                ShizukuClient.service = null;
            }
        }
        return false;
    }

    /**
     * Runs the service's catFiles with the listener wrapped for remote callbacks. A non-null
     * record becomes a FileInfo named by joining the normalized dir with the record's id; no
     * service, a null record or a throw all give null.
     */
    public static FileInfo newProcess(String executablePath, String dir, CommandCallback listener) {
        if (ensureConnected()) {
            IRemoteFileService service = ShizukuClient.service;
            if (service != null) {
                ParcelableState state = new ParcelableState();
                try {
                    SearchRecord attributeSet = service.catFiles(executablePath, dir, false, new ProgressListenerStub(listener), state);
                    if (attributeSet != null) {
                        return createResult(attributeSet, StringUtils2.combine(StringUtils2.normalize(dir), attributeSet.id));
                    }
                } catch (Throwable e) {
                    AppLog.debugTagged(TAG, StringUtils2.describe(e));
                    if ((e instanceof RemoteException) || (e.getCause() instanceof RemoteException)) {
                        ShizukuClient.service = null;
                    }
                }
            }
        }
        return null;
    }

    public static FileInfo newProcessFromCommand(String str) {
       if (ensureConnected()) {
            IRemoteFileService service = ShizukuClient.service;
            if (service != null) {
                ParcelableState state = new ParcelableState();
                try {
                    SearchRecord attributeSet = service.newProcessFromCommand(str, state);
                    if (attributeSet != null) {
                        return createResult(attributeSet, StringUtils2.combine(StringUtils2.normalize(str), attributeSet.id));
                    }
                } catch (Throwable e) {
                    AppLog.debugTagged(TAG, StringUtils2.describe(e));
                    if ((e instanceof RemoteException) || (e.getCause() instanceof RemoteException)) {
                        ShizukuClient.service = null;
                    }
                }
            }
        }
        return null;
    }

    public static FileInfo newProcessInDir(String executablePath, String dir) {
        if (ensureConnected()) {
            IRemoteFileService service = ShizukuClient.service;
            if (service != null) {
                ParcelableState state = new ParcelableState();
                try {
                    SearchRecord attributeSet = service.newProcessInDir(executablePath, dir, state);
                    if (attributeSet != null) {
                        return createResult(attributeSet, StringUtils2.combine(StringUtils2.normalize(dir), attributeSet.id));
                    }
                } catch (Throwable e) {
                    AppLog.debugTagged(TAG, StringUtils2.describe(e));
                    if ((e instanceof RemoteException) || (e.getCause() instanceof RemoteException)) {
                        ShizukuClient.service = null;
                    }
                }
            }
        }
        return null;
    }

    public static FileInfo newProcessAs(String executablePath, String dir) {
        if (ensureConnected()) {
            IRemoteFileService service = ShizukuClient.service;
            if (service != null) {
                ParcelableState state = new ParcelableState();
                try {
                    SearchRecord attributeSet = service.newProcessAs(executablePath, dir, state);
                    if (attributeSet != null) {
                        // Unlike the other process calls, the name is built from executablePath
                        // rather than dir, and failures are not logged.
                        return createResult(attributeSet, StringUtils2.combine(StringUtils2.normalize(executablePath), attributeSet.id));
                    }
                } catch (Throwable e) {
                    if ((e instanceof RemoteException) || (e.getCause() instanceof RemoteException)) {
                        ShizukuClient.service = null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The returned stream keeps the ParcelFileDescriptor alongside its raw descriptor; the result
     * is null when there is no service, no descriptor, or a throw.
     */
    public static ParcelFileInputStream openParcelFd(long offset, String dir) {
        if (ensureConnected()) {
            IRemoteFileService service = ShizukuClient.service;
            if (service != null) {
                try {
                    ParcelFileDescriptor openFile = service.openParcelFd(offset, dir);
                    if (openFile != null) {
                        return new ParcelFileInputStream(openFile.getFileDescriptor(), openFile);
                    }
                } catch (Throwable e) {
                    AppLog.debugTagged(TAG, StringUtils2.describe(e));
                    if ((e instanceof RemoteException) || (e.getCause() instanceof RemoteException)) {
                        ShizukuClient.service = null;
                    }
                }
            }
        }
        return null;
    }

    public static ParcelFileOutputStream openFile(String str, boolean z) {
        if (ensureConnected()) {
            IRemoteFileService iRemoteFileService = service;
            if (iRemoteFileService != null) {
                try {
                    // userId is sent along with the path and flag, and the descriptor is wrapped
                    // as an output stream.
                    ParcelFileDescriptor openFile = iRemoteFileService.openFile(userId, str, z);
                    if (openFile != null) {
                        return new ParcelFileOutputStream(openFile.getFileDescriptor(), openFile);
                    }
                } catch (Throwable e) {
                    if ((e instanceof RemoteException) || (e.getCause() instanceof RemoteException)) {
                        service = null;
                    }
                }
            }
        }
        return null;
    }

    public static FileInfo runWithCallback(final String fileName,
                                        ItemType fileTypeFilter,
                                        MountInfo sizeFilter) {
        // Captured before connecting and handed to the filter binder together with the holder that
        // the filter fills.
        final Thread callingThread = Thread.currentThread();
        if (!ensureConnected()) {
            AppLog.debugTagged(TAG, "No Shizuku service!");
            return null;
        }
        IRemoteFileService service = ShizukuClient.service;
        if (service == null) return null;

        ParcelableState state = new ParcelableState();
        try {
            AtomicReference<FileInfo> holder = new AtomicReference<>();
            FileFilterBinder filter = new FileFilterBinder(callingThread, fileName, fileTypeFilter, sizeFilter, holder);

            // holder is read after this call returns, so the result is whatever the filter stored
            // during the call, or null if it stored nothing.
            service.runWithCallback(fileName, filter, state, false);

            // A failed state is logged only when it carries a non-blank message, and the holder's
            // value is returned either way.
            if (!state.success && !StringUtils2.isBlank(state.message)) {
                AppLog.errorTagged(TAG, state.message);
            }
            return holder.get();
        } catch (Throwable e) {
            AppLog.debugTagged(TAG, StringUtils2.describe(e));
            if ((e instanceof RemoteException) || (e.getCause() instanceof RemoteException)) {
                ShizukuClient.service = null;
            }
            return null;
        }
    }

    public static void bindService() {
        // Locking on the class keeps concurrent callers from both starting a bind. binding stays
        // true after a successful request, so later calls return early until the field is set or
        // unbindService runs.
        synchronized (ShizukuClient.class) {
            if (service != null || binding) return;

            binding = true;
            try {
                bind(userServiceArgs, connection);
            } catch (Throwable e) {
                // Clearing the flag on failure lets ensureConnected retry; bind wraps a
                // RemoteException in a RuntimeException, which is caught here.
                binding = false;
                AppLog.errorFormat(TAG, "bindService", StringUtils2.describe(e));
            }
        }
    }

    public static void unbindService() {
        synchronized (ShizukuClient.class) {
            if (service == null) return;
            try {
                UserServiceArgs args = userServiceArgs;
                try {
                    ShizukuBinder shizuku = ServiceUtils.getService();
                    args.getClass();

                    // The removal request names the same component used for binding, plus a remove
                    // flag.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("shizuku:user-service-arg-component",
                            (ComponentName) args.component);
                    bundle.putBoolean("shizuku:user-service-remove", true);

                    ShizukuBinderProxy proxy = (ShizukuBinderProxy) shizuku;
                    proxy.removeUserService(null, bundle);
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                }
            } catch (Throwable ignored) {
            }
            // Any failure of the removal is ignored, and service and binding are cleared
            // regardless, so a later bind starts fresh.
            service = null;
            binding = false;
        }
    }

    private static void bind(UserServiceArgs args, ShizukuConnection connection) {
        // Registers the connection listener and requests the user service
        args.getClass();
        String className = args.component.getClassName();
        // One ServiceBinding for each component class name is kept in the shared registry and
        // reused across binds; the connection is added to its listeners every time bind runs.
        java.util.Map registry = SessionRegistry.registry;
        ServiceBinding serviceBinding = (ServiceBinding) registry.get(className);

        if (serviceBinding == null) {
            serviceBinding = new ServiceBinding(args.component);
            registry.put(className, serviceBinding);
        }

        if (connection != null) {
            serviceBinding.listeners.add(connection);
        }

        try {
            ShizukuBinder shizuku = ServiceUtils.getService();
            Bundle bundle = args.toBundle();
            ShizukuBinderProxy proxy = (ShizukuBinderProxy) shizuku;
            proxy.addUserService(serviceBinding, bundle);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean ensureConnected() {
        //old service is dead remove it
        IRemoteFileService current = service;
        // A cached service whose binder has died is dropped first, so that a rebind is attempted.
        if (current != null && !current.asBinder().isBinderAlive()) {
            service = null;
        }

        if (service != null) {
            return true;
        }

        long retry = 10 * 1000;
        // Within ten seconds of a failed wait, this returns false at once unless a bind is still
        // in progress; a failure at time T and a call at T + 5 s with binding false give false
        // without contacting Shizuku. lastConnectAttempt starts at 0, so the first call passes.
        if ((System.currentTimeMillis() - lastConnectAttempt) < retry && !binding) {
            return false;
        }

        // No bind is attempted unless Shizuku is enabled, its binder answers a ping, and
        // permission is confirmed.
        if (!isServiceAlive() || !checkServicePermission()) {
            return false;
        }
        bindService();

        // Wait for connection !
        Thread thread = Thread.currentThread();
        int attempts = 0;
        int retries = 40;
        int sleep = 200;
        // Polls up to 39 times at 200 ms, about 7.8 s, and stops early once the field is set or
        // the calling thread is cancelled; interrupts during sleep are swallowed.
        while (service == null && ++attempts < retries && !CancelChecks.isCancelled(thread)) {
            try {
                Thread.sleep(sleep);
            } catch (Throwable ignored) {
            }
        }

        IRemoteFileService connected = service;
        if (connected == null) {
            lastConnectAttempt = System.currentTimeMillis();
            AppLog.debugTagged(TAG, "Couldn't connect to the service!");
        } else {
            lastConnectAttempt = 0;
        }

        // Even when the field is set, it counts as connected only if its binder is still alive.
        return connected != null && connected.asBinder().isBinderAlive();
    }


    /** Same as {@link #isServiceAlive}. */
    public static boolean isBinderReady() { return isServiceAlive(); }
    /** Same as {@link #checkServicePermission}. */
    public static boolean hasPermission() { return checkServicePermission(); }
    /** Same as {@link #bindService}. */
    public static void connect() { bindService(); }

    public static boolean isServiceAlive() {
        // Alive only when the preference enables Shizuku and its binder answers pingBinder.
        if (AppImpl.preferences.isShizukuEnabled()) {
            IBinder binder = ServiceUtils.binder;
            if (binder != null && binder.pingBinder()) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkServicePermission() {
        // A true result is cached in ServiceUtils.serviceAlive, so the remote check runs only
        // until it first succeeds; a false result is checked again on the next call.
        boolean alive = ServiceUtils.serviceAlive;
        try {
            if (!alive) {
                ShizukuBinderProxy binderTr = (ShizukuBinderProxy) ServiceUtils.getService();
                binderTr.getClass();

                boolean authorized;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.server.IShizukuService");
                    // Raw transaction 16 on the Shizuku binder; readException rethrows a failure
                    // reported by the remote side, then the code treats a non-zero int as
                    // authorised.
                    binderTr.remote.transact(16, data, reply, 0);
                    reply.readException();
                    authorized = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                alive = authorized;
                ServiceUtils.serviceAlive = alive;
                if (!alive) return false;
            }
            return true;
        } catch (RemoteException ex) {
            // A RemoteException is logged and counts as not authorised.
            Errors.logException(ex);
            return false;
        }
    }

    static {
        // Binding arguments: the FileService component with a fixed tag and code, built once when
        // the class loads.
        UserServiceArgs args = new UserServiceArgs(new ComponentName("com.fenbemex.silver", FileService.class.getName()));
        args.tag = "user_service";
        args.code = 26090440;
        userServiceArgs = args;
        binding = false;
        started = false;

        Preconditions observer = new Preconditions((byte) 5);

        // The observer is added to ServiceUtils's listener list under its lock, once, when the
        // class loads.
        synchronized (ServiceUtils.listenerLock) {
            Handle wrapper = new Handle(observer);
            ServiceUtils.listeners.add(wrapper);
        }

        // The single connection object passed to every bind request.
        connection = new ShizukuConnection();
        lastConnectAttempt = 0;
    }

    public static void requestAllFilesAccess() {
        // Does nothing unless Shizuku is enabled. When FeatureFlags.isAtLeastR holds, it also
        // returns early unless the app already holds external-storage-manager access, and a throw
        // from that check counts as not held; otherwise the action thread always starts.
        if (AppImpl.preferences.isShizukuEnabled()) {
            if (FeatureFlags.isAtLeastR()) {
                FileGridView grid = BaseActivity.holder;
                boolean hasManage;
                try {
                    hasManage = FeatureFlags.isAtLeastR() ? Environment.isExternalStorageManager() : false;
                } catch (Throwable e) {
                    hasManage = false;
                }
                if (!hasManage) return;
            }
            (new InterruptibleThread(new ActionRunnable5((byte) 24))).start();
        }
    }
}
