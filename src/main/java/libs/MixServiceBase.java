/*
 * Base for the app's background services, with static helpers to start, bind and stop them from
 * anywhere through the shared application context. startOrBind starts a service, in the foreground
 * when the flag allows it, binds only after a successful start, and posts a tap-to-start
 * notification when either step fails. That notification uses the static pendingIntent, which
 * startOrBind clears on every call, so a caller must set it just before starting. Instances hand
 * out one binder with a weak reference to themselves, map getStartMode onto the start result, and
 * drop foreground state before stopping or being destroyed.
 */
package libs;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.fenbemex.services.DLNAServerService;
import com.fenbemex.services.DuplicatesService;
import com.fenbemex.services.FTPServerService;
import com.fenbemex.services.HTTPServerService;
import com.fenbemex.services.InstallerService;
import com.fenbemex.services.LocalServerService;
import com.fenbemex.services.OperationService;
import com.fenbemex.services.PlayerService;
import com.fenbemex.services.SFTPServerService;
import com.fenbemex.services.SMBServerService;
import com.fenbemex.services.TaggerService;
import com.fenbemex.services.TermuxService;

import java.lang.ref.WeakReference;

public abstract class MixServiceBase extends Service {
    /**
     * Returned from every onBind; its weak reference to this service is filled in by onCreate.
     */
    public final WeakBinder binder = new WeakBinder();
    /**
     * The broadcast intent the tap-to-start notification fires; with no intent set, no
     * notification is shown.
     */
    public static Intent pendingIntent;

    public static void startOrBind(Class clz, Intent intent, ServiceConnection connection) {
        ComponentName res = null;
        try {
            // A thrown start leaves res null, so the else branch below runs as well.
            res = FeatureFlags.useForegroundStart() ? AppContext.context.startForegroundService(intent) : AppContext.context.startService(intent);
        } catch (final Throwable e) {
            Logger3.warnFormat("MiXService", "ENQUEUE", StringUtils2.stackTraceOf(e));
            showTapToStart(clz);
        }

        // Binding is tried only after the start returned a component.
        if (res != null) {
            if (connection != null) {
                try {
                    AppContext.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                } catch (final Throwable e) {
                    Logger3.errorFormat("MiXService", "BIND", StringUtils2.stackTraceOf(e));
                    showTapToStart(clz);
                }
            }
        } else {
            try {
                // The exception exists only so that a stack trace can be logged for the null
                // result.
                throw new Exception("ComponentName NULL!");
            } catch (final Throwable e) {
                Logger3.errorFormat("MiXService", "BIND", StringUtils2.stackTraceOf(e));
                showTapToStart(clz);
            }
        }
        // Cleared on every path, so a later failure cannot reuse an old intent.
        pendingIntent = null;
    }

    public static void launch(Class clz, Bundle data, MiXServiceConnection connection) {
        Intent intent = new Intent(AppContext.context, clz);
        // Setting the package limits the intent to this app.
        intent.setPackage(AppContext.getPackageName());
        if (data != null) {
            intent.putExtras(data);
        }
        startOrBind(clz, intent, connection);
    }

    /**
     * Returns 0 for null and for unlisted classes; showTapToStart then falls back to the class's
     * simple name and a fixed id.
     */
    public static int getTitleRes(Class clz) {
        if (clz == null) {
            return 0;
        }
        if (clz == DLNAServerService.class) return StringResourceIds.dlna_server;
        if (clz == FTPServerService.class) return StringResourceIds.ftp_server;
        if (clz == HTTPServerService.class) return StringResourceIds.http_server;
        if (clz == SFTPServerService.class) return StringResourceIds.sftp_server;
        if (clz == SMBServerService.class) return StringResourceIds.smb_server;
        if (clz == OperationService.class) return StringResourceIds.file_operation;
        if (clz == PlayerService.class) return StringResourceIds.media_player;
        if (clz == DuplicatesService.class) return StringResourceIds.duplicates;
        if (clz == TaggerService.class) return StringResourceIds.auto_tag;
        return 0;
    }

