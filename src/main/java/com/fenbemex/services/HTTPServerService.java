/*
 * Runs the HTTP server as a started service. A start intent with widget id 132466 marks it
 * running, loads settings, builds an http or https URL, closes any clients still held and shows
 * the notification. It then switches widgets and the tile on and passes the rest to
 * ActionRunnable2 on a new thread. Running, ready, URL, server, clients and sessions are static
 * state on HttpServerHelper. onDestroy stops the server, starts a background ActionRunnable5,
 * empties the sessions, resets widgets and notifications, re-enables firewall rules and clears the
 * running flag near the end.
 */
package com.fenbemex.services;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fenbemex.activities.ConfigHttpWidget;
import com.fenbemex.activities.ConfigServerActivity;
import com.fenbemex.providers.WidgetHTTPProvider;

import java.util.Map;

import libs.ActionRunnable2;
import libs.ActionRunnable5;
import libs.AppContext;
import libs.FeatureFlags;
import libs.HashKey;
import libs.HttpServerBase;
import libs.HttpServerHelper;
import libs.InterruptibleThread;
import libs.JxlDecoder;
import libs.MediaSource;
import libs.MiXServiceConnection;
import libs.MixServiceBase;
import libs.NotificationHelper;
import libs.ServerManager;
import libs.StringResourceIds;
import libs.StringUtils2;

public class HTTPServerService extends MixServiceBase {
	public static final MiXServiceConnection registry = new MiXServiceConnection();
	public final HttpServerHelper serverHelper = new HttpServerHelper();

	@Override
	public final int getStartMode(Intent intent) {
		final JxlDecoder decoder = new JxlDecoder(this, (byte) 3);
		// Starts only while the static running flag is clear and the intent carries id 132466;
		// everything else returns -1.
		if (!HttpServerHelper.running) {
			if (intent.getIntExtra("appWidgetId", 0) == 132466) {
				// When HttpServerHelper.isRunning reports true, the decoder is told through
				// isActive and the start is refused before any state changes.
				if (HttpServerHelper.isRunning()) {
					decoder.isActive();
					return -1;
				}
				HttpServerHelper.running = true;
				final ServerManager serverManager = HttpServerHelper.serverManager;
				serverManager.loadSettings(1);
				HttpServerHelper.serverUrl = (serverManager.tls ? "https" : "http") + "://" + serverManager.ip
						+ ((serverManager.port == (serverManager.tls ? 443 : 80)) ? "" : (":" + serverManager.port));
				HttpServerHelper.ready = true;
				final Intent intent2 = new Intent(this, ConfigHttpWidget.class);
				intent2.setPackage(AppContext.packageName());
				intent2.putExtra("appWidgetId", 132466);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Clients still held from an earlier run are closed before the server is
				// announced.
				if (HttpServerHelper.getClients().size() > 0) {
					HttpServerHelper.closeClients();
				}
				if (serverManager.keyList.size() == 1) {
					final HashKey key = (HashKey) serverManager.keyList.get(0);
					if (!StringUtils2.isEmpty(key.text)) {
						StringUtils2.isEmpty(key.alias);
					}
				}
				ConfigServerActivity.showServerNotification(this, HttpServerHelper.serverUrl, intent2, StringResourceIds.http_server, 1,
						serverManager.qrCode);
				final AppWidgetManager widgetManager = AppWidgetManager.getInstance(AppContext.context);
				if (widgetManager != null) {
					final int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(AppContext.context, WidgetHTTPProvider.class));
					final Context context = AppContext.context;
					for (int i = 0; i < appWidgetIds.length; ++i) {
						final int n2 = appWidgetIds[i];
						if (FeatureFlags.isJellyBean()) {
							widgetManager.getAppWidgetOptions(n2);
						}
						HttpServerHelper.updateWidget(context, widgetManager, n2, true);
					}
				}
				serverManager.updateTile(true);
				// Startup continues on a new thread, and START_STICKY is returned at once.
				new InterruptibleThread(new ActionRunnable2(serverHelper, intent, decoder, (byte) 13)).start();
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
		// Clears a static ready flag that an earlier instance in this process may have left set.
		HttpServerHelper.ready = false;
		super.onCreate();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		HttpServerHelper.ready = false;
		final ServerManager serverManager = HttpServerHelper.serverManager;
		serverManager.updateTile(false);
		final HttpServerBase server = HttpServerHelper.server;
		if (server != null) {
			server.stopServer();
		}
		final Map cache = MediaSource.cache;
		new InterruptibleThread(new ActionRunnable5((byte) 4)).start();
		final Map sessions = HttpServerHelper.sessions;
		// The sessions are cleared while synchronized on the map itself, so this cannot run in the
		// middle of another block holding that lock.
		synchronized (sessions) {
			sessions.clear();
		}
		final AppWidgetManager widgetManager = AppWidgetManager.getInstance(AppContext.context);
		if (widgetManager != null) {
			int[] appWidgetIds;
			int n;
			int length;
			Context context;
			int id;
			for (appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(AppContext.context, WidgetHTTPProvider.class)),
						 length = appWidgetIds.length, context = AppContext.context, n = 0; n < length; ++n) {
				id = appWidgetIds[n];
				if (FeatureFlags.isJellyBean()) {
					widgetManager.getAppWidgetOptions(id);
				}
				HttpServerHelper.updateWidget(context, widgetManager, id, false);
			}
		}
		NotificationHelper.cancel(132466);
		ConfigServerActivity.hideServerNotification(1);
		ServerManager.enableFirewallRules("HTTPServer");
		// Cleared after the rest of teardown, so the start guard refuses new starts until then.
		HttpServerHelper.running = false;
		serverManager.closePrivilegedPort();
	}
	/** Whether the HTTP server runs. */
	public static boolean isRunning() {
		return HttpServerHelper.isRunning();
	}

	public static boolean isServerRunning() { return isRunning(); }
}
