/*
 * Starts and stops the SFTP server as a service, keeping the static UsbHelper flags, the
 * WidgetSFTPProvider widgets, a tile and a notification in step. getStartMode accepts a start only
 * for an intent carrying widget id 132469 while no server runs. It then loads the configuration,
 * shows the address and runs the remaining work on a background thread. onDestroy reverses these
 * steps and clears serverRunning last, so another start can be accepted.
 */
package com.fenbemex.services;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fenbemex.activities.ConfigSFtpWidget;
import com.fenbemex.activities.ConfigServerActivity;
import com.fenbemex.providers.WidgetSFTPProvider;

import libs.ActionRunnable2;
import libs.AppContext;
import libs.FeatureFlags;
import libs.InterruptibleThread;
import libs.JxlDecoder;
import libs.MiXServiceConnection;
import libs.MixServiceBase;
import libs.NotificationHelper;
import libs.ServerContext;
import libs.ServerManager;
import libs.ShutdownHook;
import libs.StringResourceIds;
import libs.UsbHelper;

public class SFTPServerService extends MixServiceBase
{

    /**
     * The connection through which stopSelfSafely stops this service.
     */
    public static final MiXServiceConnection serviceHolder = new MiXServiceConnection();

    /**
     * Passed to the background start task in getStartMode.
     */
    public final UsbHelper serverState = new UsbHelper((byte) 1);

    public SFTPServerService()
    {
    }

    @Override
    public final int getStartMode(Intent intent)
    {
        final JxlDecoder systemTask = new JxlDecoder(this, (byte) 25);
        // Both conditions must hold: serverRunning false and the widget id extra equal to 132469.
        // Otherwise the method returns -1 and does nothing more here.
        if (!UsbHelper.serverRunning && intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) == 132469)
        {
            if (UsbHelper.isBusy())
            {
                systemTask.isActive();
                return -1;
            }
            // Set before any setup, so a second start intent arriving meanwhile is rejected by the
            // check above.
            UsbHelper.serverRunning = true;
            ServerManager widgetHelper = UsbHelper.widgetHelper;
            widgetHelper.loadConfig(2);
            UsbHelper.address = "sftp://" + widgetHelper.ip + ":" + widgetHelper.port;
            UsbHelper.active = true;
            Intent fIntent = new Intent(this, ConfigSFtpWidget.class);
            fIntent.setPackage(AppContext.packageName());
            fIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 132469);
            fIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ConfigServerActivity.showNotification(this, UsbHelper.address, fIntent, StringResourceIds.sftp_server,
                2, widgetHelper.qrCode);
            Class<?> cls = WidgetSFTPProvider.class;
            final AppWidgetManager wm = AppWidgetManager.getInstance(AppContext.context);
            if (wm != null)
            {
                ComponentName thisWidget = new ComponentName(AppContext.context, cls);
                int[] widgetIds = wm.getAppWidgetIds(thisWidget);
                Context context = AppContext.context;
                for (int id : widgetIds)
                {
                    if (FeatureFlags.hasBigContentView())
                    {
                        wm.getAppWidgetOptions(id);
                    }
                    UsbHelper.updateWidget(context, wm, id, true);
                }
            }
            widgetHelper.updateTile(true);
            // The thread receives the server state, the intent and the task, and starts after the
            // widgets and tile already show running; the method returns 1 without waiting for it.
            new InterruptibleThread(new ActionRunnable2(serverState, intent, systemTask, (byte) 14)).start();
            return 1;
        }
        return -1;
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        UsbHelper.active = false;
        ServerManager widgetHelper = UsbHelper.widgetHelper;
        widgetHelper.updateTile(false);
        // A running server's context is handed to a ShutdownHook that is started but not awaited
        // here.
        if (UsbHelper.sshServer != null)
        {
            ServerContext context = UsbHelper.sshServer.context;
            new ShutdownHook(context, (byte) 2).start();
        }
        Class<?> cls = WidgetSFTPProvider.class;
        final AppWidgetManager wm = AppWidgetManager.getInstance(AppContext.context);
        if (wm != null)
        {
            ComponentName thisWidget = new ComponentName(AppContext.context, cls);
            int[] widgetIds = wm.getAppWidgetIds(thisWidget);
            Context context = AppContext.context;
            for (int id : widgetIds)
            {
                if (FeatureFlags.hasBigContentView())
                {
                    wm.getAppWidgetOptions(id);
                }
                UsbHelper.updateWidget(context, wm, id, false);
            }
        }
        NotificationHelper.cancel(132469);
        ConfigServerActivity.hideNotification(2);
        ServerManager.unregister("SFTPServer");
        // Cleared only after the notification, widgets and registration are torn down, so
        // getStartMode refuses new starts until then.
        UsbHelper.serverRunning = false;
        widgetHelper.release();
    }

    @Override
    public final void stopSelfSafely()
    {
        stopWithConnection(getClass(), serviceHolder);
    }

    @Override
    public final void onCreate()
    {
        // Reset before super.onCreate; getStartMode sets it to true once a start is accepted.
        UsbHelper.active = false;
        super.onCreate();
    }
    /** Whether the SFTP server runs. */
    public static boolean isRunning()
    {
        return UsbHelper.isReady();
    }
}
