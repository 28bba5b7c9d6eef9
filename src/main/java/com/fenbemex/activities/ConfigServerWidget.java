/*
 * Shows and edits the settings of one server type (FTP, HTTP, TCP and others) and reports when a
 * server's state changes. handleIntent takes the type from a tile's ComponentName extra, or from a
 * type a subclass set earlier. It then loads each option from the "ServersConfig" preferences
 * through getPref, using a key prefix for each type, fills the form, and labels the start/stop
 * button from the matching service's running check. Clicks go to two ServerWidgetClickListener
 * instances. The static helpers save preferences, build service intents and post a per-type
 * notification that also informs every registered ServerListener under that map's own lock.
 */
package com.fenbemex.activities;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenbemex.services.FTPServerService;
import com.fenbemex.services.HTTPServerService;
import com.fenbemex.services.TCPServerService;
import com.fenbemex.services.TileServiceFTP;
import com.fenbemex.services.TileServiceHTTP;
import com.fenbemex.services.TileServiceTCP;
import com.fenbemex.services.WebDavServerService;
import com.fenbemex.silver.R;
import com.fenbemex.widgets.MiButton;
import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditText;
import com.fenbemex.widgets.MiScrollView;

import java.util.LinkedHashSet;
import java.util.Set;

import libs.AllowedCharsFilter;
import libs.FeatureFlags;
import libs.PageActivity;
import libs.ServerWidgetClickListener;
import libs.Dimens;
import libs.AppLog;
import libs.Logger;
import libs.NotificationAction;
import libs.NotificationUtils;
import libs.PasswordWatcher;
import libs.PathUtils;
import libs.PrefsManager;
import libs.ResUtils;
import libs.ServerListener;
import libs.StringUtils;
import libs.ThemeManager;
import libs.ViewUtils;

// Server types: 0 FTP, 1 HTTP, 2 SFTP, 4 TCP; other types use the "btserver_" prefs.
public class ConfigServerWidget extends PageActivity {

	/**
	 * Static, so every instance of this page shares it; handleIntent sets it to true each time it
	 * builds the form.
	 */
	public static boolean passwordChanged;

	/**
	 * Registered server-event listeners; notifyListeners and showNotification walk it while
	 * synchronized on the map itself, so code that adds or removes entries should hold the same
	 * lock.
	 */
	public static final SparseArray<ServerListener> listeners = new SparseArray<ServerListener>();

	/**
	 * Filled by handleIntent; these stay null if it finishes early on a bad intent.
	 */
	public MiEditText homeField, usernameField, passwordField, portField, timeoutField, indexPageField;
	public MiCombo authCombo;
	public CheckBox forcePathCheckBox, startOnBootCheckBox, sslCheckBox;
	/**
	 * Default port for serverType; a stored port equal to it is shown as an empty field, so an
	 * empty field stands for the default.
	 */
	public String defaultPort;
	/**
	 * Chooses the prefs prefix, default port, service class and ids; a subclass may preset it, and
	 * a tile ComponentName extra overrides it.
	 */
	public int serverType;

	/**
	 * Attached to both the save button and the stop button.
	 */
	public View.OnClickListener actionListener = new ServerWidgetClickListener(this, 0);

