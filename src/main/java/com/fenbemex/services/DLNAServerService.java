/*
 * Runs the DLNA server as a started service. A start intent carrying widget id 132467 marks the
 * server running, loads its settings, builds the http URL and shows the server notification. It
 * then switches every DLNA widget and the tile on and hands the intent to a TaskRunnable5 on a new
 * InterruptibleThread. The running, ready and URL state lives in static fields of Asn1Tag, so it
 * outlives any one service instance. onDestroy undoes the start: tile, search context, widgets,
 * notifications, firewall rules, then the running flag and the privileged port.
 */
package com.fenbemex.services;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.fenbemex.activities.ConfigDlnaWidget;
import com.fenbemex.activities.ConfigServerActivity;
import com.fenbemex.providers.WidgetDLNAProvider;

import libs.AppContext;
import libs.Asn1Tag;
import libs.FeatureFlags;
import libs.InterruptibleThread;
import libs.MiXServiceConnection;
import libs.MixServiceBase;
import libs.MultiTypeHolder;
import libs.NotificationHelper;
import libs.SearchContext;
import libs.ServerManager;
import libs.StringResourceIds;
import libs.TaskRunnable5;
import libs.ThreadHolder;

public class DLNAServerService extends MixServiceBase {
	/**
	 * Static, so every instance hands the same connection to stopBound in stopSelfSafely.
	 */
	public static final MiXServiceConnection registry = new MiXServiceConnection();
	public final Asn1Tag serverHelper = new Asn1Tag((byte) 6);

	@Override
	public final int getStartMode(Intent intent) {
		MultiTypeHolder controller = new MultiTypeHolder(this, (byte) 11);
		// A start is accepted only while the static running flag is clear and the intent carries
		// id 132467; any other intent gets -1 and starts nothing.
		if (!Asn1Tag.dlnaRunning) {
			if (intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) == 132467) {
				// When Asn1Tag reports the server busy, the controller is told through isActive
				// and the start is refused before any static state changes.
				if (Asn1Tag.isDlnaBusy()) {
					controller.isActive();
					return -1;
				}
				// Set first, so later starts fail the guard above until onDestroy clears the flag.
				Asn1Tag.dlnaRunning = true;
				final ServerManager serverManager = Asn1Tag.dlnaServerManager;
				serverManager.loadSettings(4);
				Asn1Tag.dlnaServerUrl = "http://" + serverManager.ip + ":" + serverManager.port;
				Asn1Tag.dlnaReady = true;
				final Intent intent2 = new Intent(this, ConfigDlnaWidget.class);
				intent2.setPackage(AppContext.packageName());
				// The notification opens ConfigDlnaWidget with the same 132467 id that the start
				// check looks for.
				intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 132467);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				ConfigServerActivity.showServerNotification(this, Asn1Tag.dlnaServerUrl, intent2, StringResourceIds.dlna_server, 4, serverManager.qrCode);
				final AppWidgetManager widgetManager = AppWidgetManager.getInstance(AppContext.context);
				if (widgetManager != null) {
					final int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(AppContext.context, WidgetDLNAProvider.class));
					final Context context = AppContext.context;
					// Each placed DLNA widget is redrawn in its on state; with no widgets the
					// array is empty and the loop does nothing.
					for (int j = 0; j < appWidgetIds.length; ++j) {
						final int n2 = appWidgetIds[j];
						if (FeatureFlags.isJellyBean()) {
							widgetManager.getAppWidgetOptions(n2);
						}
						Asn1Tag.updateDlnaWidget(context, widgetManager, n2, true);
					}
				}
				serverManager.updateTile(true);
				// The remaining start work runs on its own thread, and START_STICKY is returned
				// without waiting for it.
				new InterruptibleThread(new TaskRunnable5(intent, this, controller)).start();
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
		// The static flag may still be set by an earlier instance in the same process, so it is
		// cleared before the base class starts.
		Asn1Tag.dlnaReady = false;
		super.onCreate();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		Asn1Tag.dlnaReady = false;
		final ServerManager serverManager = Asn1Tag.dlnaServerManager;
		serverManager.updateTile(false);
		final SearchContext searchContext = Asn1Tag.searchContext;
		if (searchContext != null) {
			final WifiManager.MulticastLock lock = searchContext.lock;
			final ThreadHolder worker = searchContext.worker;
			// Each teardown step has its own try, so a failure stopping the device does not skip
			// interrupting the worker or releasing the multicast lock.
			try {
				if (searchContext.device != null) {
					searchContext.device.stop();
				}
			} catch (Throwable t) {
			}
			try {
				final Thread thread = (Thread) worker.thread;
				if (thread != null) {
					thread.interrupt();
					worker.thread = null;
				}
			} catch (Throwable t2) {
			}
			try {
				// Releasing a MulticastLock that is not held throws, so isHeld is checked first.
				if (lock != null && lock.isHeld()) {
					lock.release();
				}
			} catch (Throwable t3) {
			}
			searchContext.close();
			worker.pendingList.removeAllElements();
		}
		final AppWidgetManager widgetManager = AppWidgetManager.getInstance(AppContext.context);
		if (widgetManager != null) {
			int[] appWidgetIds;
			int n;
			int length;
			Context context;
			int id;
			for (appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(AppContext.context, WidgetDLNAProvider.class)),
						 length = appWidgetIds.length, context = AppContext.context, n = 0; n < length; ++n) {
				id = appWidgetIds[n];
				if (FeatureFlags.isJellyBean()) {
					widgetManager.getAppWidgetOptions(id);
				}
				Asn1Tag.updateDlnaWidget(context, widgetManager, id, false);
			}
		}
		NotificationHelper.cancel(132467);
		ConfigServerActivity.hideServerNotification(4);
		ServerManager.enableFirewallRules("DLNAServer");
		// Cleared only after widgets, notifications and firewall rules are reset, so the start
		// guard keeps refusing starts until teardown reaches here.
		Asn1Tag.dlnaRunning = false;
		serverManager.closePrivilegedPort();
	}
}