    public static void showTapToStart(Class clz) {
        // The player, local server, duplicates, Termux, tagger and installer services never get
        // this notification.
        if (pendingIntent != null && clz != PlayerService.class && clz != LocalServerService.class && clz != DuplicatesService.class && clz != TermuxService.class && clz != TaggerService.class && clz != InstallerService.class) {
            // The title is "Unknown" for a null class, the service's title resource when it has
            // one, and otherwise the simple class name.
            java.lang.String title = clz == null ? "Unknown" : getTitleRes(clz) != 0 ? ResHelper.getString(getTitleRes(clz)) : clz.getSimpleName();
            java.lang.String str = ResHelper.getString(StringResourceIds.tap_to_start);
            final int smallIcon = DrawableIds.notification_mix;
            // The title resource id is both the notification id and the broadcast request code, so
            // each service has one notification that repeated calls replace.
            final int id = getTitleRes(clz) != 0 ? getTitleRes(clz) : 10903;
            NotificationHelper.showNotification(AppContext.context, PendingIntent.getBroadcast(AppContext.context, id, pendingIntent, ViewUtils.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)), title, str, true, false, smallIcon, id, true);
        }
    }

    /**
     * Stops the given instance directly, then stops by intent; each step catches its own errors so
     * that a failure does not skip the next one.
     */
    public static void stopService(Class clz, PlayerService service) {
        if (service != null) {
            try {
                if (FeatureFlags.useForegroundStop()) {
                    ForegroundHelper.stopForegroundNotification(service);
                } else {
                    service.stopForeground(true);
                }
            } catch (Throwable e) {
            }
            try {
                service.stopSelf();
            } catch (final Throwable e) {
                Logger3.errorFormat("MiXService", "STOP_SELF", StringUtils2.stackTraceOf(e));
            }
        }

        try {
            Context ctx = AppContext.context;
            ctx.stopService(new Intent(ctx, clz));
        } catch (final Throwable e) {
            Logger3.errorFormat("MiXService", "STOP", StringUtils2.stackTraceOf(e));
        }
    }

    /**
     * Same as stopService.
     */
    public static void stopInstance(Class clz, PlayerService service) { stopService(clz, service); }

    /**
     * Unbinds if connected, stops by intent, then, if still connected, stops the bound instance
     * itself and clears the connection's reference.
     */
    public static void stopBound(Class clz, MiXServiceConnection connection) {
        Context ctx = AppContext.context;
        if (connection.isConnected()) {
            Logger3.debugTagged("MiXService", "Service registered: " + connection.isConnected());
            try {
                ctx.unbindService(connection);
            } catch (final Throwable e) {
                Logger3.errorFormat("MiXService", "UNBIND", StringUtils2.stackTraceOf(e));
            }
        }

        try {
            ctx.stopService(new Intent(ctx, clz));
        } catch (final Throwable e) {
            Logger3.errorFormat("MiXService", "STOP", StringUtils2.stackTraceOf(e));
        }

        if (connection.isConnected()) {
            try {
                if (FeatureFlags.useForegroundStop()) {
                    ForegroundHelper.stopForegroundService(connection.service);
                } else {
                    connection.service.stopForeground(true);
                }
            } catch (Throwable e) {
            }
            try {
                connection.service.stopSelf();
            } catch (Throwable e) {
            }
            connection.service = null;
        }
    }

    /** Same as {@link #stopBound(Class, MiXServiceConnection)}. */
    public static void stopWithConnection(Class clz, MiXServiceConnection connection) { stopBound(clz, connection); }

    /**
     * Hook for subclasses; a return of -1 is turned into START_NOT_STICKY by onStartCommand.
     */
    public int getStartMode(Intent intent) {
        return Service.START_STICKY;
    }

    /**
     * Errors while leaving the foreground are ignored so that stopSelf still runs.
     */
    public void stopSelfSafely() {
        try {
            if (FeatureFlags.useForegroundStop()) {
                AndroidCompat.stopForegroundCompat(this);
            } else {
                stopForeground(true);
            }
        } catch (Throwable e) {
        }
        stopSelf();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any client can bind, so the binder can hand out this instance.
        binder.service = new WeakReference<>(this);
    }

    @Override
    public void onDestroy() {
        // Leaves the foreground first, ignoring errors, and only then runs the platform's destroy.
        try {
            if (FeatureFlags.useForegroundStop()) {
                AndroidCompat.stopForegroundCompat(this);
            } else {
                stopForeground(true);
            }
        } catch (Throwable e) {
        }
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips getStartMode and keeps the service sticky.
        if (intent != null) {
            int defRes = getStartMode(intent);
            return defRes == -1 ? START_NOT_STICKY : defRes;
        }
        return Service.START_STICKY;
    }

    @Override
    public final void onTimeout(int startId) {
        // Both timeout overloads stop this service before the platform's own handling.
        stopSelfSafely();
        super.onTimeout(startId);
    }

    @Override
    public final void onTimeout(int startId, int fgsType) {
        stopSelfSafely();
        super.onTimeout(startId, fgsType);
    }
}
