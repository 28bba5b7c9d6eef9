/*
 * Runs the WebDAV server as an Android service that its home-screen widget switches on and off. A
 * request is acted on only when it carries the widget id constant; it then either stops a running
 * server or reads the settings saved for server type 6, builds the URL, takes wake and Wi-Fi locks
 * and starts the server. Static fields hold the server, its root and its URL so that other
 * components can read isRunning. stop undoes a start by clearing the widget, notification, saved
 * server entry and locks.
 */
package com.fenbemex.services;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.fenbemex.activities.ConfigServerWidget;
import com.fenbemex.activities.ConfigWebDavWidget;
import com.fenbemex.providers.WidgetWebDavProvider;
import com.fenbemex.silver.R;

import java.util.ArrayList;
import java.util.List;

import libs.App;
import libs.AppContext;
import libs.AppLog;
import libs.BaseServerService;
import libs.BaseTileService;
import libs.Codec;
import libs.Credential;
import libs.FeatureFlags;
import libs.Locks;
import libs.NetworkUtils;
import libs.Notifications;
import libs.PathUtils;
import libs.ServerCallback;
import libs.StoragePaths;
import libs.Texts;
import libs.Theme;
import libs.Toasts;
import libs.ViewUtils;
import libs.WebDavServer;

public class WebDavServerService extends BaseServerService {
	/**
	 * Marks intents from this service's widget, and doubles as the pending intent request code and
	 * the notification id that stop cancels.
	 */
	private static final int WIDGET_ID = 132473;
	/**
	 * Set only after the server has started; isRunning also requires a non-null server.
	 */
	public static boolean running;

	/**
	 * widgetId may be a ComponentName, which updates every widget of the provider, or an Integer
	 * for one widget; any other type skips the widget update but still syncs the tile.
	 */
	public static void updateWidget(Context c, AppWidgetManager appWidgetManager, Object widgetId, boolean isRunning) {
		try {
			RemoteViews remoteViews = new RemoteViews(App.getPackageName(), R.layout.widget_http);
			Intent intent = new Intent(c, WebDavServerService.class);
			intent.putExtra("appWidgetId", WIDGET_ID);
			// Each tap sends this service an intent carrying WIDGET_ID, the only id handleCommand
			// acts on.
			remoteViews.setOnClickPendingIntent(R.id.widget_toggle, PendingIntent.getService(c, WIDGET_ID, intent, ViewUtils.pendingIntentFlags(0)));
			BitmapFactory.Options bo = new BitmapFactory.Options();
			if (!FeatureFlags.fullColorWidgets()) {
				// ARGB_4444 uses half the bytes per pixel of the default ARGB_8888.
				bo.inPreferredConfig = Bitmap.Config.ARGB_4444;
			}
			remoteViews.setImageViewBitmap(R.id.widget_http_switch,
					isRunning ? Theme.getBitmap(R.drawable.icon_widget_server_on, bo) : Theme.getBitmap(R.drawable.icon_widget_server_off, bo));
			if (widgetId instanceof ComponentName) {
				appWidgetManager.updateAppWidget((ComponentName) widgetId, remoteViews);
			} else if (widgetId instanceof Integer) {
				appWidgetManager.updateAppWidget((Integer) widgetId, remoteViews);
			}

			if (FeatureFlags.hasQuickSettings()) {
				if (isRunning) {
					// The tile reference is only set once the tile has started listening.
					BaseTileService.setActive(TileServiceWebDav.webDavTile);
				} else {
					BaseTileService.setInactive(TileServiceWebDav.webDavTile);
				}
			}
		} catch (Throwable e) {
			AppLog.log("E", "WebDavServer", "UW", Texts.stackTraceOf(e));
		}

	}

	public static WebDavServer server;
	public static String rootPath;
	public static String url;

