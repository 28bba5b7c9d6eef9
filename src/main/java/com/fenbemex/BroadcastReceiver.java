/*
 * Routes Android broadcasts, both system ones and the app's own, to static handlers and runs most
 * of the work off the receiving thread. onReceive logs each action, handles the Shizuku binder
 * broadcast inline, and passes every other action to a new InterruptibleThread built around a
 * TaskRunnable3. handlePackageAction deals with package install and removal, handleAction with
 * install-session results, app launches, server intents, scheduled tasks and headset unplug, and
 * handleBootCompleted with boot-time setup. The handlers share the cached preference flags on
 * AppImpl.settings, the PackageInstallerTask instances and MixServiceBase.pendingIntent.
 */
package com.fenbemex;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BaseBundle;

import com.fenbemex.activities.ConfigServerActivity;
import com.fenbemex.activities.ConfigServerWidget;
import com.fenbemex.services.DLNAServerService;
import com.fenbemex.services.FTPServerService;
import com.fenbemex.services.HTTPServerService;
import com.fenbemex.services.SFTPServerService;
import com.fenbemex.services.SMBServerService;

import exceptions.NotAllowedException;
import exceptions.NotSupportedException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import libs.Addon;
import libs.LocalServerManager;
import libs.InterruptibleThread;
import libs.UrlParams;
import libs.SessionData;
import libs.UsbHelper;
import libs.NetworkUtils;
import libs.AppSettings;
import libs.SparseLongObjectArray;
import libs.KeyUtils;
import libs.MixServiceBase;
import libs.IntentTask;
import libs.StorageRegistry;
import libs.ShareUtils;
import libs.ByteUtils3;
import libs.ServerManager;
import libs.ServerActions;
import libs.ServerLauncher;
import libs.PlaybackController;
import libs.ResHelper;
import libs.HttpServerHelper;
import libs.Asn1Tag;
import libs.TaskRunnable3;
import libs.Toaster;
import libs.FeatureFlags;
import libs.PackageHelper;
import libs.DrawableIds;
import libs.RequestBody;
import libs.FileOperation;
import libs.TaskScheduler;
import libs.ProfileEntry;
import libs.AppUtils;
import libs.HubUtils;
import libs.AppContext;
import libs.ShizukuClient;
import libs.StringResourceIds;
import libs.StringUtils2;
import libs.RenameHelper;
import libs.FileInfo;
import libs.NotificationHelper;
import libs.AppLog;
import libs.PackageInstallerTask;

public class BroadcastReceiver extends android.content.BroadcastReceiver {
	/**
	 * Fallback for the "after_task" extra when a scheduled task intent does not carry it.
	 */
	public static final int DEFAULT_CODE = 0;

	/**
	 * Keyed by the hash of the lowercased action. Only the volume-change action is ever counted.
	 * The map is synchronized so that counts read and written from different threads stay
	 * consistent.
	 */
	public final Map actionCounts = Collections.synchronizedMap(new HashMap());

	/** Same as {@link #handlePackageAction}. */
	public static boolean handleSystemAction(Intent intent, String action) { return handlePackageAction(intent, action); }

	/** Same as {@link #handleAction}. */
	public static void handleAppAction(Intent intent, String action) { handleAction(intent, action); }

	/** Same as {@link #handleBootCompleted}. */
	public static void dispatch(Intent intent, String action) { handleBootCompleted(intent, action); }

