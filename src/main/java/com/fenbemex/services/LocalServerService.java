/*
 * Runs the local streaming server as a foreground service. A start intent does one of three
 * things: it stops the service, or opens the system settings for the CH_LOCAL_SERVER notification
 * channel, or, while the static running flag is clear, starts the server. Starting shows the
 * foreground notification with the ip extra as its text, disables firewall rules and publishes
 * LocalServer.instance as LocalServers.server under serverLock. onDestroy reverses this. The stop
 * action returns -1, and all other paths return START_NOT_STICKY.
 */
package com.fenbemex.services;

import android.app.PendingIntent;
import android.content.Intent;

import libs.AppContext;
import libs.AppLog;
import libs.BufferSource;
import libs.DrawableIds;
import libs.FeatureFlags;
import libs.LocalServer;
import libs.LocalServers;
import libs.MediaSource;
import libs.MiXServiceConnection;
import libs.MixServiceBase;
import libs.NotificationHelper;
import libs.ResHelper;
import libs.ServerManager;
import libs.StringResourceIds;
import libs.StringUtils2;
import libs.ViewUtils;

public class LocalServerService extends MixServiceBase {
	/**
	 * Passed to stopBound when the service stops while running.
	 */
	public static final MiXServiceConnection registry = new MiXServiceConnection();
	/** The same connection as registry. */
	public static final MiXServiceConnection connection = registry;
	/**
	 * Static, so it survives across instances; it is set on the first accepted start and cleared
	 * in onCreate and onDestroy.
	 */
	public static boolean running;

	@Override
	public final int getStartMode(final Intent intent) {
		if ("action_thread_stop".equals(intent.getAction())) {
			stopSelfSafely();
			return -1;
		}
		PendingIntent hideIntent = null;
		// This action only opens the channel settings screen. The running server and its
		// notification are left as they are, and failures are ignored.
		if ("com.fenbemex.action_hide_ntf".equals(intent.getAction())) {
			try {
				final Intent intent2 = new Intent();
				intent2.setAction("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
				intent2.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
				intent2.putExtra("android.provider.extra.CHANNEL_ID", "CH_LOCAL_SERVER");
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ViewUtils.startActivitySafely(AppContext.context, intent2, null);
			} catch (Throwable t) {
			}
			return START_NOT_STICKY;
		}
		// Further starts while running do nothing, keeping the first notification and server.
		if (!LocalServerService.running) {
			LocalServerService.running = true;
			final String stringExtra = intent.getStringExtra("ip");
			try {
				final String title = ResHelper.getString(StringResourceIds.streaming);
				// From Oreo on, the notification carries a PendingIntent back to this service with
				// the hide action handled above.
				if (FeatureFlags.isOreo()) {
					hideIntent = PendingIntent.getService(this, 0, new Intent(this, LocalServerService.class).setPackage(AppContext.packageName())
							.setAction("com.fenbemex.action_hide_ntf"), ViewUtils.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
				}
				final Object c = NotificationHelper.build(this, DrawableIds.notification_mix, null, null,
						title, stringExtra, false, true, false, hideIntent, 0, false, false, "CH_LOCAL_SERVER");
				// The stop button and ticker are added only from Jelly Bean on; the button sends
				// action_thread_stop back to this service.
				if (FeatureFlags.isJellyBean()) {
					NotificationHelper.addAction(c, new BufferSource(DrawableIds.ntf_stop,
							ResHelper.format(StringResourceIds.stop_x, ResHelper.currentLocale, new Object[]{""}),
							PendingIntent.getService(this, 0, new Intent(this, LocalServerService.class).setPackage(AppContext.packageName()).setAction("action_thread_stop"),
									ViewUtils.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)), (byte) 9));
					NotificationHelper.setTicker(c, title);
				}
				// If building or posting the notification fails, the error is only logged and the
				// server is still started below.
				NotificationHelper.startForeground(this, 132471, c, FeatureFlags.isQ() ? 2 : 0);
			} catch (Throwable t2) {
				AppLog.errorTagged("SERVERS", StringUtils2.stackTrace(t2));
			}
			// Firewall rules stay disabled while the server runs and are enabled again in
			// onDestroy.
			ServerManager.disableFirewallRules("LocalServerService");
			// The service runs the local streaming server, the one the player and casting share.
			try {
				synchronized (LocalServers.serverLock) {
					MediaSource.serverBase();
					LocalServers.server = LocalServer.instance;
					LocalServers.serverRunning = true;
				}
			} catch (Throwable t3) {
				AppLog.errorTagged("SERVERS", StringUtils2.stackTrace(t3));
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public final void stopSelfSafely() {
		// While running, the service stops through its bound connection; otherwise the base class
		// stops it.
		if (LocalServerService.running) {
			stopBound(LocalServerService.class, LocalServerService.registry);
			return;
		}
		super.stopSelfSafely();
	}

	@Override
	public final void onCreate() {
		// The static flag may still be set from an earlier instance in this process; clearing it
		// lets this instance start the server.
		LocalServerService.running = false;
		super.onCreate();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		LocalServerService.running = false;
		NotificationHelper.cancel(132471);
		ServerManager.enableFirewallRules("LocalServerService");
		// Stops the local streaming server the start path ran; the next start makes a new one.
		synchronized (LocalServers.serverLock) {
			if (LocalServers.server != null) {
				LocalServers.server.stopServer();
				if (LocalServer.instance == LocalServers.server) LocalServer.instance = null;
			}
			LocalServers.server = null;
			LocalServers.serverRunning = false;
		}
	}
}