	@Override
    public int handleCommand(Intent intent) {
		int widgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
		// ignore intents that did not come from the widget or the notification
		if (widgetId != WIDGET_ID) {
			return START_STICKY;
		}

		// A second tap on a running server works as the off switch.
		if (isRunning()) {
			stop();
			return START_STICKY;
		}

		rootPath = intent.getStringExtra("root");

		String _ip = NetworkUtils.getLocalIpAddress();
		if (_ip == null) {
			Toasts.show(R.string.check_connection);
			stop();
			return START_STICKY;
		}

		// Fallback chain: the intent's root extra, else the saved home setting, else the default
		// home; the assignment inside the condition runs only when the extra is empty.
		if (Texts.isEmpty(rootPath) && Texts.isEmpty(rootPath = ConfigServerWidget.getSetting("home", 6))) {
			rootPath = StoragePaths.getDefaultHome();
		}

		rootPath = PathUtils.normalize(rootPath);

		String username = ConfigServerWidget.getSetting("username", 6);
		String password = ConfigServerWidget.getSetting("password", 6);
		// The timeout setting falls back to 0.
		int ms = App.parseInt(ConfigServerWidget.getSetting("timeout", 6), 0);
		boolean ssl = "true".equalsIgnoreCase(ConfigServerWidget.getSetting("ssl", 6));

		// The password is stored encoded and is decoded only when one is saved.
		if (!Texts.isEmpty(password)) {
			password = new String(Codec.decode(password));
		}

		String _port = ConfigServerWidget.getSetting("port", 6);
		if (Texts.isEmpty(_port)) {
			// Defaults are 3131 with SSL and 3030 without.
			_port = ssl ? "3131" : "3030";
		}
		int port = Integer.parseInt(_port);

		StringBuilder builder = new StringBuilder();
		builder.append(ssl ? "https" : "http").append("://").append(_ip).append((ssl ? port == 443 : port == 80) ? "" : ":" + port);
		url = builder.toString();

		Locks.acquireWakeLock("WebDavServer");
		Locks.acquireWifiLock("WebDavServer");

		List<Credential> list = null;
		// Credentials are passed only when both name and password are set; otherwise the list
		// stays null.
		if (!Texts.isEmpty(username) && !Texts.isEmpty(password)) {
			list = new ArrayList<Credential>();
			list.add(new Credential(username, password));
		}

		try {
			server = new WebDavServer(_ip, url, port, rootPath, list, ssl);
			server.start(10000, new ServerCallback(this), ms);
			AppLog.info("SERVER", "WEBDAV server ready");
			String msg = rootPath;
			Intent i = new Intent(this, ConfigWebDavWidget.class);
			i.putExtra("appWidgetId", WIDGET_ID);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			ConfigServerWidget.showServerNotification(this, url, msg, i, R.string.webdav_server, 6);
			updateWidgetState(true);
			// Set last, so isRunning stays false if any earlier step throws.
			running = true;
			return START_STICKY;
		} catch (Throwable e) {
			AppLog.log("E", "WebDavServer", "OSC", Texts.stackTraceOf(e));
			stop();
			// Returns -1 after stop has reset the widget, notification and locks.
			return -1;
		}
	}

	public void stop() {
		rootPath = null;
		// stopService is sent only while isRunning is true, meaning a server was fully started.
		if (isRunning()) {
			Intent intent = new Intent(AppContext.context, WebDavServerService.class);
			intent.putExtra("appWidgetId", WIDGET_ID);
			AppContext.context.stopService(intent);
		}
		updateWidgetState(false);
		Notifications.cancel(WIDGET_ID);
		ConfigServerWidget.clearServer(6);
		Locks.releaseWakeLock("WebDavServer");
		Locks.releaseWifiLock("WebDavServer");
	}

	public static boolean isRunning() {
		// Both checks are needed because server keeps its last instance after stop, while running
		// is reset in onCreate and onDestroy.
		return server != null && running;
	}

	public static void updateWidgetState(boolean isRunning) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(AppContext.context);
		if (appWidgetManager == null) {
			return;
		}
		// Targets the provider by ComponentName so all placed WebDAV widgets are redrawn.
		ComponentName widgetName = new ComponentName(AppContext.context, WidgetWebDavProvider.class);
		updateWidget(AppContext.context, appWidgetManager, widgetName, isRunning);
	}

	@Override
	public void onCreate() {
		// A new service instance starts from the off state even if the static flag was left set.
		running = false;
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Exceptions, including a null server when none was started, are swallowed so the
			// cleanup below still runs.
			server.stop();
		} catch (Throwable e) {
		}
		stop();
		running = false;
	}
}
