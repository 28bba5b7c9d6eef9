/*
 * Runs the follow-up work of a dialog once it returns an ActionResult, picked by the kind byte
 * given at construction. Kind 0 imports settings from a file, then posts a UI task. Kind 1 saves
 * an editor's text and uploads it when the file is not accessed directly. Kind 2 hands a grid's
 * files to the share module, and kind 4 reloads every browse grid. Any other kind caches a set of
 * files locally, builds a share intent and opens a chooser or the app's own launcher. The result
 * argument is never read.
 */
package libs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.CodeEditorActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each constructor fixes the kind, and the kind decides how onResult casts target and payload, so
 * both must match that kind's branch.
 */
public final class ActionTask implements DialogAction {
	public final java.lang.Object target;
	/**
	 * Left mutable so a maker can fill it in after construction, as the two-argument constructor
	 * expects.
	 */
	public java.lang.Object payload;
	public final boolean flag;
	public final byte kind;

	public ActionTask(java.lang.Object target, java.lang.Object payload, boolean flag, byte kind) {
		this.kind = kind;
		this.target = target;
		this.payload = payload;
		this.flag = flag;
	}

	/**
	 * A result holder of the given kind whose payload the maker sets (kind 8: an MP4 file's movie
	 * box, as Mp4BoxParser reads it).
	 */
	public ActionTask(byte kind, boolean flag) {
		this(null, null, flag, kind);
	}

	/** Kind 4: every grid of the browse screen loads again, as after recycled files came back. */
	public ActionTask(BookmarksDrawer drawer) {
		this(drawer, null, false, (byte) 4);
	}

	/**
	 * Kind 2: the flag picks between sharing with a null list (true) and a snapshot of the grid's
	 * items (false).
	 */
	public ActionTask(BookmarksDrawer context, boolean onlyChecked, FileGridView runnable) {
		this.kind = (byte) 2;
		this.target = context;
		this.flag = onlyChecked;
		this.payload = runnable;
	}

