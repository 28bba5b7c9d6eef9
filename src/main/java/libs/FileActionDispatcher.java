/*
 * Edits, stores, schedules and fires file tasks (copy, move, delete, archive, execute, rename)
 * that run at a set time, on a repeat interval, or after another task. Tasks are held in the
 * static `tasks` list. loadTasks fills it from a cached or stored string only when it is empty,
 * and saveTasks writes a list back, empties `tasks` and reloads it. refreshTasks and
 * rescheduleTask move repeating tasks to a later time, re-arm them through scheduleTask and save.
 * runTaskById and handleTaskAlarm look a task up and broadcast the intent from createTaskIntent.
 * Jobs and alarms are keyed by task.hash, so cancelling needs that same key.
 */
package libs;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.BroadcastReceiver;
import com.fenbemex.providers.FileProvider;
import com.fenbemex.services.WorkService;
import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public abstract class FileActionDispatcher {

	/**
	 * Shared in-memory task cache, locked by synchronizing on the list itself. An empty list tells
	 * loadTasks to parse the stored string again.
	 */
	public static final ArrayList tasks = new ArrayList();

	/**
	 * A null task means a new task. tskLst supplies the titles for the "trigger after" combo, and
	 * intName supplies the interval labels, indexed as getIntervalIndex returns them. All values
	 * are read and saved by TaskSaveListener.
	 */
	public static void showEditDialog (Activity act, TaskInfo task, ArrayList tskLst, Action3 cmd, String[] intName) {

		final MessageDialog dialog = new MessageDialog(act, task != null ? ResHelper.getString(StringResourceIds.modify) : ResHelper.getString(StringResourceIds.new_task), null, 0);
		int sel = 0;

		// Converts the stored operation code into a position in the mode combo below. For example,
		// code 4 selects index 5 (rename) and code 6 selects index 3 (archive). EXECUTE and NOTIFY
		// have no code here and are matched by their folder string in the default branch.
		if (task != null) switch (FileOperation.taskType(task.folder)) {

		case 1:
			sel = 0;
			break;

		case 2:
			sel = 1;
			break;

		case 3:
			sel = 2;
			break;

		case 4:
			sel = 5;
			break;
		case 6:
			sel = 3;
			break;
		default:
			if ("EXECUTE".equals(task.folder))
				sel = 4;
			else if ("NOTIFY".equals(task.folder))
				sel = 6;
		}

		int fileSel = 0;
		// Converts the stored mode type into a position in the createModeItems list: type 3 gives
		// 1, 5 gives 2, 4 gives 3 and 7 gives 4. Any other type, 2 included, gives 0.
		if (task != null) switch (FileOperation.modeType(task.mimeType)) {
		case 3:
			fileSel = 1;
			break;
		case 4:
			fileSel = 3;
			break;
		case 5:
			fileSel = 2;
			break;
		case 7:
			fileSel = 4;
			break;
		default:
			fileSel = 0;
		}

		// TITLE
		dialog.addTextArea(StringResourceIds.meta_title, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, 0, 0, task != null ? task.title : "", false);

		// MODE 1
		dialog.addLayout();

		// The entries follow the sel mapping above. The second combo is built with
		// createModeItems(sel == 0), so its fifth (sync) entry exists only when copy is selected
		// at open time.
		final MiCombo cbMode = dialog.addComboBoxItems(0, sel, new String[] { 
			(ResHelper.getString(StringResourceIds.copy).toUpperCase(Locale.getDefault())), 
			(ResHelper.getString(StringResourceIds.move).toUpperCase(Locale.getDefault())), 
			(ResHelper.getString(StringResourceIds.delete).toUpperCase(Locale.getDefault())), 
			(ResHelper.getString(StringResourceIds.archive).toUpperCase(Locale.getDefault())), 
			(ResHelper.getString(StringResourceIds.execute).toUpperCase(Locale.getDefault())), 
			(ResHelper.getString(StringResourceIds.rename).toUpperCase(Locale.getDefault())) }, WRAP_CONTENT, true, null, true);
		// MODE 2
		final MiCombo cbFileSel = dialog.addComboBoxItems(1, fileSel, createModeItems(sel == 0), WRAP_CONTENT, false, null, true);
		dialog.lastView = null;
		// KEY PASS
		dialog.addLayout();

		final MiEditText passInput = dialog.addInput(
			StringResourceIds.enter_key, 
			ResHelper.getString(StringResourceIds.enter_key), 
			true, 
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 
			task != null ? task.extra2 : null,
			null,
			null, -1, -1, false, WRAP_CONTENT, null, true, false);

		// MODE EXTRA
		List zipExt = Arrays.asList("ZIP", "7Z", "TAR");
		// The lookup is exact and case-sensitive, so an extra1 that is not "ZIP", "7Z" or "TAR"
		// gives -1. A blank or absent value gives 0 (ZIP).
		int zipSel = task != null && !StringUtils.isBlankText(task.extra1) ? zipExt.indexOf(task.extra1) : 0;

		final MiCombo cbZipExt = dialog.addComboBoxView(8, zipSel, (String[]) zipExt.toArray(new String[0]), Dimens.padding5 * 4, false, null, true, 0, 0, 0);

		dialog.lastView = null;
		// FILES
		dialog.addLayout();

		final MiEditText finput = dialog.addInput(2, ResHelper.getString(StringResourceIds.files), true, -1, task != null ? task.sourcePath : "", null, null, -1, -1, false, WRAP_CONTENT, null, true, false);
		finput.setMaxLines(3);
		dialog.addButton(3, "\u25BC", 1001, new ClickListenerTarget(act, finput, (byte) 1), null, null, 0, 0, 0, Gravity.CENTER_VERTICAL, WRAP_CONTENT);
		dialog.lastView = null;
		StringBuilder regexLabel = new StringBuilder();
		BuilderUtil.appendResourceText(StringResourceIds.regex, " (", regexLabel);
		// The label is put together from the regex and files resource strings, with the files text
		// inside parentheses.
		final CheckBox chkRegex = dialog.addCheckBoxWithListener(StringResourceIds.regex, BuilderUtil.buildResourceText(StringResourceIds.files, ")", regexLabel), (task != null && task.regex) ? true : false, null);

		// DATE
		LinearLayout dateRow = dialog.addRow(LinearLayout.HORIZONTAL, LayoutParams.MATCH_PARENT);
		TextView dateText = dialog.addLabel(66, ResHelper.getString(StringResourceIds.date_before), true, WRAP_CONTENT, 0);
		dateText.setFocusable(false);
		// The value is held in an AtomicLong so that the click listener can change it and
		// TaskSaveListener can read the same holder later. A value of 0 means no date limit, shown
		// as "not specified".
		final AtomicLong mtime = new AtomicLong(task != null ? task.modifiedTime : 0);

		final TextView modLabel = dialog.addButton(6, mtime.get() > 0 ? ResHelper.formatDate(mtime.get(), true, true) : ResHelper.getString(StringResourceIds.not_specified), 1001, null, null, null, Dimens.padding10, Dimens.padding10, 0, Gravity.CENTER_VERTICAL, LayoutParams.MATCH_PARENT);
		modLabel.setFocusable(true);
		modLabel.setOnClickListener(new TimeFieldClickListener(mtime, act, modLabel));
		dialog.lastView = null;

		// DEST
		dialog.addLayout();

		final MiEditText dinput = dialog.addInput(4, ResHelper.getString(StringResourceIds.to), true, -1, task != null ? task.destPath : "", null, null, -1, -1, false, WRAP_CONTENT, null, true, false);
		final TextView dtnLabel = dialog.addButton(5, "\u25BC", 1001, new ClickListenerTarget(act, dinput, (byte) 0), null, null, 0, 0, 0, Gravity.CENTER_VERTICAL, WRAP_CONTENT);
		dialog.lastView = null;

		// The listener is set before the initial onItemClick call below, so the dependent rows and
		// fields are set up for the task's starting mode.
		cbMode.setListener(new ComboChangeListener(dateRow, cbFileSel, dtnLabel, dinput, cbZipExt, passInput));
		// MODE
		cbMode.onItemClick(null, null, sel, -1L);

		// TASKS
		dialog.addRow(LinearLayout.HORIZONTAL, -2);
		TextView th = dialog.addLabel(65, ResHelper.getString(StringResourceIds.trigger_after), true, WRAP_CONTENT, Dimens.padding10);
		th.setFocusable(false);

		// Index 0 is "none", so task titles start at index 1. The loop leaves out the task being
		// edited, so it cannot be its own parent, and ll counts only the titles added. For
		// example, with [A, B, C], editing B whose parent is C: A becomes 1, B is skipped, C
		// becomes 2, and fTask is 2.
		SentinelList taksk = new SentinelList();
		taksk.add(ResHelper.getString(StringResourceIds.none));

		int fTask = 0;
		int ll = 0;
		for (int i = 0, ls = tskLst.size(); i < ls; i++) {
			TaskInfo tk = (TaskInfo) tskLst.get(i);
			if (task == null || task.hash != tk.hash) {
				taksk.add(tk.title);
				ll++;
			}
			if (task != null && task.parentId == tk.hash) {
				fTask = ll;
			}
		}

		final MiCombo cbTasks = dialog.addComboBoxView(2, sel, (String[]) taksk.toArray(new String[0]), WRAP_CONTENT, false, null, true, Dimens.padding10, 0, Dimens.padding10);
		dialog.lastView = null;

		// TIME
		LinearLayout timeRow = dialog.addRow(LinearLayout.HORIZONTAL, LayoutParams.MATCH_PARENT);
		final TextView timeText = dialog.addLabel(66, ResHelper.getString(StringResourceIds.trigger_at), true, WRAP_CONTENT, 0);
		timeText.setFocusable(false);
		// A new task defaults to three minutes from now (3 × 60000 ms).
		final AtomicLong atime = new AtomicLong(task != null ? task.createdTime : (System.currentTimeMillis() + 3 * 60000));

		final TextView tiLabel = dialog.addButton(6, ResHelper.formatDate(atime.get(), true, true), 1001, null, null, null, Dimens.padding10, Dimens.padding10, 0, Gravity.CENTER_VERTICAL, LayoutParams.MATCH_PARENT);
		tiLabel.setFocusable(true);
		tiLabel.setOnClickListener(new TimeFieldClickListener(act, atime, tiLabel));
		dialog.lastView = null;

		// EVERY
		LinearLayout intRow = dialog.addRow(LinearLayout.HORIZONTAL, LayoutParams.WRAP_CONTENT);

		th = dialog.addSubtitle(67, ResHelper.getString(StringResourceIds.interval), true, WRAP_CONTENT);
		th.setFocusable(false);

		final MiCombo cbProf = dialog.addComboBoxView(3, getIntervalIndex(task), intName, WRAP_CONTENT, false, null, true, Dimens.padding10, 0, 0);
		dialog.lastView = null;
		final CheckBox chkON = dialog.addCheckBoxWithListener(70, ResHelper.getString(StringResourceIds.only_on_wifi), task != null && task.overwrite ? true : false, null);
		final CheckBox chkOn2 = dialog.addCheckBoxWithListener(71, ResHelper.getString(StringResourceIds.only_on_charging), task != null && task.charging ? true : false, null);

		final CheckBox fCreateShortcut = dialog.addCheckBoxWithListener(68, ResHelper.getString(StringResourceIds.create_shortcut), false, null);

		// The alarm-clock option is offered only on the AlarmManager path where the device
		// supports alarm clocks, which is the only path where scheduleTask calls setAlarmClock.
		// The preference is stored as the string "true" or "false" and defaults to "true".
		if (FeatureFlags.supportsAlarmClock() && !FeatureFlags.useJobScheduler()) {
			dialog.addCheckBoxItem(69, ResHelper.getString(StringResourceIds.schedule_alarm_clock), Boolean.parseBoolean(AppImpl.preferences.getString("TASK_CLOCK_REM_KEY", "true")), new CheckChangeListener((byte) 0), 0);
		}
		cbTasks.setListener(new ItemClickHandler(intRow, timeRow, (byte) 0));
		// The trigger handler is run by hand only for an existing task, with its parent's combo
		// index. A new task keeps the combo's initial state.
		if (task != null)
			cbTasks.onItemClick(null, null, fTask, -1L);

		TaskSaveListener saveListener = new TaskSaveListener(act, finput, dinput, cbMode, mtime, atime, cbProf, cbFileSel, cbZipExt, passInput, task, tskLst, cbTasks, chkRegex, chkON, chkOn2, fCreateShortcut, dialog, cmd);

		OptionDialog defad = dialog;

		defad.okListener = saveListener;
		// Closing is left to the save listener, which is given the dialog.
		defad.dismissOnOk = false;
		defad.setOkLabelById(StringResourceIds.save);
		defad.setCancelableFlag(true);
		defad.show();
	}

	/**
	 * conf1 attaches an OK handler and conf2 a cancel handler. The fourth constructor argument is
	 * true only when OK is wired and cancel is not. A blank text falls back to the browser's
	 * default title.
	 */
	public static void showConfirmDialog(Activity act, Action3 cmd, boolean conf1, boolean conf2, int t1, boolean target, String text) {

		FileBrowserDialog dlg = new FileBrowserDialog(act, ResHelper.getString(t1), StringUtils.isBlankText(text) ? FileBrowserDialog.defaultTitle() : text, conf1 && !conf2, target, null);
		if (conf1)
			dlg.okListener = new ClickHandler5(dlg, cmd, (byte) 0);
		if (conf2)
			dlg.cancelListener = new BlockSink(dlg, cmd, false, (byte) 7);
		boolean b = true;
		dlg.setAutoDismiss(b);
		dlg.setCancelableFlag(b);
		dlg.showDialog(false);
	}

	/**
	 * On the AlarmManager path, a PendingIntent is rebuilt with the same request code and intent
	 * so that AlarmManager.cancel matches the alarm set by scheduleTask. The inner catch discards
	 * failures without logging them, while failures elsewhere reach the outer log.
	 */
	public static void cancelAlarm(Intent intent, int key) {
		AlarmManager alarmMgr = null;
		try {
			if (FeatureFlags.useJobScheduler()) {
				JobScheduler jobScheduler = (JobScheduler) AppContext.context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
				// Jobs use task.hash as their id, so the intent is not needed on this path.
				jobScheduler.cancel(key);
			} else {

				alarmMgr = (AlarmManager) AppContext.context.getSystemService(Context.ALARM_SERVICE);

				if (alarmMgr == null) {
					Logger3.info("TASKER", "Alarm not supported!");
					return;
				}

				try {
					PendingIntent alarmIntent = PendingIntent.getBroadcast(AppContext.context, key, intent, ClipUtil.getPendingFlags(PendingIntent.FLAG_CANCEL_CURRENT));
					alarmMgr.cancel(alarmIntent);
					alarmIntent.cancel();

				} catch (Throwable th) {
				}

			}
		} catch (Throwable th) {
			Logger3.errorFormat("TASKER", "CANCEL_ALARM", StringUtils.getStackTrace(th));
		}
	}

	/**
	 * Ids of zero or below return false without loading anything. A match is broadcast at once,
	 * whatever its scheduled time.
	 */
	public static boolean runTaskById(int id) {
		if (id > 0) {
			loadTasks();
			synchronized (tasks) {
				for (int i = 0, ls = tasks.size(); i < ls; i++) {
					TaskInfo task = (TaskInfo) tasks.get(i);
					if (task.hash == id) {
						sendTaskBroadcast(task);
						return true;

					}
				}
			}
		}
		return false;

	}

	public static synchronized void sendTaskBroadcast(final TaskInfo task) {
		Intent intent = createTaskIntent(task.folder, task.paths, task.destPath, task.mimeType, task.regex, task.modifiedTime, task.overwrite, task.charging, task.extra1, task.extra2, task.encfsKey, task.parentId,
				task.hash, task.title);
		AppContext.context.sendBroadcast(intent);
	}

	/**
	 * id may be a title String or a hash Integer, as findTask accepts. When an Integer id has no
	 * task, the leftover alarm or job is cancelled so it does not fire again. A String miss only
	 * returns false.
	 */
	public static synchronized boolean handleTaskAlarm(Intent launchIntent, Object id) {
		TaskInfo task = findTask(id);
		if (task != null) {
			// totalSize holds the repeat interval in milliseconds, so dividing by 1000 logs
			// seconds.
			Logger3.debugTagged("TASKER", "TASK TIME > " + ResHelper.getListDateFormat().format(task.createdTime) + ", Interval: " + task.totalSize / 1000 + "sec");
			sendTaskBroadcast(task);
			return true;
		} else if (launchIntent != null && id instanceof Integer) {
			Logger3.warnTagged("TASKER", "Does not Exist > " + id);
			cancelAlarm(launchIntent, (Integer) id);

		}
		return false;

	}

	/**
	 * Returns the first task in list order whose title equals a String id or whose hash equals an
	 * Integer id. Any other id type returns null.
	 */
	public static TaskInfo findTask(Object id) {
		loadTasks();
		synchronized (tasks) {
			for (int i = 0, ls = tasks.size(); i < ls; i++) {
				TaskInfo task = (TaskInfo) tasks.get(i);
				if (id instanceof String && task.title.equals(id)) {
					return task;
				} else if (id instanceof Integer && task.hash == (Integer) id) {
					return task;
				}
			}
		}
		return null;
	}

	/**
	 * totalSize is matched exactly against fixed millisecond intervals. For example, 43,200,000
	 * (12 h) gives 2, and 0 (run once) gives 0. Values that match nothing, and a null task, fall
	 * back to 1 (daily).
	 */
	public static int getIntervalIndex(final TaskInfo task) {
		if (task == null) {
			return 1;
		}
		if (task.totalSize == 0)
			return 0;
		else if (task.totalSize == 24L * 60 * 60 * 1000)
			return 1;
		else if (task.totalSize == 12L * 60 * 60 * 1000)
			return 2;
		else if (task.totalSize == 60L * 60 * 1000)
			return 3;
		else if (task.totalSize == 30L * 60 * 1000)
			return 4;
		else if (task.totalSize == 15L * 60 * 1000)
			return 5;
		else if (task.totalSize == 7L * 24 * 60 * 60 * 1000)
			return 6;
		else if (task.totalSize == 30L * 24 * 60 * 60 * 1000)
			return 7;
		else if (task.totalSize == -1)
			return 8;
		else
			return 1;
	}

	public static String[] getIntervalNames() {
		Locale locale = Locale.getDefault();
		// The order must match the indices from getIntervalIndex: 0 once, 1 daily, 2 half day, 3
		// hour, 4 half hour, 5 quarter, 6 weekly, 7 monthly.
		String[] int1 = new String[] { 
			ResHelper.getString(StringResourceIds.once).toUpperCase(locale), 
			ResHelper.getString(StringResourceIds.dayly).toUpperCase(locale), 
			ResHelper.getString(StringResourceIds.half_day).toUpperCase(locale), 
			ResHelper.getString(StringResourceIds.hour).toUpperCase(locale), 
			ResHelper.getString(StringResourceIds.half_hour).toUpperCase(locale), 
			ResHelper.getString(StringResourceIds.quarter).toUpperCase(locale), 
			ResHelper.getString(StringResourceIds.weekly).toUpperCase(locale), 
			ResHelper.getString(StringResourceIds.monthly).toUpperCase(locale), 
		};
		return int1;
	}

	/**
	 * Item ids are list positions 0 to 4 and not mode-type codes. The edit dialog converts between
	 * the two with its fileSel switch.
	 */
	public static ListItem[] createModeItems(boolean fullDetail) {

		ArrayList modes = new ArrayList();

		modes.add(new MenuItem2(0, null, FileOperation.modeName(2).toUpperCase(Locale.getDefault()), ""));
		modes.add(new MenuItem2(1, null, FileOperation.modeName(3).toUpperCase(Locale.getDefault()), ""));
		modes.add(new MenuItem2(2, null, FileOperation.modeName(5).toUpperCase(Locale.getDefault()), ""));
		modes.add(new MenuItem2(3, null, FileOperation.modeName(4).toUpperCase(Locale.getDefault()), ""));
		if (fullDetail)
			modes.add(new MenuItem2(4, null, FileOperation.modeName(7).toUpperCase(Locale.getDefault()), ResHelper.getString(StringResourceIds.sync_desc)));

		return (ListItem[]) modes.toArray(new ListItem[0]);
	}

	/**
	 * The intent is explicit and limited to this package, sent to the app's BroadcastReceiver.
	 * Boolean flags are sent as the strings "true" and "false", and key becomes "thread_id".
	 */
	public static Intent createTaskIntent(String task, ArrayList pathList, String destPath, String modePath, boolean regex, long mTime, boolean wifiRestriction, boolean chargeRestriction, String zipExt, String zipKey, String encfsKey, int parentId, int key, String title) {

		Intent i = new Intent(AppContext.context, BroadcastReceiver.class);
		i.setPackage(AppContext.getPackageName());
		i.setAction("com.fenbemex.ACTION_TASK");
		i.putExtra("thread_id", key);
		i.putExtra("title", title);
		i.putExtra("task", task);

		ArrayList newPaths = new ArrayList();
		// Each source becomes a FileProvider content URI when that flag is on, or otherwise a
		// parsed URL string.
		for (int j = 0, l = pathList.size(); j < l; j++) {
			String path = (String) pathList.get(j);
			if (FeatureFlags.useFileProviderUris()) {
				newPaths.add(FileProvider.buildUri(FileInfo.create(path, "", ConnectionManager.resolve(path, null, true, true), false)).toString());
			} else {
				newPaths.add(UrlParams.parse(path).toString());
			}
		}
		String[] npath = (String[]) newPaths.toArray(new String[0]);
		// A single source is sent as a String extra. Any other count, zero included, is sent as a
		// String[], so the receiver has to accept both types for "src".
		if (npath.length == 1) {
			i.putExtra("src", npath[0]);
		} else {
			i.putExtra("src", npath);
		}

		i.putExtra("time_before", mTime);

		if (!StringUtils.isBlankText(destPath)) {
			// A rename target is a plain name, not a path
			if (!"RENAME".equalsIgnoreCase(task)) {
				if (FeatureFlags.useFileProviderUris()) {
					destPath = FileProvider.buildUri(FileInfo.create(destPath, "", ConnectionManager.resolve(destPath, null, true, true), true)).toString();
				} else {
					destPath = UrlParams.parse(destPath).toString();
				}
			}
		} else {

			// A blank destination is sent as a null "dst" extra, not as an empty string.
			destPath = null;
		}

		i.putExtra("dst", destPath);

		i.putExtra("mode", modePath);
		i.putExtra("regex", String.valueOf(regex));
		i.putExtra("wifi", String.valueOf(wifiRestriction));
		i.putExtra("charging", String.valueOf(chargeRestriction));
		i.putExtra("archive_ext", zipExt);
		i.putExtra("archive_pass", zipKey);
		i.putExtra("encfs_key", encfsKey);
		i.putExtra("after_task", parentId);
		return i;
	}

	/**
	 * If the parent is looked up but not found in tasks, timeStr stays empty and the trigger reads
	 * as "trigger at" with no time. When several entries share the parent hash, the last one wins.
	 */
	public static ListItem buildListItem(TaskInfo task, ArrayList tasks, String intName[]) {
		TaskInfo parent = null;

		String timeStr = "";
		if (task.parentId > 0) {
			for (int s = 0, ls = tasks.size(); s < ls; s++) {
				TaskInfo tsk2 = (TaskInfo) tasks.get(s);
				if (tsk2.hash == task.parentId) {
					parent = tsk2;
				}
			}

		} else {
			// For example, this produces "<formatted date> > DAILY". An out-of-range interval
			// index is logged and replaced with 0.
			timeStr = ResHelper.formatDate(task.createdTime, true, true) + " > ";
			int ivxx = getIntervalIndex(task);
			if (ivxx < 0 || ivxx >= intName.length) {
				Logger3.warnTagged("TASKER", "INTERVAL INDEX ERROR > " + ivxx);
				ivxx = 0;
			}
			timeStr += intName[ivxx];
		}

		String folder = task.folder;
		// The first line is the folder. For any folder except DELETE and EXECUTE, it is followed
		// by the upper-cased mode name.
		StringBuilder title = StringBuilderUtil.of(folder).append(!"DELETE".equalsIgnoreCase(folder) && !"EXECUTE".equalsIgnoreCase(folder) ? "  " + FileOperation.modeName(FileOperation.modeType(task.mimeType)).toUpperCase(Locale.getDefault()) : "").append("\n");

		String trigger;
		if (parent != null) {
			StringBuilder after = new StringBuilder();
			BuilderUtil.appendResourceText(StringResourceIds.trigger_after, " ", after);
			trigger = after.append(parent.title).toString();
		} else {
			trigger = ResHelper.getString(StringResourceIds.trigger_at) + " " + timeStr;
		}

		ListItem item = new MenuItem2(task.hash, null, task.title, title.append(trigger).toString());

		return item;
	}

	/**
	 * Parses only when the cache is empty. The string comes from autoTasksCache if set, otherwise
	 * from shared preferences, and the value read (even an empty one) is then cached.
	 */
	public static synchronized ArrayList loadTasks() {
		synchronized (tasks) {
			if (tasks.size() == 0) {

				AppSettings prefs = AppImpl.preferences;
				String tasksStr = prefs.autoTasksCache;
				if (tasksStr == null) {
					tasksStr = prefs.sharedPreferences.getString("custom_key_AUTO_TASKS", "");
					prefs.autoTasksCache = tasksStr;
				}

				if (!StringUtils.isBlankText(tasksStr)) {
					try {
						// The outer split on '|' separates encoded records. Each record is decoded
						// and split on '|' again into fields.
						String TKS[] = StringUtils.splitWithCachedPattern(tasksStr, 0, "\\|");
						for (String str : TKS) {
							if (!StringUtils.isBlankText(str)) {

								// Each entry is an encoded, pipe-separated task record
								String task = AppContext.decode(str);

								String tmp[] = StringUtils.splitWithCachedPattern(task, 0, "\\|");
								// Field layout: 1 trigger time, 2 folder, 3 sources, 4
								// destination, 5 mode, 6 interval (default 24 h), 7 regex, 8
								// archive extension, 9 archive key, 10 title, 11 encoding flag, 12
								// parent id, 13 encfs key, 14 wifi, 15 charging, 16 date limit.
								// Fields 1 to 5 are required, and a shorter record throws.
								String encoded = tmp.length > 11 ? tmp[11] : "";
								String src = tmp[3];
								String dst = tmp[4];
								String ext1 = tmp.length > 9 ? tmp[9] : "";
								String ext2 = tmp.length > 10 ? tmp[10] : "";
								String ext3 = tmp.length > 13 ? tmp[13] : "";

								// When the encoding flag is "1", the text fields 3, 4, 9, 10 and
								// 13 are stored in Base64.
								if ("1".equals(encoded)) {
									src = Log2.base64DecodeToString(src);
									dst = Log2.base64DecodeToString(dst);
									ext1 = Log2.base64DecodeToString(ext1);
									ext2 = Log2.base64DecodeToString(ext2);
									ext3 = Log2.base64DecodeToString(ext3);
								}

								// Sources are stored one per line, and empty lines are dropped.
								ArrayList paths = StringUtils.splitNonEmpty('\n', 0, 0, src);
								
								tasks.add(new TaskInfo(AppContext.parseLong(-1, tmp[1]), tmp.length > 16 ? AppContext.parseLong(0, tmp[16]) : 0, tmp.length > 6 ? AppContext.parseLong(0, tmp[6]) : 24 * 60
										* 60 * 1000, tmp[2], src,
										paths, dst, tmp[5], tmp.length > 7 ? Boolean.parseBoolean(tmp[7]) : false, tmp.length > 14 ? Boolean.parseBoolean(tmp[14]) : false, tmp.length > 15 ? Boolean.parseBoolean(tmp[15]) : false, tmp.length > 8 ? tmp[8] : "", ext1, ext3, ext2, tmp.length > 12 ? AppContext.parseInt(0, tmp[12]) : 0));
							}
						}

					} catch (Throwable e) {
						// The try covers the whole loop, so one bad record stops parsing of every
						// later record. Tasks already added stay in the list.
						Logger3.info("TASKER", StringUtils.getStackTrace(e));
					}
				}
			}
			return tasks;
		}
	}

	/**
	 * Writes each task's serialized form followed by '|', commits synchronously and updates the
	 * cache. It then empties and reloads `tasks`, so the cache holds tasks parsed back from the
	 * saved string, not the objects passed in.
	 */
	public static void saveTasks(ArrayList list) {
		StringBuilder buffer = new StringBuilder();

		for (int j = 0, ls = list.size(); j < ls; j++) {
			TaskInfo t = (TaskInfo) list.get(j);
			buffer.append(t.serialized).append("|");
		}

		AppSettings prefs = AppImpl.preferences;
		String tasksStr = buffer.toString();
		SharedPreferences.Editor editor = prefs.editor;
		editor.putString("custom_key_AUTO_TASKS", tasksStr);
		editor.commit();
		prefs.autoTasksCache = tasksStr;

		synchronized (tasks) {
			tasks.clear();
		}

		loadTasks();
	}

	public static synchronized void refreshTasks() {
		try {
			String[] intName = getIntervalNames();
			ArrayList nLst = new ArrayList(loadTasks());
			// Times up to two minutes in the past still count as current.
			long min = System.currentTimeMillis() - (2 * 60 * 1000);
			for (ListIterator tsk = nLst.listIterator(); tsk.hasNext();) {
				TaskInfo task = (TaskInfo) tsk.next();
				long time = task.createdTime;
				// A repeating task is moved forward by whole intervals until it is no earlier than
				// min. For example, a task at 10:00 with a 1 h interval, checked at 13:30 (min
				// 13:28), moves to 14:00. One-time tasks and negative intervals keep their time.
				if (task.totalSize > 0) {
					while (time < min) {
						time += task.totalSize;
					}
				}
				if (time != task.createdTime) {
					Logger3.debugTagged("TASKER", task.createdTime + " < " + min);
					// The old schedule is cancelled before a copy is built with the new time and
					// put in place in the list.
					scheduleTask(task, true);
					task = new TaskInfo(time, task.modifiedTime, task.totalSize, task.folder, task.sourcePath, task.paths, task.destPath, task.mimeType, task.regex, task.overwrite, task.charging, task.extra1, task.extra2,
							task.encfsKey, task.title, task.parentId);
					tsk.set(task);
				}
				// Tasks still in the past, such as expired one-time tasks, are not scheduled but
				// are still saved.
				if (task.createdTime >= min) {
					scheduleTask(task, false);
				}
				ListItem item = buildListItem(task, nLst, intName);
				Logger3.debugTagged("TASKER", "Reset Task " + task.hash + " '" + task + "' > " + item.getText());

			}
			saveTasks(nLst);

		} catch (Throwable e) {
			Logger3.errorFormat("TASKER", "UPDATE_TASKS", StringUtils.getStackTrace(e));
		}
	}

	/**
	 * Moves the task with hash intentId forward by exactly one interval, keeping its list
	 * position, then re-arms and saves it. A task that is far behind can still end up in the past,
	 * unlike refreshTasks, which moves forward repeatedly. An unknown id returns without saving.
	 */
	public static synchronized void rescheduleTask(int intentId) {

		String[] intName = getIntervalNames();
		ArrayList tasks = loadTasks();
		ArrayList nLst = new ArrayList(tasks);
		int i = -1;
		TaskInfo task = null;
		for (int j = 0, ls = nLst.size(); j < ls; j++) {
			TaskInfo tk2 = (TaskInfo) nLst.get(j);
			if (tk2.hash == intentId) {
				task = tk2;
				i = j;
				break;
			}
		}

		if (task == null) {
			return;
		}

		TaskInfo task2 = null;
		try {
			if (task.totalSize > 0) {
				scheduleTask(task, true);

				nLst.remove(task);
				long cTime = task.createdTime;
				task2 = new TaskInfo(cTime + task.totalSize, task.modifiedTime, task.totalSize, task.folder, task.sourcePath, task.paths, task.destPath, task.mimeType, task.regex, task.overwrite, task.charging,
						task.extra1, task.extra2, task.encfsKey, task.title, task.parentId);

				nLst.add(i, task2);
				scheduleTask(task2, false);
				ListItem item = buildListItem(task2, nLst, intName);
				Logger3.debugTagged("TASKER", String.format(Locale.US, "Set Next Task '%s' at %s.", task2.title, item.getText()));
			}

			saveTasks(nLst);
		} catch (Throwable e) {
			Logger3.errorFormat("TASKER", "NEW_TASK", StringUtils.getStackTrace(e));
		}

	}

	/**
	 * undo, or a parent id above 0, cancels instead of arming. Tasks that run after another task
	 * never get a timer of their own.
	 */
	public static synchronized void scheduleTask(final TaskInfo task, boolean undo) {
		final Intent intent = createTaskIntent(task.folder, task.paths, task.destPath, task.mimeType, task.regex, task.modifiedTime, task.overwrite, task.charging, task.extra1, task.extra2, task.encfsKey, task.parentId,
				task.hash, task.title);

		long mil = task.createdTime;

		if (!undo && task.parentId <= 0) {
			try {
				if (FeatureFlags.useJobScheduler()) {
					JobInfo.Builder builder = new JobInfo.Builder(task.hash, new ComponentName(AppContext.context, WorkService.class));
					// A time already past throws, and the throw is logged by the catch below
					// without scheduling a job. For a time 60 s ahead, the window runs from 59,000
					// to 60,000 ms.
					long delay = mil - System.currentTimeMillis();
					if (delay < 0) {
						throw new IllegalStateException("Old time!!");
					}
					builder.setMinimumLatency(delay - 1000);
					builder.setOverrideDeadline(delay);
					builder.setRequiresDeviceIdle(false);
					builder.setRequiresCharging(false);
					builder.setPersisted(true);

					JobScheduler jobScheduler = (JobScheduler) AppContext.context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

					jobScheduler.schedule(builder.build());
				} else {
					AlarmManager alarmMgr = (AlarmManager) AppContext.context.getSystemService(Context.ALARM_SERVICE);
					if (alarmMgr == null) {
						Logger3.info("TASKER", "Alarm not supported!");
						return;
					}
					// The request code is task.hash. cancelAlarm must rebuild the same intent with
					// the same key to reach this PendingIntent.
					PendingIntent alarmIntent = PendingIntent.getBroadcast(AppContext.context, task.hash, intent, ClipUtil.getPendingFlags(PendingIntent.FLAG_UPDATE_CURRENT));
					// Among the AlarmManager calls, the alarm clock is used first when supported
					// and enabled, then the compat setter when FileProvider URIs are on, then
					// setExact, then set. FLAG_UPDATE_CURRENT replaces the extras of an existing
					// PendingIntent for the same hash.
					if (FeatureFlags.supportsAlarmClock() && Boolean.parseBoolean(AppImpl.preferences.getString("TASK_CLOCK_REM_KEY", "true"))) {
						AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(mil, null);
						alarmMgr.setAlarmClock(alarmClockInfo, alarmIntent);
					} else if (FeatureFlags.useFileProviderUris()) {
						ServiceLookup.setAlarmCompat(alarmMgr, mil, alarmIntent);
					} else if (FeatureFlags.useExactAlarms()) {
						alarmMgr.setExact(AlarmManager.RTC_WAKEUP, mil, alarmIntent);
					} else {
						alarmMgr.set(AlarmManager.RTC_WAKEUP, mil, alarmIntent);
					}
				}
			} catch (Throwable th) {
				Logger3.errorFormat("TASKER", "CREATE_ALARM", StringUtils.getStackTrace(th));
			}
		} else {

			cancelAlarm(intent, task.hash);
		}

	}

}