	/**
	 * Returns false only when the action is not one of the three package actions. Those three
	 * always return true, even when nothing is done because the data string is empty or malformed.
	 */
	public static boolean handlePackageAction(Intent intent, String action) {
		if(!"android.intent.action.PACKAGE_INSTALL".equalsIgnoreCase(action) && !"android.intent.action.PACKAGE_ADDED".equalsIgnoreCase(action)) {
			if(!"android.intent.action.PACKAGE_REMOVED".equalsIgnoreCase(action)) {
				return false;
			}

			// A removal flagged as replacing belongs to an update, and the matching added
			// broadcast follows it, so it is not treated as an uninstall.
			if(intent.getBooleanExtra("android.intent.extra.REPLACING", false)) {
				return true;
			}

			String dataString = intent.getDataString();
			if(StringUtils2.isEmpty(dataString)) {
				return true;
			}

			// A data string such as "package:com.example.app" splits into ["package",
			// "com.example.app"], so parts[1] is the package name. A string with no colon gives
			// one part and is ignored.
			String[] parts = dataString.split(":");
			if(parts.length < 2) {
				return true;
			}

			String packageName = parts[1];
			AppLog.infoTagged("BROADCAST", "Package uninstalled > " + dataString);
			BroadcastReceiver.notifyPackageChange(packageName, false);
			// A removed addon gets a false loaded flag, whereas an install (below) clears the flag
			// to null and refreshes the addon.
			if(packageName.startsWith("com.fenbemex.addon.")) {
				Addon addon = Addon.find(packageName);
				if(addon != null) {
					addon.loaded = new AtomicBoolean(false);
				}
			}

			PackageHelper.setInstalled(packageName, false);
			return true;
		}

		String dataString = intent.getDataString();
		if(StringUtils2.isEmpty(dataString)) {
			return true;
		}

		String[] parts = dataString.split(":");
		if(parts.length < 2) {
			return true;
		}

		String packageName = parts[1];
		boolean handled = false;
		PackageInstallerTask installer;
		// The pending instance is read under the class lock. When there is none, a fresh task is
		// built so that its state flag can still be checked.
		synchronized(PackageInstallerTask.class) {
			PackageInstallerTask instance = PackageInstallerTask.pendingInstance;
			installer = instance == null ? new PackageInstallerTask((byte) 0) : instance;
		}

		// Finish a pending install that was started through the silver installer
		AtomicBoolean waiting = (AtomicBoolean) installer.state;
		// Only a waiting installer is completed here, and only when the package was installed by
		// the silver package. getInstallerPackageName throws for unknown packages, and that throw
		// is swallowed, leaving handled false.
		if(waiting.get()) {
			try {
				if("com.fenbemex.silver".equals(AppContext.context.getPackageManager().getInstallerPackageName(packageName))) {
					waiting.set(false);
					SessionData session = installer.current;
					// Reports status 1, passing the session timestamp as task id, or -1 when there
					// is no current session.
					installer.notifyStatus(session != null ? session.target : null, 1, session != null ? session.timestamp : -1L, packageName);
					// The installer is marked idle and its session cleared before processNext, so
					// the next queued install can be taken up.
					installer.busy = false;
					installer.current = null;
					installer.processNext();
					handled = true;
				}
			} catch(Throwable ignored) {
			}
		}

		AppLog.infoTagged("BROADCAST", "Package installed > " + dataString);
		// An install already finished through the installer above gets no second generic
		// notification.
		if(!handled) {
			BroadcastReceiver.notifyPackageChange(packageName, true);
		}

		if(packageName.startsWith("com.fenbemex.addon.") && !StringUtils2.isEmpty(packageName)) {
			Addon addon = Addon.find(packageName);
			if(addon != null) {
				addon.loaded = null;
				addon.refresh(null);
			}
		}

		PackageHelper.setInstalled(packageName, true);
		return true;
	}

	/**
	 * Shows an install or uninstall notification for a package, but only when the
	 * notify_pkg_update preference is on.
	 */
	public static void notifyPackageChange(String packageName, boolean installed) {
		// Preference is read once and cached
		AppSettings settings = AppImpl.settings;
		AtomicBoolean notify = settings.notifyPkgUpdate;
		if(notify == null) {
			notify = new AtomicBoolean(settings.prefs.getBoolean("notify_pkg_update", false));
			settings.notifyPkgUpdate = notify;
		}

		if(!notify.get()) {
			return;
		}

		// Uninstalled packages can no longer be looked up, so their name is used as the label. An
		// installed package whose label comes back empty also falls back to its name.
		String label = !installed ? packageName : PackageHelper.getAppLabelByName(packageName);
		if(StringUtils2.isEmpty(label)) {
			label = packageName;
		}

		Context context = AppContext.context;
		int titleId = installed ? StringResourceIds.installation_completed : StringResourceIds.uninstallation_completed;
		String title = ResHelper.getString(titleId);
		int iconId = DrawableIds.notification_task_done;
		// The same hash of the package name is passed for both install and uninstall of that
		// package.
		NotificationHelper.show(context, null, title, label, true, false, iconId, StringUtils2.hashString(packageName), true);
	}