	public final View.OnClickListener exitListener = new ServerWidgetClickListener(this, 1);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handleIntent(getIntent());
	}

	@Override
	public void onNewIntent(Intent intent) {
		// A new intent reruns the whole setup, rebuilding the content view and re-reading every
		// preference.
		handleIntent(intent);

	}

	@Override
	public void onMessage(String msg, Intent intent) {
	
	}

	public final void handleIntent(Intent intent) {
		
		Bundle bundle = intent.getExtras();

		// With no extras the page opens with whatever serverType already holds (0 on a fresh
		// instance unless a subclass set it).
		if (bundle != null) {
			boolean hasIntent = false;
			// Scans the extras for a ComponentName naming the tile class that launched the page;
			// the first one found decides the type.
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);
				if (value instanceof ComponentName) {
					ComponentName cn = (ComponentName) value;

					String service = cn.getClassName();

					int widgetId;
					// Class names compare case-insensitively; an unknown class finishes the page
					// even if a widget id extra is present.
					if (TileServiceFTP.class.getName().equalsIgnoreCase(
						service)) {
						serverType = 0;
						this.setTitle(ResUtils.getString(R.string.ftp_server));
						widgetId = 132465;
					} else if (TileServiceHTTP.class.getName().equalsIgnoreCase(service)) {

						serverType = 1;
						this.setTitle(ResUtils.getString(R.string.http_server));
						widgetId = 132466;
					} else if (TileServiceTCP.class.getName().equalsIgnoreCase(service)) {

						serverType = 4;
						this.setTitle(ResUtils.getString(R.string.tcp_server));
						widgetId = 132464;
					} else {

						finishWithError();
						return;
					}

					// Writes the id for this type back under the app-widget key; it matches the id
					// createServiceIntent and showNotification use (e.g. FTP 132465).
					intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
					hasIntent = true;
					break;

				}

			}

			// Extras without a tile component must carry a positive app-widget id; a missing id
			// reads as 0 and ends the page.
			if (!hasIntent && bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) <= 0) {
				finishWithError();
				return;
			}
		}

		// For an app-widget configuration activity, a cancelled result means the widget is not
		// placed unless a later step sets RESULT_OK.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.page_config_server);
		
		((MiScrollView)findViewById(R.id.main_page)).setDrawShadow(true);
		addActionButton(false, exitListener, R.string.exit);
		// 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN: the form opens without the keyboard.
		getWindow().setSoftInputMode(3);
		setupToolbar();

		final int primaryText = ThemeManager.getColor("TEXT_GRID_PRIMARY");
		final int secondaryText = ThemeManager.getColor("TEXT_GRID_SECONDARY");

		boolean isHttpServer = serverType == 1;

		// An empty stored home falls back to the default path from PathUtils.
		String homeVal = getPref("home", serverType);
		if (StringUtils.isEmpty(homeVal)) {
			homeVal = PathUtils.getDefaultHome();
		}

		String username = getPref("username", serverType);
		String password = getPref("password", serverType);

		String authVal = getPref("auth", serverType);
		// Credentials saved with no auth value count as auth "1", so the HTTP combo opens on Basic
		// instead of None.
		if (StringUtils.isEmpty(authVal) && !StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
			authVal = "1";
		}

		// A type with no case here leaves defaultPort unchanged, which is null on a fresh
		// instance.
		switch (serverType) {
		case 0:
			defaultPort = "2121";
			break;
		case 1:
			defaultPort = "8080";
			break;
		case 2:
			defaultPort = "2222";
			break;
		case 3:
			defaultPort = "4357";
			break;
		case 4:
			defaultPort = "5225";
			break;
		}

		String portVal = getPref("port", serverType);
		// Example: FTP with a stored "2121" shows an empty port field; a stored "2122" is shown as
		// is.
		if (!StringUtils.isEmpty(portVal) && portVal.equals(defaultPort)) {
			portVal = "";
		}

		String timeoutVal = getPref("timeout", serverType);
		// A missing or non-numeric timeout resets to "300"; isDigitsOnly rejects signs, so "-5"
		// also becomes "300".
		if (StringUtils.isEmpty(timeoutVal) || !TextUtils.isDigitsOnly(timeoutVal)) {
			timeoutVal = "300";
		}

		// The stored SSL option is read but not used; SSL stays off.
		getPref("ssl", serverType).equals("true");
		// Booleans are stored as strings; only "true" counts, and an absent key reads as "" and so
		// as false.
		boolean startOnBoot = getPref("start_on_boot", serverType).equals("true");
		boolean forcePathVal = getPref("force_default_path", serverType).equals("true");

		homeField = (MiEditText) findViewById(R.id.home);
		homeField.setText(homeVal);
		homeField.setTextColor(primaryText);
		homeField.applyTheme();

		indexPageField = (MiEditText) findViewById(R.id.index_page);
		// The index page field is only for HTTP; other types hide it.
		if (isHttpServer) {

			String indexVal = getPref("index", serverType);
			indexPageField.setText(indexVal);
			indexPageField.setHint("index.html");
			indexPageField.setTextColor(primaryText);
			indexPageField.setSingleLine(false);
			indexPageField.setMinLines(2);
		} else {
			indexPageField.setVisibility(View.GONE);
		}

		forcePathCheckBox = (CheckBox) findViewById(R.id.force_path);
		forcePathCheckBox.setButtonDrawable(ThemeManager.getCheckBoxDrawable());
		forcePathCheckBox.setText(ResUtils.getString(R.string.force_default_path));
		forcePathCheckBox.setTextColor(secondaryText);
		forcePathCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);
		forcePathCheckBox.setChecked(forcePathVal);

		authCombo = (MiCombo) findViewById(R.id.auth);
		if (isHttpServer) {

			authCombo.setItems(new String[] { ResUtils
				.getString(R.string.none), "Basic", "Digest" }, null);

			// Maps "" and "0" to None, "1" to Basic and any other value to Digest.
			int authValInt = StringUtils.isEmpty(authVal) || "0".equals(authVal) ? 0 : "1".equals(authVal) ? 1 : 2;

			authCombo.setSelection(authValInt);
			authCombo.setTextColor(primaryText);
		} else {
			authCombo.setVisibility(View.GONE);
		}

		usernameField = (MiEditText) findViewById(R.id.username);
		usernameField.setText(username);
		usernameField.setTextColor(primaryText);
		InputFilter filter1;

		if (serverType == 0) {

			// For FTP the set holds 64 code points: 52 ASCII letters, 10 digits, '-' and '_'.
			Set<Integer> c = new LinkedHashSet<Integer>();
			for (char cc : "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
				.toCharArray()) {
				c.add((int) cc);
			}
			c.add((int) '-');
			c.add((int) '_');

			filter1 = new AllowedCharsFilter(c, true);
		} else {

			Set<Integer> c = new LinkedHashSet<Integer>();
			c.add((int) '!');
			filter1 = new AllowedCharsFilter(c, false);
		}

		// Usernames are capped at 30 characters; the length filter runs before the character
		// filter.
		usernameField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30), filter1 });
		usernameField.applyTheme();

		passwordField = (MiEditText) findViewById(R.id.password);
		passwordField.setText(password);
		// The watcher is added after setText, so loading the stored password does not fire it.
		passwordField.addTextChangedListener(new PasswordWatcher(ConfigServerWidget.this));
		passwordChanged = true;
		passwordField.setTextColor(primaryText);
		// Passwords are capped at 70 characters.
		passwordField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(70) });
		passwordField.applyTheme();

		portField = (MiEditText) findViewById(R.id.port);
		portField.setTextColor(primaryText);
		portField.setText(portVal);
		portField.applyTheme();

		timeoutField = (MiEditText) findViewById(R.id.timeout);
		timeoutField.setTextColor(primaryText);
		timeoutField.setText(timeoutVal);
		timeoutField.applyTheme();

		sslCheckBox = (CheckBox) findViewById(R.id.ssl);
		sslCheckBox.setButtonDrawable(ThemeManager.getCheckBoxDrawable());
		sslCheckBox.setText("SSL");
		sslCheckBox.setTextColor(primaryText);
		sslCheckBox.setChecked(false);

		sslCheckBox.setVisibility(View.GONE);
		if (serverType != 1 && serverType != 4 && serverType != 0) {
			sslCheckBox.setVisibility(View.GONE);
		}

		startOnBootCheckBox = (CheckBox) findViewById(R.id.start_on_boot);
		startOnBootCheckBox.setButtonDrawable(ThemeManager.getCheckBoxDrawable());
		startOnBootCheckBox.setText(ResUtils.getString(R.string.start_on_boot));
		startOnBootCheckBox.setTextColor(secondaryText);
		startOnBootCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);
		startOnBootCheckBox.setChecked(startOnBoot);

		MiButton saveButton = (MiButton) findViewById(R.id.save_button);
		saveButton.setOnClickListener(actionListener);
		saveButton.setText(ResUtils.getString(R.string.save));

		MiButton stopButton = (MiButton) findViewById(R.id.stop_button);
		stopButton.setOnClickListener(actionListener);
		// Focus goes to the stop button, so no text field takes focus when the page opens.
		stopButton.requestFocus();

		boolean isServerRunning = false;

		// Only TCP, FTP, HTTP and WebDAV have a running check; any other type shows as not running.
		if (serverType == 4) {

			isServerRunning = TCPServerService.isServerRunning();
		} else if (serverType == 0) {

			isServerRunning = FTPServerService.isServerRunning();
		} else if (serverType == 1) {
			isServerRunning = HTTPServerService.isServerRunning();
		} else if (serverType == 6) {
			isServerRunning = WebDavServerService.isRunning();
		}

		updateStopButton(stopButton, isServerRunning);

		TextView home = (TextView) findViewById(R.id.default_path_text);
		home.setTypeface(null, Typeface.BOLD);
		home.setTextColor(secondaryText);
		home.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);
		home.setText(ResUtils.getString(R.string.default_path));

		TextView auth = (TextView) findViewById(R.id.auth_text);
		if (isHttpServer) {
			auth.setTypeface(null, Typeface.BOLD);
			auth.setTextColor(secondaryText);
			auth.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);
			auth.setText(ResUtils.getString(R.string.auth));
		} else {
			auth.setVisibility(View.GONE);
		}

		TextView username2 = (TextView) findViewById(R.id.username_text);
		username2.setTypeface(null, Typeface.BOLD);
		username2.setTextColor(secondaryText);
		username2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);
		username2.setText(ResUtils.getString(R.string.username));

		TextView password2 = (TextView) findViewById(R.id.password_text);
		password2.setTypeface(null, Typeface.BOLD);
		password2.setTextColor(secondaryText);
		password2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);
		password2.setText(ResUtils.getString(R.string.password));

		TextView port = (TextView) findViewById(R.id.port_text);
		port.setTypeface(null, Typeface.BOLD);
		port.setTextColor(secondaryText);
		port.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);
		port.setText(ResUtils.getString(R.string.port));

		TextView timeout = (TextView) findViewById(R.id.timeout_text);
		timeout.setTypeface(null, Typeface.BOLD);
		timeout.setTextColor(secondaryText);
		timeout.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);
		timeout.setText(ResUtils.getString(R.string.timeout));

	}

	/**
	 * Labels the button "stop" when the flag is true (server running) and "start" otherwise,
	 * inserting the name of server type 4, 0, 1 or 6; the button is enabled either way.
	 */
	public void updateStopButton(MiButton button, boolean isStopButton) {

		button.setText(ResUtils.getString(isStopButton ? R.string.stop_x : R.string.start_x,
			ResUtils.getString(serverType == 4 ?
				R.string.tcp_server : serverType == 0 ?
					R.string.ftp_server : serverType == 1 ?
						R.string.http_server : serverType == 6 ?
							R.string.webdav_server : 0)));
	
		button.setEnabled(true);

	}

	/**
	 * Builds an explicit intent for the service of the given type; showNotification wraps it in
	 * the Stop action, and the extra carries the same per-type id as the notification.
	 */
	public static Intent createServiceIntent(Context context, int type) {
		Intent intent = new Intent(context, type == 4 ?
			TCPServerService.class : type == 0 ?
				FTPServerService.class :  type == 1 ?
					HTTPServerService.class : type == 6 ?
						WebDavServerService.class : null);

		// Notification / widget id of each server type
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
			type == 4 ? 
			132464 : type == 0 ? 
			132465 :  type == 2 ?
					132469 : type == 1 ? 
					132466 : type == 6 ?
					132473 : 132468);

		return intent;
	}

	/**
	 * The key is the type prefix plus the name, e.g. type 0 and "port" give "ftpserver_port";
	 * types other than 0, 1, 2 and 4 share "btserver_". A missing key returns "" rather than null.
	 */
	public static String getPref(String pref, int type) {
		
		String val = PrefsManager.getPrefs("ServersConfig").getString(
			(type == 4 ? "tcpserver_" : type == 0 ?
				"ftpserver_" : type == 2 ?
					"sftpserver_" : type == 1 ?
						"httpserver_" : "btserver_") + pref, null);

		
		return val == null ? "" : val;
	}

	/**
	 * Uses the same key scheme as getPref; commit() writes synchronously, so the value is stored
	 * before the method returns.
	 */
	@SuppressLint("ApplySharedPref")
	public static void savePref(String pref, String val, int type) {

		SharedPreferences.Editor ed = PrefsManager.getPrefs("ServersConfig").edit();

		ed.putString((type == 4 ? "tcpserver_" : type == 0 ?
			"ftpserver_" : type == 2 ?
				"sftpserver_" : type == 1 ?
					"httpserver_" : "btserver_") + pref, val);
		
		ed.commit();
	}

	/**
	 * Sends each listener a TRUE event with empty ip and home strings, under the map's lock.
	 */
	public static void notifyListeners(int type) {

		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
				listeners.valueAt(i).onServerEvent(Boolean.TRUE, type, "", "");
			}
		}
	}

	public static void showNotification(Service service, String ip, String home, Intent tapIntent,
			int titleRes, int type) {
		try {	
		
			// Per-type notification id; posting again with the same id replaces that server's
			// earlier notification.
			int uniqueID = type == 4 ? 132464 :
				type == 0 ? 132465 : 
					type == 2 ? 132469 : 
						type == 1 ? 132466 : 
							type == 6 ? 132473 :
							132468;

			PendingIntent tapPendingIntent = PendingIntent.getActivity(service, 0, tapIntent, ViewUtils.pendingIntentFlags(0));

			// On Nougat and later the content intent is null and the tap intent is reached through
			// the Settings action; older versions use it as the content intent.
			Object notification = NotificationUtils.createNotification(service,
				R.drawable.notification_server, ip, ResUtils.getString(titleRes), ip, null,
				false, true, false, FeatureFlags.isNougatOrLater() ? null : tapPendingIntent, false);

			if (FeatureFlags.isNougatOrLater()) {
				NotificationAction settings = new NotificationAction(
					R.drawable.ntf_settings, ResUtils.getString(R.string.settings),
					tapPendingIntent);
				
				// The Stop action sends createServiceIntent for this type to its service.
				NotificationUtils.addAction(
					notification,
					new NotificationAction(R.drawable.ntf_stop, ResUtils.getString(
						R.string.stop_x, ""), PendingIntent.getService(service, 0,
						createServiceIntent(service, type), ViewUtils.pendingIntentFlags(0))), settings);
				String title = ResUtils.getString(titleRes);
				if (FeatureFlags.isNougatOrLater()) {
					((Notification.Builder) notification).setSubText(title);
				}

				// On Nougat and later the ip becomes the title, home becomes the text and the
				// server name the subtext.
				NotificationUtils.setContentTitle(notification, ip);
				NotificationUtils.setContentText(notification, home);
			}

			NotificationUtils.notifyById(service, uniqueID, notification);

			// Listener errors are caught apart, so they log an error without skipping the log line
			// below; any listeners after the one that threw are not called.
			try {
				synchronized (listeners) {
					for (int i = 0; i < listeners.size(); i++) {
						listeners.valueAt(i).onServerEvent(Boolean.TRUE, type, ip, home);
					}
				}
			} catch (Throwable th) {
				AppLog.logWithLevel("E", "SERVERS", "LISTENER", StringUtils.getStackTrace(th));
			}

			Logger.info("SERVERS", "Type:" + type + " IP:" + ip + " Home:" + home);

		} catch (Throwable e) {
			Logger.warning("SERVERS", StringUtils.getStackTrace(e));

		}
	}

	// The names the server services use for the members above; each hands on to the fuller one.

	public static String getSetting(String pref, int type) { return getPref(pref, type); }

	public static void clearServer(int type) { notifyListeners(type); }

	public static void showServerNotification(Service service, String ip, String home, Intent tapIntent, int titleRes, int type) {
		showNotification(service, ip, home, tapIntent, titleRes, type);
	}
}