	@Override
	public final void onResult(ActionResult result) {
		// Fields are copied into locals once, and every branch reads these copies.
		boolean flag = this.flag;
		java.lang.Object payload = this.payload;
		java.lang.Object target = this.target;
		switch (this.kind) {
			// Target is a BrowseActivity and payload a path; the whole file, opened at offset 0
			// through the connection handler for that path, is passed to importSettings.
			case (byte) 0: {
				BrowseActivity activity = (BrowseActivity) target;
				java.lang.String path = (java.lang.String) payload;
				ThreadGroup group = BrowseActivity.threadGroup;
				boolean okSettings;
				try {
					okSettings = AppImpl.preferences.importSettings(Codec.readAll(FileInfo.create(path,
							"", ConnectionManager.get(path), false).openStream(0L), 4096));
				} catch (Throwable th) {
					Logger3.errorTagged("SETTINGS", StringUtils2.describe(th));
					Toaster.show(StringResourceIds.failed);
					okSettings = false;
				}
				// Only a successful import posts UiTask kind 1 on the UI thread.
				if (okSettings) {
					activity.runOnUiThread(new UiTask(activity, flag, (byte) 1));
					return;
				}
				return;
			}
			case (byte) 1: {
				FileInfo rootRealFile = null;
				// Target is the editor and payload its EditorView; saveContent first writes the
				// text locally.
				CodeEditorActivity editor = (CodeEditorActivity) target;
				EditorView eView = (EditorView) payload;
				boolean saveFlag = this.flag;
				try {
					FileInfo realFile = editor.saveContent(eView, eView.getText(), false, eView.charset,
							eView.lineEndingMode);
					if (eView.spellCheck) {
						Logger3.debugTagged("CodeEditorAct", "Save temp file.");
					} else if (!eView.directAccess) {
						ArchiveOptions handler = ConnectionManager.get(eView.title);
						StreamOpener opener = new StreamOpener(realFile, (byte) 2);
						rootRealFile = handler.upload(new LazyInputStream(opener), 0L, eView.title, null, null,
								true);
						if (rootRealFile == null) {
							throw new Exception("Couldn't upload! --> " + eView.title);
						}
						if (handler.hasFileIds()) {
							// The original entry is built with the old hint before the hint is
							// replaced, so its timestamp can be compared with the uploaded one and
							// a stale cache dropped.
							FileInfo original = FileInfo.create(eView.title, eView.hint, handler, false);
							eView.hint = rootRealFile.query;
							editor.getIntent().putExtra("real_id", rootRealFile.query);
							if (rootRealFile.timestamp != original.timestamp && original.hasCache(0)) {
								FileCache.invalidate(original, false);
							}
						}
					}
					// The result goes to the UI handler; rootRealFile stays null when no upload
					// took place.
					editor.uiHandler.post(new SaveResultRunnable(editor, eView, rootRealFile, realFile, saveFlag,
							(byte) 2));
				} catch (Throwable th) {
					Logger3.errorFormat("CodeEditorAct", "SC", StringUtils2.stackTrace(th));
					Toaster.show(StringUtils2.describe(th));
				}
				// Runs after both success and failure, since the catch does not return.
				eView.scheduleLayoutUpdate();
				return;
			}
			case (byte) 2: {
				BookmarksDrawer drawer = (BookmarksDrawer) target;
				FileGridView fileGridView = (FileGridView) payload;
				BrowseActivity act = drawer.activity;
				FinishNotifier notifier;
				// True passes a null list after making sure the task queue runs; false passes a
				// copy of all grid items, so later adapter changes do not alter what is shared.
				if (flag) {
					notifier = new FinishNotifier(drawer, fileGridView, (byte) 0);
					TaskQueue queue = TaskQueue.getInstance();
					queue.ensureRunning();
					UsbHelper.getInstance().shareModule.getHandler().share(act, null, notifier);
					return;
				} else {
					ArrayList infoList = new ArrayList<>(fileGridView.getIAdapter().getItems());
					notifier = new FinishNotifier(drawer, fileGridView, (byte) 1);
					UsbHelper.getInstance().shareModule.getHandler().share(act, infoList, notifier);
					return;
				}
			}
			case (byte) 4: {
				BookmarksDrawer drawer = (BookmarksDrawer) target;
				for (FileGridView grid : drawer.activity.pager.getGrids()) {
					drawer.reload(grid, null);
				}
				return;
			}
			// Target is a set of FileInfo and payload the activity. Progress counts two steps per
			// file: with 3 files the total is 6, and each file reports 1, 3, 5 before its work and
			// 2, 4, 6 after.
			default: {
				java.util.Set<FileInfo> items = (HashSet<FileInfo>) target;
				Activity act = (Activity) payload;
				android.content.Intent intent;
				try {
					FileFormatUtils.updateQueryState();
					// Keeps the iteration order and drops files that resolve to the same result.
					java.util.Set<FileInfo> cachedFiles = new LinkedHashSet<FileInfo>();
					int queryState = items.size() * 2;
					int j = 0;
					for (FileInfo file : items) {
						DialogHolder.updateProgress(act, j + 1, queryState);
						java.lang.String ccacheDir = ShareUtils.getTempDir();
						// The mount path needs archive mounting support, a block size of 524288,
						// and a visible, non-null archive; otherwise the copy path is taken.
						if ((!Codec.canMountArchives()) || (file.blockSize != 524288)
								|| (file.archive == null) || (!file.archive.visible)) {
							// Files without an alias are shared unchanged.
							if ((!StringUtils2.isEmpty(file.alias))) {
								ApplicationInfo capp = null;
								java.lang.String apkName = null;
								// An installed package yields a built apk name, else the alias is
								// used; the ".apk" suffix is added only for the 524288 block size.
								if ((file.blockSize == 524288)
										&& ((capp = PackageHelper.getApplicationInfo2(
												PackageManager.GET_META_DATA, file.packageName)) != null)) {
									apkName = PackageHelper.buildApkName(capp, null, file.packageName, false, true);
								}
								if (StringUtils2.isEmpty(apkName)) {
									apkName = file.alias;
								}
								java.lang.String localCachePath = StringUtils2.joinPath(ccacheDir, apkName) + (
										(file.blockSize == 524288) ? ".apk" : "");
								// An existing local copy is reused; a failed copy deletes the
								// partial file and the original entry is shared instead.
								FileInfo cachedFile = LocalFileStore.get(localCachePath);
								if (cachedFile == null) {
									try {
										cachedFile = file.getHandler().copyTo(file, localCachePath, true, null,
												null);
									} catch (Throwable th) {
										Logger3.errorTagged("IntentHelper", StringUtils2.describe(th));
										SdStorage.remove(localCachePath);
									}
								}
								if (cachedFile != null) {
									file = cachedFile;
								}
							}
						} else {
							FileInfo mountFile = null;
							ArchiveSource mountHandler = FileOperation.newSession();
							try {
								mountFile = AppImpl.muHandler.backupApp(file, ccacheDir, false, mountHandler,
										true);
							} catch (Throwable th) {
								Logger3.errorTagged("IntentHelper", StringUtils2.describe(th));
							}
							// Released after backupApp whether it returned or threw; without a
							// result, the original file is kept.
							mountHandler.release();
							if (mountFile != null) {
								file = mountFile;
							}
						}
						j = j + 2;
						DialogHolder.updateProgress(act, j, queryState);
						cachedFiles.add(file);
					}
					intent = FileFormatUtils.createShareIntent(cachedFiles, flag);
					AppSettings prefs = AppImpl.preferences;
					AtomicBoolean systemShare = prefs.systemShare;
					// The system-share choice is read once from "system_share" and cached on the
					// settings object.
					if (systemShare == null) {
						systemShare = new AtomicBoolean(prefs.sharedPreferences.getBoolean("system_share",
								Codec.defaultSystemShare()));
						prefs.systemShare = systemShare;
					}
					// A chooser is started on the UI thread via UiActionTask kind 11, and the
					// method returns whether or not this succeeds.
					if (systemShare.get()) {
						try {
							java.lang.String title = ResHelper.getString(StringResourceIds.share);
							PackageHelper.reportQueryError("PERM_SHARE_REM_KEY", false);
							android.content.Intent wrapped = android.content.Intent.createChooser(intent, title);
							act.runOnUiThread(new UiActionTask(act, wrapped, (byte) 11));
							return;
						} catch (Throwable th) {
							Logger3.errorFormat("IntentHelper", "SA2", StringUtils2.describe(th));
							return;
						}
					}
				} catch (Throwable error) {
					Logger3.errorFormat("IntentHelper", "BSF", StringUtils2.describe(error));
					act.runOnUiThread(new ErrorRunnable(act, (byte) 3));
					return;
				}
				try {
					// Offer the Bluetooth sender as a preferred target when it is installed
					ResolveInfo bluetooth = null;
					// getActivityInfo throws when the component is missing; the catch leaves
					// bluetooth null and the launch goes on without it.
					try {
						ActivityInfo activityInfo = AppContext.context.getPackageManager()
								.getActivityInfo(new ComponentName("com.android.bluetooth",
										"com.android.bluetooth.opp.BluetoothOppLauncherActivity"), 0);
						bluetooth = new ResolveInfo();
						bluetooth.activityInfo = activityInfo;
					} catch (Throwable ignored) {
					}
					FileFormatUtils.launch(act, false, intent, null, null, null, null, bluetooth,
							StringResourceIds.share, null, "android.intent.action.VIEW", true,
							false, false, 0);
					return;
				} catch (Throwable error) {
					Logger3.errorFormat("IntentHelper", "BSF", StringUtils2.describe(error));
					act.runOnUiThread(new ErrorRunnable(act, (byte) 3));
					return;
				}
			}
		}
	}
}