	/**
	 * Handles the app's own actions plus headset plug. Any other action throws
	 * NotSupportedException to the caller.
	 */
	public static void handleAction(Intent intent, String action) {
		if("com.fenbemex.ACTION_INSTALL".equalsIgnoreCase(action)) {
			PackageInstallerTask sessionInstance = PackageInstallerTask.currentInstance;
			PackageInstallerTask installer = sessionInstance == null ? new PackageInstallerTask((byte) 1) : sessionInstance;
			int sessionId = intent.getIntExtra("com.fenbemex.extra.INSTALL_SESSION_ID", -1);

			// Look up the task id registered for this install session
			SparseLongObjectArray sessions = (SparseLongObjectArray) installer.state;
			Object value = -1L;
			// Binary search over the sorted session keys. A missing key (including the default id
			// -1 when the extra is absent) or a DELETED slot leaves -1, and the method returns
			// without doing anything.
			int index = KeyUtils.binarySearch(sessions.size, sessionId, sessions.keys);
			if(index >= 0) {
				Object found = sessions.values[index];
				if(found != SparseLongObjectArray.DELETED) {
					value = found;
				}
			}

			long taskId = (Long) value;
			if(taskId == -1L) {
				return;
			}

			// Status 0 is reported as 1 with the package name, status 2 as 2 with the error text.
			// Any other status, including a missing extra, is ignored.
			int status = intent.getIntExtra("com.fenbemex.extra.INSTALL_STATUS", -1);
			if(status == 0) {
				SessionData session = installer.current;
				installer.notifyStatus(session != null ? session.target : null, 1, taskId, intent.getStringExtra("com.fenbemex.extra.PACKAGE_NAME"));
				SessionData current = installer.current;
				// The installer is advanced only when this result belongs to its current session,
				// so a late result for another task id leaves the running install alone.
				if(current != null && taskId == current.timestamp) {
					installer.busy = false;
					installer.current = null;
					installer.processNext();
					return;
				}

				return;
			}

			if(status != 2) {
				return;
			}

			String error = intent.getStringExtra("com.fenbemex.extra.INSTALL_ERROR");
			SessionData session = installer.current;
			installer.notifyStatus(session != null ? session.target : null, 2, taskId, error);
			SessionData current = installer.current;
			if(current != null && taskId == current.timestamp) {
				installer.busy = false;
				installer.current = null;
				installer.processNext();
				return;
			}

			return;
		}

		if("com.fenbemex.ACTION_OPEN_APP".equalsIgnoreCase(action)) {
			String stringExtra = intent.getStringExtra("package_name");
			if(!StringUtils2.isEmpty(stringExtra)) {
				// getLaunchIntentForPackage returns null for a package with no launcher activity.
				// The result is posted to the main handler either way.
				Intent launchIntentForPackage = AppContext.context.getPackageManager()
						.getLaunchIntentForPackage(stringExtra);
				AppContext.handler().post(new IntentTask(launchIntentForPackage, (byte) 0));
				return;
			}

			AppLog.debugTagged("BROADCAST", "no package name!");
			return;
		}

		if("com.fenbemex.ACTION_SERVER".equalsIgnoreCase(action)) {
			ServerManager.handleServerIntent(intent);
			return;
		}

		if("com.fenbemex.ACTION_TASK".equalsIgnoreCase(action)) {
			MixServiceBase.pendingIntent = intent;
			try {
				int threadId = intent.getIntExtra("thread_id", -1);
				boolean scheduled;
				// Under the scheduler lock, a thread id with no registered task has its alarm
				// cancelled. The task then stops here unless the id was the -1 default, meaning no
				// thread_id extra, in which case it still runs.
				synchronized(TaskScheduler.class) {
					scheduled = TaskScheduler.findTask(threadId) != null;
					if(!scheduled) {
						TaskScheduler.cancelAlarm(intent, threadId);
					}
				}

				if(!scheduled && threadId != -1) {
					AppLog.infoTagged("TASKER", "Alarm canceled > " + threadId);
					return;
				}

				AppLog.infoTagged("TASKER", "Alarm received > " + threadId);
				try {
					// A missing "task" extra becomes the string "NULL" through String.valueOf and
					// is then passed to FileOperation.fromName.
					String task = String.valueOf(intent.getStringExtra("task")).trim().toUpperCase(Locale.ROOT);
					// EXECUTE runs each collected file through HubUtils and returns, and the
					// finally block below still reschedules the task.
					if("EXECUTE".equalsIgnoreCase(task)) {
						for(FileInfo fileInfo : (LinkedHashSet<FileInfo>) RequestBody
								.collectFiles(intent, false,
										intent.getLongExtra("time_before", 0L))) {
							HubUtils.execute(true, fileInfo.getFileName(),
									fileInfo.path);
						}
						return;
					}

					int operation = FileOperation.fromName(task);
					BaseBundle extras = intent.getExtras();
					// "dst" may be a Uri or a String, which is parsed by UrlParams. Any other type
					// passes null to uriToPath.
					Object dst = extras != null ? extras.get("dst") : null;
					String uriToPath = ShareUtils.uriToPath(dst instanceof Uri ? (Uri) dst
							: dst instanceof String ? UrlParams.parse("" + dst) : null);
					String mode = null;
					if(intent.hasExtra("mode")) {
						mode = String.valueOf(intent.getStringExtra("mode")).trim();
					}

					boolean regex = intent.hasExtra("regex") && Boolean
							.parseBoolean(intent.getStringExtra("regex").trim());
					long timeBefore = intent.getLongExtra("time_before",
							0L);
					boolean wifiOnly = intent.hasExtra("wifi") && Boolean
							.parseBoolean(intent.getStringExtra("wifi").trim());
					boolean chargingOnly = intent
							.hasExtra("charging") && Boolean.parseBoolean(
									intent.getStringExtra("charging").trim());
					// Throwing inside the inner try still reaches the reschedule in finally. The
					// outer catch then logs the message and shows it as a toast.
					if(wifiOnly && !NetworkUtils.isWifiConnected()) {
						throw new NotAllowedException("Not on Wi-Fi!");
					}

					if(chargingOnly) {
						boolean charging = false;
						try {
							// Registering a null receiver for the sticky BATTERY_CHANGED broadcast
							// returns its last intent. Status 2 or 5 means charging or full, and
							// plugged 1, 2 or 4 means AC, USB or wireless, where wireless counts
							// only if the device flag allows it. Any failure leaves charging
							// false, so the task is refused.
							Intent battery = ByteUtils3.registerReceiverCompat(AppContext.context, null,
									new IntentFilter("android.intent.action.BATTERY_CHANGED"), 4);
							int status = battery.getIntExtra("status", -1);
							if(status == 2 || status == 5) {
								charging = true;
							} else {
								int plugged = battery.getIntExtra("plugged", -1);
								charging = plugged == 1 || plugged == 2
										|| (FeatureFlags.supportsWirelessCharging() && plugged == 4);
							}
						} catch(Throwable ignored) {
						}
						if(!charging) {
							throw new NotAllowedException("Not charging!");
						}
					}

					int afterTask = intent.getIntExtra("after_task",
							DEFAULT_CODE);
					String archiveExt = intent.hasExtra("archive_ext")
							? String.valueOf(intent.getStringExtra("archive_ext")).trim() : null;
					String archivePass = intent.hasExtra("archive_pass")
							? String.valueOf(intent.getStringExtra("archive_pass")).trim() : null;
					if(intent.hasExtra("encfs_key")) {
						intent.getStringExtra("encfs_key");
					}
					// Only operation code 4 gets rename properties, built from the raw dst value.
					Properties properties = operation == 4 ? RenameHelper
							.buildProperties("" + dst, "",
									false, false, false, "", 1,
									"", true, false, "1", false)
							: null;
					LinkedHashSet files = RequestBody
							.collectFiles(intent, regex, timeBefore);
					// The log shows the first collected file. An empty set makes next() throw,
					// which the outer catch reports. Operation 3 leaves destination and mode out
					// of the log.
					AppLog.infoTagged("TASKER", "TASK:\nSRC: " + files
							.iterator().next() + "" + FileOperation.toLabel(operation)
							+ "\nREGEX: " + regex + (operation == 3 ? ""
							: "\nDST: " + uriToPath + "\nMODE: " + mode));
					RequestBody.runTask(operation, files, uriToPath, timeBefore, mode,
							afterTask, archiveExt, archivePass,
							properties);
				} finally {
					// Rescheduling happens whether the task ran, was refused or threw.
					TaskScheduler.rescheduleTask(threadId);
				}
			} catch(Throwable e) {
				String message = StringUtils2.describeError(e);
				AppLog.errorFormat("TASKER", "ERROR", message);
				// The error is always logged, but a toast appears only when the message is
				// non-empty.
				if(!StringUtils2.isEmpty(message)) {
					Toaster.show(message);
				}
			} finally {
				AppLog.debugTagged("TASKER", "DONE");
			}
			return;
		}

		if("android.intent.action.HEADSET_PLUG".equalsIgnoreCase(action)) {
			// State 0 is unplugged and 1 is plugged. Other values are ignored.
			int state = intent.getIntExtra("state", -1);
			if(state != 0) {
				if(state != 1) {
					return;
				}

				AppLog.infoTagged("BROADCAST", "Headset is plugged");
				return;
			}

			AppLog.infoTagged("BROADCAST", "Headset is unplugged");
			try {
				PlaybackController player = AppImpl.piHelper;
				// Playback pauses on unplug only if a player exists and is playing. Errors here
				// are swallowed.
				if(player != null && player.isPlaying()) {
					AppImpl.piHelper.pause(true);
				}
			} catch(Throwable ignored) {
			}
			return;
		}

		throw new NotSupportedException();
	}

