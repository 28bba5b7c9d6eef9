/*
 * Runs a TCP file server that a home-screen widget toggles on and off. The widget's tap starts
 * this service with an id extra, and startServer either stops a running server or picks a local
 * address, reads the saved settings, takes wake and Wi-Fi locks, starts TcpServer, posts a
 * notification and redraws the widget. The static fields hold the server state, which the widget
 * provider and the quick-settings tile read through isServerRunning. stopServer undoes a start: it
 * stops the service, resets the widget and notification, notifies listeners and releases the
 * locks.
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
import com.fenbemex.activities.ConfigTcpWidget;
import com.fenbemex.providers.WidgetTCPProvider;
import com.fenbemex.silver.R;

import java.util.ArrayList;
import java.util.List;

import libs.App;
import libs.AppContext;
import libs.AppLog;
import libs.BaseService;
import libs.BaseTileService;
import libs.BitmapUtil;
import libs.Locks;
import libs.NetworkUtil;
import libs.NotificationHelper;
import libs.PathUtil;
import libs.SdkVersion;
import libs.StorageUtil;
import libs.TcpServer;
import libs.TcpServerListener;
import libs.TextUtil;
import libs.ToastUtil;
import libs.ViewUtils;

public class TCPServerService extends BaseService {
	/**
	 * Set true only after server.start returns; isServerRunning also requires the server to report
	 * running, so this flag alone is not enough.
	 */
	public static boolean serverRunning;
	public static String serverUrl;
	public static String rootPath;
	public static TcpServer server;

	/**
	 * A ComponentName widgetId redraws every instance of the provider, and an Integer redraws one
	 * instance; any other type builds the views but updates nothing.
	 */
	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, Object widgetId, boolean running) {
		try {
			RemoteViews updateViews = new RemoteViews(App.packageName(), R.layout.widget_tcp);

			// The tap restarts this service with 132464, the value startServer checks for, and the
			// same number serves as the PendingIntent request code.
			Intent switchIntent = new Intent(context, TCPServerService.class);
			switchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 132464);
			PendingIntent pending = PendingIntent.getService(context, 132464, switchIntent, ViewUtils.pendingIntentFlags(0));
			updateViews.setOnClickPendingIntent(R.id.widget_toggle, pending);

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Use a lighter bitmap config when full quality isn't wanted
			if (!SdkVersion.useHighQualityBitmaps()) {
				options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			}
			updateViews.setImageViewBitmap(R.id.widget_tcp_switch, running ? BitmapUtil.decodeResource(R.drawable.icon_widget_server_on, options) : BitmapUtil.decodeResource(R.drawable.icon_widget_server_off, options));

			if (widgetId instanceof ComponentName) {
				appWidgetManager.updateAppWidget((ComponentName) widgetId, updateViews);
			} else if (widgetId instanceof Integer) {
				appWidgetManager.updateAppWidget((Integer) widgetId, updateViews);
			}

			// The tile reference is stored by TileServiceTCP.onStartListening.
			if (SdkVersion.supportsQuickTiles()) {
				if (running) {
					BaseTileService.setActive(TileServiceTCP.tile);
				} else {
					BaseTileService.setInactive(TileServiceTCP.tile);
				}
			}
		} catch (final Throwable th) {
			AppLog.log("E", "TCPS", "UW", TextUtil.getStackTrace(th));
		}
	}

	@Override
	public int startServer(Intent intent) {
		// Intents without the extra get INVALID_APPWIDGET_ID and are rejected with -1.
		int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		if (widgetId != 132464) {
			return -1;
		}

		// A second click on the widget stops the running server
		if (isServerRunning()) {
			stopServer();
			return -1;
		}

		rootPath = intent.getStringExtra("root");


		// Falls back to the single local address when the list is null or empty.
		List<String> addresses = NetworkUtil.getLocalAddresses();
		if (addresses == null || addresses.size() <= 0) {
			String ipAddress = NetworkUtil.getLocalAddress();
			if (!TextUtil.isEmpty(ipAddress)) {
				addresses = new ArrayList<String>();
				addresses.add(ipAddress);
			}
		}
		if (addresses != null && addresses.size() > 0) {
			// Only the first address is served and shown in serverUrl.
			String ipAddress = addresses.get(0);
			// Root path order: the intent's "root" extra, then the saved "home" setting, then the
			// storage home path.
			if (TextUtil.isEmpty(rootPath)) {
				rootPath = ConfigServerWidget.getPref("home", 4);
				if (TextUtil.isEmpty(rootPath)) {
					rootPath = StorageUtil.getHomePath();
				}
			}

			rootPath = PathUtil.normalize(rootPath);

			String userName = ConfigServerWidget.getPref("username", 4);
			String password = ConfigServerWidget.getPref("password", 4);
			// An unparseable timeout becomes 0.
			int timeout = App.parseIntOrDefault(ConfigServerWidget.getPref("timeout", 4), 0);
			String port = ConfigServerWidget.getPref("port", 4);
			if (TextUtil.isEmpty(port)) {
				port = "5225";
			}
			int portNum = App.parseInt(port);
			// Only the text "true", in any case, enables this.
			boolean forceDefaultPath = "true".equalsIgnoreCase(ConfigServerWidget.getPref("force_default_path", 4));

			serverUrl = "tcp://" + ipAddress + ":" + portNum;

			// Every failure path after this point calls stopServer, which releases both locks.
			Locks.acquireWakeLock("TCPS");
			Locks.acquireWifiLock("TCPS");

			try {
				TcpServerListener listener = new TcpServerListener(this, forceDefaultPath);
				server = new TcpServer(userName, listener, timeout);

				server.start(ipAddress, portNum, password, false);

				AppLog.info("SERVER", "TCP server ready");
				final String pathCopy = rootPath;
				// Set only after start succeeds, so a throwing start leaves isServerRunning false.
				serverRunning = true;

				Intent configIntent = new Intent(this, ConfigTcpWidget.class);
				configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 132464);
				configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				ConfigServerWidget.showNotification(this, serverUrl, pathCopy, configIntent, R.string.tcp_server, 4);
				refreshWidget(true);
				return START_STICKY;
			} catch (final Throwable th) {
				// Any failure while starting or posting the notification resets everything through
				// stopServer.
				stopServer();
				return -1;
			}
		} else {
			ToastUtil.show(R.string.check_connection);
		}

		// Reached only when no local address was found.
		stopServer();
		return -1;
	}

	public void stopServer() {
		// Clears rootPath so the next start reads it again; the widget, notification and listeners
		// are reset even when nothing was running.
		rootPath = null;
		if (isServerRunning()) {
			Intent intent = new Intent(AppContext.context, TCPServerService.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 132464);
			AppContext.context.stopService(intent);
		}
		refreshWidget(false);
		NotificationHelper.cancel(132464);
		ConfigServerWidget.notifyListeners(4);

		serverRunning = false;
		Locks.releaseWakeLock("TCPS");
		Locks.releaseWifiLock("TCPS");
	}

	/**
	 * Reads the field once so the null check and isRunning use the same instance.
	 */
	public static boolean isServerRunning() {
		TcpServer current = server;
		return current != null && serverRunning && current.isRunning();
	}

	/**
	 * Returns quietly when no AppWidgetManager is available.
	 */
	public static void refreshWidget(boolean running) {
		AppWidgetManager manager = AppWidgetManager.getInstance(AppContext.context);
		if (manager == null) return;
		ComponentName wd = new ComponentName(AppContext.context, WidgetTCPProvider.class);
		updateWidget(AppContext.context, manager, wd, running);
	}

	@Override
	public void onCreate() {
		serverRunning = false;
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// server is null if no start succeeded; the throwable is swallowed so stopServer still
			// runs.
			server.stop();
		} catch (final Throwable th) {
		}
		stopServer();
	}


}
