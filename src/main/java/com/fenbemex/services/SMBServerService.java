/*
 * Starts and stops an SMB server as an Android service and mirrors its state in the app widgets,
 * the quick-settings tile and a notification. getStartMode starts the server only for widget id
 * 132472 and only when no start is already under way; it publishes the address, then hands the
 * intent to a background thread. onDestroy undoes those steps in turn. Shared state lives in
 * static fields of Asn1Tag (starting, active, address, server, advertiser), which both methods
 * read and write.
 */
package com.fenbemex.services;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fenbemex.activities.ConfigServerActivity;
import com.fenbemex.activities.ConfigSmbWidget;
import com.fenbemex.providers.WidgetSMBProvider;

import libs.ActionRunnable2;
import libs.Asn1Tag;
import libs.AppContext;
import libs.FeatureFlags;
import libs.InterruptibleThread;
import libs.MiXServiceConnection;
import libs.MixServiceBase;
import libs.NotificationHelper;
import libs.ServerManager;
import libs.SmbMdnsAdvertiser;
import libs.StringResourceIds;
import libs.TypedDispatcher;

public class SMBServerService extends MixServiceBase {
	/**
	 * Static, so every instance and caller stops the bound service through this same connection in
	 * stopSelfSafely.
	 */
	public static final MiXServiceConnection serviceRegistry = new MiXServiceConnection();
	public final Asn1Tag smbConfig = new Asn1Tag((byte) 8);

	@Override
	public final int getStartMode(Intent intent) {
		TypedDispatcher task;
		// Stays -1 on every path that does not start the server; only a full start sets it to 1.
		int result = -1;
		task = new TypedDispatcher(this, (byte) 19);

		// starting is set before the server comes up and cleared near the end of onDestroy, so a
		// new start request is refused until the previous run has torn down.
		if (!Asn1Tag.starting) {
			int id = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			// Only started on behalf of the SMB widget
			if (id == 132472) {
				if (Asn1Tag.isRunning()) {
					task.isActive();
					return result;
				}

				Asn1Tag.starting = true;
				ServerManager cfg = Asn1Tag.server;
				cfg.loadConfig(3);
				Asn1Tag.address = "smb://" + cfg.ip + ":" + cfg.port;
				Asn1Tag.active = true;
				Intent cfgIntent = new Intent(this, ConfigSmbWidget.class);
				cfgIntent.setPackage(AppContext.packageName());
				// The same id that getStartMode checks for and that onDestroy uses to cancel the
				// notification.
				cfgIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 132472);
				cfgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				ConfigServerActivity.notifyStarted(this, Asn1Tag.address, cfgIntent, StringResourceIds.smb_server, 3, cfg.qrCode);
				AppWidgetManager widgetManager = AppWidgetManager.getInstance(AppContext.context);
				if (widgetManager != null) {
					int[] widgetIds = widgetManager.getAppWidgetIds(new ComponentName(AppContext.context, WidgetSMBProvider.class));
					Context context = AppContext.context;
					for (int widgetId : widgetIds) {
						if (FeatureFlags.supportsWidgetOptions()) {
							widgetManager.getAppWidgetOptions(widgetId);
						}
						// Each SMB widget is redrawn in the running state; onDestroy repeats this
						// loop with false.
						Asn1Tag.updateWidget(context, widgetManager, widgetId, true);
					}
				}
				cfg.updateTile(true);
				result = 1;
				// The server work runs off the calling thread and receives the original intent and
				// the dispatcher created above.
				new InterruptibleThread(new ActionRunnable2(intent, this, task, (byte) 15)).start();
			}
		}

		return result;
	}

	@Override
	public final void stopSelfSafely() {
		MixServiceBase.stopBound(getClass(), serviceRegistry);
	}

	@Override
	public final void onCreate() {
		// Clears the running flag before the base class sets the service up.
		Asn1Tag.active = false;
		super.onCreate();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		Asn1Tag.active = false;
		ServerManager cfg = Asn1Tag.server;
		// The tile and widgets switch to the stopped state before the advertiser and the port are
		// released.
		cfg.updateTile(false);

		// A failure while stopping the advertiser is swallowed, so the widgets, notification and
		// port below are still cleaned up.
		try {
			SmbMdnsAdvertiser advertiser = Asn1Tag.advertiser;
			if (advertiser != null) {
				advertiser.stop();
				Asn1Tag.advertiser = null;
			}
		} catch (Throwable ignored) {
		}

		AppWidgetManager widgetManager = AppWidgetManager.getInstance(AppContext.context);
		if (widgetManager != null) {
			int[] widgetIds = widgetManager.getAppWidgetIds(new ComponentName(AppContext.context, WidgetSMBProvider.class));
			Context context = AppContext.context;
			for (int widgetId : widgetIds) {
				if (FeatureFlags.supportsWidgetOptions()) {
					widgetManager.getAppWidgetOptions(widgetId);
				}
				Asn1Tag.updateWidget(context, widgetManager, widgetId, false);
			}
		}
		NotificationHelper.cancelNotification(132472);
		ConfigServerActivity.notifyStopped(3);
		ServerManager.enableFirewallRules("SMBServer");
		// Until this point getStartMode refuses a new start, which keeps a run from beginning
		// during teardown.
		Asn1Tag.starting = false;
		cfg.closePrivilegedPort();
	}
	/** Whether the SMB server runs. */
	public static boolean isRunning() {
		return Asn1Tag.isSmbRunning();
	}
}