	/**
	 * Runs only for the standard boot action and the two quick-boot actions. Any other action does
	 * nothing.
	 */
	public static void handleBootCompleted(Intent intent, String action) {
		if("android.intent.action.BOOT_COMPLETED".equalsIgnoreCase(action)
				|| "android.intent.action.QUICKBOOT_POWERON".equalsIgnoreCase(action)
				|| "com.htc.intent.action.QUICKBOOT_POWERON".equalsIgnoreCase(action)) {
			// While holding the entries collection's lock, each profile entry whose storage is
			// missing is passed to perform(14, ...). Entries that could not be removed are only
			// logged.
			if(FeatureFlags.removeStoragesOnBoot()) {
				AppLog.debugTagged("BROADCAST", "Removing external storages…");
				try {
					Collection entries = AppImpl.appState.entries();
					synchronized(entries) {
						for(ProfileEntry entry : (Collection<ProfileEntry>) entries) {
							String location = entry.path.toString();
							if(StorageRegistry.isMissingStorage(location) && !AppImpl.appState
									.perform(14, location)) {
								AppLog.debugTagged("BROADCAST",
										"Couldn't remove > " + location);
							}
						}
					}
				} catch(Throwable ignored) {
				}
			}

			// Preference is read once and cached
			AppSettings settings = AppImpl.settings;
			AtomicBoolean activeLocalServer = settings.activeLocalServer;
			if(activeLocalServer == null) {
				activeLocalServer = new AtomicBoolean(settings.prefs.getBoolean("active_local_server", false));
				settings.activeLocalServer = activeLocalServer;
			}
			// The local server starts at boot only when active_local_server is set.
			if(activeLocalServer.get()) {
				LocalServerManager.start(true, true,
						true);
			}
			AppLog.debugTagged("TASKER", "Reset Auto Tasks…");
			TaskScheduler.refreshTasks();
			// The boot intent is stored as the pending intent and marked with "on"="yes" before
			// any server is toggled.
			MixServiceBase.pendingIntent = intent;
			intent.putExtra("on", "yes");
			Class[] serviceClasses = ServerManager.serviceClasses;
			// Checks the first five service classes. Each class reads its own config index (DLNA
			// 4, FTP 0, HTTP 1, SFTP 2, SMB 3) and gets its own start code only when start_on_boot
			// is "true" and its running check fails. A code of 0 means leave that service alone.
			for(int i = 0; i < 5; i++) {
				Class serviceClass = serviceClasses[i];
				int startCode;
				if(serviceClass == DLNAServerService.class && "true".equalsIgnoreCase(
						ConfigServerActivity.getConfig(4,
								"start_on_boot"))) {
					if(!Asn1Tag.isDlnaRunning()) {
						startCode = 132467;
					} else {
						startCode = 0;
					}
				} else if(serviceClass == FTPServerService.class && "true".equalsIgnoreCase(
						ConfigServerActivity.getConfig(0,
								"start_on_boot"))) {
					if(!Asn1Tag.isFtpRunning()) {
						startCode = 132465;
					} else {
						startCode = 0;
					}
				} else if(serviceClass == HTTPServerService.class && "true".equalsIgnoreCase(
						ConfigServerActivity.getConfig(1,
								"start_on_boot"))) {
					if(!HttpServerHelper.isRunning()) {
						startCode = 132466;
					} else {
						startCode = 0;
					}
				} else if(serviceClass == SFTPServerService.class && "true".equalsIgnoreCase(
						ConfigServerActivity.getConfig(2,
								"start_on_boot"))) {
					if(!UsbHelper.isReady()) {
						startCode = 132469;
					} else {
						startCode = 0;
					}
				} else if(serviceClass != SMBServerService.class) {
					startCode = 0;
				} else {
					if("true".equalsIgnoreCase(
							ConfigServerActivity.getConfig(3,
									"start_on_boot")) && !Asn1Tag.isSmbRunning()) {
						startCode = 132472;
					} else {
						startCode = 0;
					}
				}
				if(startCode != 0) {
					AppUtils.toggleServer(startCode, 2, serviceClass, null, false);
				}
			}
			// The TCP and WebDAV servers keep the choice with their widget settings.
			if("true".equalsIgnoreCase(ConfigServerWidget.getPref("start_on_boot", 4))) {
				ServerActions.toggle(null, ServerActions.START);
			}
			// Widget pref index 6 controls a second launcher, started through ServerLauncher
			// instead of ServerActions.
			if("true".equalsIgnoreCase(ConfigServerWidget.getPref("start_on_boot", 6))) {
				ServerLauncher.toggle(null, ServerActions.START);
			}
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Broadcasts without an action are dropped.
		if(intent == null || intent.getAction() == null) {
			return;
		}

		final String lowerCase = intent.getAction().toLowerCase(Locale.ROOT);
		int hashString = StringUtils2.hashString(lowerCase);
		Integer valueOf = hashString;
		Integer num = (Integer) this.actionCounts.get(valueOf);
		// Volume change broadcasts are logged only a few times
		if(num == null || num <= 3) {
			if("android.media.VOLUME_CHANGED_ACTION".equalsIgnoreCase(lowerCase)) {
				this.actionCounts.put(hashString, (num != null ? num + 1 : 1));
			}
			AppLog.debugTagged("BROADCAST", intent + " with action '" + lowerCase + "'");
		}

		// The Shizuku binder broadcast is handled on the receiving thread, and everything else
		// runs on a separate thread.
		if(lowerCase.equalsIgnoreCase("moe.shizuku.api.action.BINDER_RECEIVED")) {
			ShizukuClient.requestAllFilesAccess();
			return;
		}

		InterruptibleThread interruptibleThread = new InterruptibleThread(new TaskRunnable3(this, lowerCase, intent));
		interruptibleThread.start();
	}
}
