/*
 * Runs the FTP server as a started service. A start intent with widget id 132465 marks it running,
 * loads settings, builds an ftp, ftps or ftpes URL and shows the notification. It then switches
 * widgets and the tile on and passes the rest to ActionRunnable2 on a new thread. State lives in
 * static Asn1Tag fields. onDestroy closes the FtpServer on another thread and waits for its
 * listener thread, then resets widgets, notifications, firewall rules and the running flag.
 */
package com.fenbemex.services;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fenbemex.activities.ConfigFtpWidget;
import com.fenbemex.activities.ConfigServerActivity;
import com.fenbemex.providers.WidgetFTPProvider;

import libs.ActionRunnable2;
import libs.AppContext;
import libs.Asn1Tag;
import libs.CloseChannelTask;
import libs.FeatureFlags;
import libs.FtpServer;
import libs.InterruptibleThread;
import libs.MiXServiceConnection;
import libs.MixServiceBase;
import libs.MultiTypeHolder;
import libs.NotificationHelper;
import libs.ServerManager;
import libs.StringResourceIds;

public class FTPServerService extends MixServiceBase {
	public static final MiXServiceConnection registry = new MiXServiceConnection();
	public final Asn1Tag serverHelper = new Asn1Tag((byte) 7);

	@Override
	public final int getStartMode(final Intent intent) {
		final MultiTypeHolder controller = new MultiTypeHolder(this, (byte) 20);
		// Only one start passes while ftpRunning is clear and the id matches; all other intents
		// return -1.
		if (!Asn1Tag.ftpRunning) {
			if (intent.getIntExtra("appWidgetId", 0) == 132465) {
				// If Asn1Tag reports the FTP server busy, the controller is notified and no state
				// is changed.
				if (Asn1Tag.isFtpBusy()) {
					controller.isActive();
					return -1;
				}
				Asn1Tag.ftpRunning = true;
				final ServerManager serverManager = Asn1Tag.ftpServerManager;
				serverManager.loadSettings(0);
				Asn1Tag.ftpServerUrl = (serverManager.tls ? (serverManager.sslMode ? "ftpes" : "ftps") : "ftp") + "://"
						+ serverManager.ip + ":" + serverManager.port;
				Asn1Tag.ftpReady = true;
				final Intent intent2 = new Intent(this, ConfigFtpWidget.class);
				intent2.setPackage(AppContext.packageName());
				intent2.putExtra("appWidgetId", 132465);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				ConfigServerActivity.showServerNotification(this, Asn1Tag.ftpServerUrl, intent2, StringResourceIds.ftp_server, 0, serverManager.qrCode);
				final AppWidgetManager widgetManager = AppWidgetManager.getInstance(AppContext.context);
				if (widgetManager != null) {
					final int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(AppContext.context, WidgetFTPProvider.class));
					final Context context = AppContext.context;
					for (int j = 0; j < appWidgetIds.length; ++j) {
						final int n2 = appWidgetIds[j];
						if (FeatureFlags.isJellyBean()) {
							widgetManager.getAppWidgetOptions(n2);
						}
						Asn1Tag.updateFtpWidget(context, widgetManager, n2, true);
					}
				}
				serverManager.updateTile(true);
				// Server start continues on its own thread, and START_STICKY is returned without
				// waiting.
				new InterruptibleThread(new ActionRunnable2(serverHelper, intent, controller, (byte) 12)).start();
				return START_STICKY;
			}
		}
		return -1;
	}

	@Override
	public final void stopSelfSafely() {
		stopBound(getClass(), registry);
	}

	@Override
	public final void onCreate() {
		// Resets a static ready flag that may remain from an earlier instance in this process.
		Asn1Tag.ftpReady = false;
		super.onCreate();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		Asn1Tag.ftpReady = false;
		final ServerManager serverManager = Asn1Tag.ftpServerManager;
		serverManager.updateTile(false);
		final FtpServer ftpServer = Asn1Tag.ftpServer;
		if (ftpServer != null) {
			// Closing runs on a separate thread while this one joins listenerThread, so onDestroy
			// blocks until the listener ends. Any error or interrupt during the join is ignored,
			// and teardown continues.
			new InterruptibleThread(new CloseChannelTask(ftpServer, (byte) 18)).start();
			try {
				final Thread listenerThread = ftpServer.listenerThread;
				if (listenerThread != null) {
					listenerThread.join();
				}
			} catch (Throwable t) {
			}
		}
		final AppWidgetManager widgetManager = AppWidgetManager.getInstance(AppContext.context);
		if (widgetManager != null) {
			int[] appWidgetIds;
			int n;
			int length;
			Context context;
			int id;
			for (appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(AppContext.context, WidgetFTPProvider.class)),
						 length = appWidgetIds.length, context = AppContext.context, n = 0; n < length; ++n) {
				id = appWidgetIds[n];
				if (FeatureFlags.isJellyBean()) {
					widgetManager.getAppWidgetOptions(id);
				}
				Asn1Tag.updateFtpWidget(context, widgetManager, id, false);
			}
		}
		NotificationHelper.cancel(132465);
		ConfigServerActivity.hideServerNotification(0);
		ServerManager.enableFirewallRules("FTPServer");
		// Cleared after widgets, notifications and firewall rules are reset, so the start guard
		// refuses starts until teardown gets here.
		Asn1Tag.ftpRunning = false;
		serverManager.closePrivilegedPort();
	}
	/** Whether the FTP server runs. */
	public static boolean isRunning() {
		return Asn1Tag.isFtpRunning();
	}

	public static boolean isServerRunning() { return isRunning(); }
}
