/*
 * Runs one deferred action chosen by the byte kind, reading its inputs from the untyped slots
 * first, second and third, which each branch casts to the types it needs. Most branches run work
 * that one part of the app hands to a thread or handler, and then pass results on by posting
 * further tasks to the UI thread, a view or a Handler. Branches that touch files, networks or
 * settings catch Throwable, then log it and usually show a toast, so most failures do not escape
 * run. Branches without a catch, such as 25, let exceptions propagate to whatever thread runs the
 * task.
 */
package libs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.widget.ImageView;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.CodeEditorActivity;
import com.fenbemex.activities.ContentViewerActivity;
import com.fenbemex.activities.EBookReaderActivity;
import com.fenbemex.widgets.MiImageView;
import com.fenbemex.widgets.MiSliderLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;

/**
 * Runnable that performs one of several deferred actions, selected by {@code kind}.
 */
public final class DispatchTask2 implements Runnable {
	/**
	 * Selects the branch in run; values 0 to 28 have their own case, and any other value,
	 * including 29, reaches the default branch.
	 */
	public final byte kind;
	/**
	 * Untyped slots whose meaning depends on kind; a slot holding the wrong type makes that branch
	 * throw ClassCastException when run.
	 */
	public final java.lang.Object first, second, third;

	/**
	 * Stores the third argument in the second field and the fourth argument in the third field;
	 * the boolean is not stored.
	 */
	public DispatchTask2(byte kind, java.lang.Object first, java.lang.Object third, java.lang.Object second, boolean flag){
		this.kind = kind;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	/**
	 * Same slot order as the fields, with kind given last.
	 */
	public DispatchTask2(java.lang.Object first, java.lang.Object second, java.lang.Object third, byte kind) {
		this.kind = kind;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	/**
	 * Kind 29 has no case of its own, so run goes to the default branch, which passes items, the
	 * activity and extra to the bookmark shortcut helper.
	 */
	public DispatchTask2(java.util.List items, BrowseActivity activity, ArrayList extra) {
		kind = 29;
		first = activity;
		second = items;
		third = extra;
	}

	/**
	 * The dispatcher is not stored; kind 25 decodes a thumbnail for the file and hands it to the
	 * view.
	 */
	public DispatchTask2(Dispatcher dispatcher, MiImageView view, FileInfo file, ConnectionSpecBuilder spec) {
		kind = 25;
		first = view;
		second = file;
		third = spec;
	}

	@Override
	public final void run() {
		switch(kind) {
			// Resolves the archive root path and posts a BrowseTask to the UI thread; a failure is
			// logged and a generic failure toast is shown.
			case 0: {
				BrowseActivity activity = (BrowseActivity)this.first;
				ArchiveOptions options = (ArchiveOptions)this.second;
				java.lang.String target = (java.lang.String)this.third;
				ThreadGroup group = BrowseActivity.threadGroup;

				try {
					java.lang.String path = options.getRoot().getPath();
					activity.runOnUiThread(new BrowseTask(activity, target, path, (byte)2));
				} catch (Throwable e) {
					AppLog.errorTagged("BROWSE", StringUtils2.getStackTrace(e));
					Toaster.showResId(StringResourceIds.failed);
				}

				return;
			}
			// Installs text that has finished loading into the editor, then acts once on any
			// intent that is still pending.
			case 1: {
				CodeEditorActivity activity = (CodeEditorActivity)this.first;
				EditorView editor = (EditorView)this.second;
				EditableText text = (EditableText)this.third;
				editor.charsetSet = false;
				editor.setText(text);
				activity.updateButtonStates(editor);
				if (activity.intentPending) {
					activity.intentPending = false;
					if (ViewUtils.hasExtra(editor.intent, "search_word")) {
						android.os.Bundle extras = editor.intent.getExtras();
						java.lang.String search = extras.getString("search_word");
						// Replace is only turned on when replace_word is non-empty, so a
						// search-only intent does a plain find.
						java.lang.String replace = null;
						if (ViewUtils.hasExtra(editor.intent, "search_word")) {
							replace = extras.getString("replace_word");
						}

						activity.performFind(editor, search, extras.getBoolean("match_word", false), extras.getBoolean("regex_word", false), !StringUtils2.isNullOrEmpty(replace), true, replace, null);
					}
				}

				if (editor.props.keyboardMode) {
					activity.setNoKeyboard(activity.noKeyboard);
				}

				// The isDirty flag makes sure EditorTask 6 is posted only once, 300 ms after the
				// first editable text is installed.
				if (!activity.isDirty && editor.props.editable) {
					activity.isDirty = true;
					editor.postDelayed(new EditorTask(activity, editor, (byte)6), 300L);
				}

				return;
			}
			// Applies the syntax chosen in a menu item and re-parses the text; the editor's layout
			// update is scheduled on both the success and the failure path.
			case 2: {
				EditorHolder holder = (EditorHolder)this.first;
				MenuItem2 item = (MenuItem2)this.second;
				EditorView editor = (EditorView)this.third;
				CodeEditorActivity activity = holder.activity;
				Thread thread = Thread.currentThread();

				try {
					java.lang.String charset = (java.lang.String)item.data[0];
					java.lang.String filePath = editor.file.getFullPath();
					// The current thread must be an InterruptibleThread; otherwise the cast
					// throws, and the catch reports it as a failure.
					InterruptibleThread worker = (InterruptibleThread)thread;
					editor.props.syntax = charset;
					if (editor.getText() != null) {
						// Falls back to the file path when the chosen syntax is null or empty, so
						// the file name decides the syntax.
						editor.getText().setContent(!StringUtils2.isNullOrEmpty(editor.props.syntax) ? editor.props.syntax : filePath, worker);
						editor.getHandler().post(new ChannelTask(editor, (byte)11));
					}

					activity.persistSettings(editor, null);
				} catch (Throwable e) {
					try {
						AppLog.errorFormat("CodeEditorAct", "SYNTAX", StringUtils2.formatThrowable(e));
						Toaster.showToast(activity, StringResourceIds.failed, 0, false);
					} finally {
						editor.scheduleLayoutUpdate();
					}
					return;
				}

				editor.scheduleLayoutUpdate();
				return;
			}
			// Applies a charset entry; the editor is marked dirty only when the entry name is null
			// or empty. If applying it fails, the toast names the charset as not supported.
			case 3: {
				EditorHolder holder = (EditorHolder)this.first;
				EditorView editor = (EditorView)this.second;
				CharsetEntry entry = (CharsetEntry)this.third;
				CodeEditorActivity activity = holder.activity;

				try {
					editor.dirty = StringUtils2.isNullOrEmpty(entry.name);
					java.lang.String name = entry.name;
					activity.persistSettings(editor, name);
					editor.clearText();
					activity.updateToolbar(editor);
					activity.updateButtonStates(editor);
				} catch (Throwable e) {
					AppLog.errorFormat("CodeEditorAct", "CHARSET", StringUtils2.formatThrowable(e));
					java.lang.String name = entry.name;
					Toaster.showToast(activity, (new StringBuilder(name)).append(" ").append(ResHelper.getString(StringResourceIds.not_supported)).toString(), 0, false);
					editor.scheduleLayoutUpdate();
				}

				return;
			}
			// Loads the intent's file into the viewer with the given type.
			case 4: {
				ContentViewerActivity activity = (ContentViewerActivity)this.first;
				java.lang.String type = (java.lang.String)this.third;
				android.content.Intent intent = (android.content.Intent)this.second;
				activity.loadFile(intent, type);
				return;
			}
			// Asks for storage access to a mount path, using the absolute value of the path hash
			// as the request code so the result can be matched later.
			case 5: {
				MountInfo mount = (MountInfo)this.first;
				BaseActivity activity = (BaseActivity)this.second;
				java.lang.String fallback = (java.lang.String)this.third;

				try {
					java.lang.String path = mount.path;
					RenameKeys.pendingPath = path;
					int requestCode = Math.abs(StringUtils2.hashString(path));
					AppLog.debugTagged("DOC", "Request:" + requestCode + ", Path:" + path);
					// The attention dialog appears only when the add flag is off and either the
					// sync flag is off or the volume request returns false. The path passed is the
					// mount path when the get flag is off, and the fallback otherwise.
					if ((!FeatureFlags.isSyncEnabled() || !StorageAccessHelper.requestVolumeAccess(activity, mount, path, !FeatureFlags.isGetEnabled() ? path : fallback, requestCode)) && !FeatureFlags.isAddEnabled()) {
						StorageAccessHelper.showAttentionDialog(activity, mount, path, new PermissionCallback((byte)0, requestCode, activity));
					}
				} catch (Throwable e) {
					AppLog.errorFormat("DOC", "GRANT_PERM", StringUtils2.getStackTrace(e));
					Toaster.showToast(activity, StringUtils2.getStackTrace(e), 0, false);
				}

				return;
			}
			// Renders a page to a file and reports the result.
			case 6: {
				EBookReaderActivity activity = (EBookReaderActivity)this.first;
				FileInfo file = (FileInfo)this.second;
				java.lang.String name = (java.lang.String)this.third;

				try {
					java.lang.String dir;
					// A virtual file on a non-root node that is not an Encfs or Gocrypt filesystem
					// writes next to its link; every other file writes to the shared work path.
					if (file.isVirtual && !file.getNode().isRoot()
							&& !(file.getNode() instanceof EncfsFileSystem)
							&& !(file.getNode() instanceof GocryptFsExplorer)) {
						dir = file.getLink();
					} else {
						dir = StorageRegistry.getWorkPath();
					}

					HubUtils.handleResult(activity.renderPageFile(dir, name));
					Toaster.showResId(StringResourceIds.done);
				} catch (Throwable e) {
					AppLog.errorTagged("EBookReaderAct", StringUtils2.getStackTrace(e));
					Toaster.showResId(StringResourceIds.failed);
				}

				return;
			}
			// Publishes the free and total space for the path, or null when there is no mount,
			// through the adapter's pendingInfo holder.
			case 7: {
				GridBase adapter = (GridBase)this.first;
				MountInfo mount = (MountInfo)this.second;
				java.lang.String path = (java.lang.String)this.third;
				adapter.pendingInfo.set(mount != null ? mount.getFreeAndTotal(path) : null);
				return;
			}
			// Refreshes every grid that is not loading and shows the same normalized path as the
			// source grid. It then clears the pin on that path's type-14 profile unless the
			// options are an encrypted filesystem, and drops the cached connection.
			case 8: {
				BookmarksDrawer drawer = (BookmarksDrawer)this.first;
				FileGridView source = (FileGridView)this.third;
				ArchiveOptions options = (ArchiveOptions)this.second;
				java.lang.String key = StringUtils2.normalizeKey(source.getIAdapter().currentPath);

				for (FileGridView grid : drawer.activity.pager.getGrids()) {
					if (grid.getIAdapter() != null && !grid.getIAdapter().loading && StorageRegistry.isSamePath(grid.getIAdapter().currentPath, key)) {
						if (grid.getIAdapter() != null) {
							grid.getIAdapter().reset(true);
							grid.showEmpty(grid.getCount() == 0);
						}

						drawer.refreshGrid(grid, true);
					}
				}

				if (!(options instanceof EncfsFileSystem) && !(options instanceof GocryptFsExplorer)) {
					ProfileEntry profile = AppImpl.appState.getProfile(14, key);
					if (profile != null) {
						java.lang.String type = profile.type;
						// A null type is replaced with an empty string before saving.
						profile.type = type == null ? "" : type;
						profile.pinned = "";
						AppImpl.appState.saveProfile(profile, true);
					}
				}

				Toaster.showResId(StringResourceIds.done);
				ConnectionManager.removeCached(source.getIAdapter().currentPath);
				return;
			}
			// Reopens grids showing the path made from the parent and args[0]. The visible grid
			// navigates at once, while the others are reset, their pool is cleared and they are
			// marked loading so they reload later. Any error is silently ignored.
			case 9: {
				BookmarksDrawer drawer = (BookmarksDrawer)this.first;
				java.lang.Object[] args = (java.lang.Object[])this.second;
				java.lang.String parent = (java.lang.String)this.third;
				BrowseActivity activity = drawer.activity;

				try {
					java.lang.String path = StringUtils2.replacePath(parent, (java.lang.String)args[0]);
					android.view.View current = activity.getCurrentGrid();
					FileGridView[] grids = activity.pager.getGrids();
					int count = grids.length;

					for (int index = 0; index < count; ++index) {
						FileGridView grid = grids[index];
						if (StorageRegistry.isSamePath(grid.getIAdapter().currentPath, path)) {
							if (grid.getId() == current.getId()) {
								drawer.navigateTo(grid, null);
							} else {
								GridBase adapter = grid.getIAdapter();
								adapter.reset(true);
								adapter.clearPool();
								adapter.loading = true;
							}
						}
					}
				} catch (Throwable e) {
				}

				return;
			}
			// Clears queued paths while holding the set's own lock, then opens args[0] as text; a
			// null element becomes the string "null".
			case 10: {
				BookmarksDrawer drawer = (BookmarksDrawer)this.first;
				FileGridView grid = (FileGridView)this.second;
				java.lang.Object[] args = (java.lang.Object[])this.third;
				synchronized (grid.pendingPaths) {
					grid.pendingPaths.clear();
				}

				drawer.openPath(grid, "" + args[0], null, true, null);
				return;
			}
			// Applies the list config to every grid whose path matches the source adapter,
			// refreshes only grids that are not loading, and then shows the source's result in the
			// panel.
			case 11: {
				BookmarksDrawer drawer = (BookmarksDrawer)this.first;
				GridBase source = (GridBase)this.second;
				ListConfig config = (ListConfig)this.third;
				FileGridView[] grids = drawer.activity.pager.getGrids();
				int count = grids.length;

				for (int index = 0; index < count; ++index) {
					FileGridView grid = grids[index];
					GridBase adapter = grid.getIAdapter();
					if (StorageRegistry.isSamePath(adapter.currentPath, source.currentPath)) {
						grid.syncState();
						adapter.setConfig(config);
						if (!adapter.loading) {
							drawer.refreshGrid(grid, true);
						}
					}
				}

				drawer.panel.setResult(source.getResult());
				return;
			}
			// Extracts a single archive entry into a destination next to it, resolving the archive
			// from the source string when no options are given.
			case 12: {
				BookmarksDrawer drawer = (BookmarksDrawer)this.first;
				ArchiveOptions options = (ArchiveOptions)this.second;
				java.lang.String source = (java.lang.String)this.third;

				try {
					java.lang.String path = (options == null ? ConnectionManager.resolve(source, null, true, true) : options).getPathString();
					java.lang.String name = StringUtils2.getLastSegment(StringUtils2.buildPathParts(path, false, false));
					java.lang.String destination = StringUtils2.replacePath(StringUtils2.getSuffix(path), name);
					ArchiveOptions target = ConnectionManager.resolve(destination, null, true, true);
					FileInfo entry = target.findEntry(path);
					if (entry != null) {
						HashSet<FileInfo> entries = new HashSet<>();
						entries.add(entry);
						Properties properties = new Properties();
						// force_extract set to 1 is handed to the Worker, which runs on the UI
						// thread as kind 3.
						properties.setProperty("force_extract", "1");
						drawer.activity.runOnUiThread(new Worker(drawer, entries, target, destination, properties, (byte)3));
					}
				} catch (Throwable e) {
					AppLog.debugFormat("HUB", "EXTRACT", StringUtils2.getStackTrace(e));
				}

				return;
			}
			// A null file shows not_exists. Otherwise the file is added to the shared set, and a
			// copy of that set is given to a dialog task on a new thread named T_DT.
			case 13: {
				BookmarksDrawer drawer = (BookmarksDrawer)this.first;
				BrowseActivity activity = drawer.activity;
				FileInfo file = (FileInfo)this.second;
				HashSet files = (HashSet)this.third;
				if (file == null) {
					Toaster.showToast(activity, StringResourceIds.not_exists, 0, false);
				} else {
					files.add(file);
					ArrayList selected = new ArrayList<>(files);
					new InterruptibleThread(new ShowDialogTask(activity, drawer, selected, (byte)0), "T_DT").start();
				}

				return;
			}
			// A non-empty message is shown as a toast; a null or empty message shows the error
			// state for the grid.
			case 14: {
				FinishNotifier notifier = (FinishNotifier)this.first;
				java.lang.String message = (java.lang.String)this.third;
				FileGridView grid = (FileGridView)this.second;
				boolean empty = StringUtils2.isNullOrEmpty(message);
				BookmarksDrawer owner = notifier.owner;
				if (!empty) {
					Toaster.showToast(owner.activity, message, 0, false);
				} else {
					owner.showErrorFor(grid);
				}

				return;
			}
			// Like case 14, except that an empty message navigates the grid.
			case 15: {
				FinishNotifier notifier = (FinishNotifier)this.first;
				java.lang.String message = (java.lang.String)this.third;
				FileGridView grid = (FileGridView)this.second;
				boolean empty = StringUtils2.isNullOrEmpty(message);
				BookmarksDrawer owner = notifier.owner;
				if (!empty) {
					Toaster.showToast(owner.activity, message, 0, false);
				} else {
					owner.navigateTo(grid, null);
				}

				return;
			}
			// Shows a name-and-type dialog. The text area starts with the whole name selected,
			// from 0 to its length.
			case 16: {
				Activity activity = (Activity)this.first;
				java.lang.String name = (java.lang.String)this.third;
				FileInfo file = (FileInfo)this.second;
				java.lang.String title = ResHelper.getString(StringResourceIds.add);
				OptionDialog dialog = new MessageDialog(activity, title, null, 0);
				dialog.addTextArea(StringResourceIds.enter_name, 16385, 0, name.length(), name, true);
				ArrayList<MenuItem2> types = new ArrayList<>();
				types.add(new MenuItem2(0, "CONTENT URI"));
				types.add(new MenuItem2(1, "FILE PATH"));
				dialog.addComboBoxItems(StringResourceIds.type, 0, types.toArray(new java.lang.Object[0]), -1, false, null, false);
				dialog.okListener = new ClickHandler2(activity, file, dialog, (byte)11);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setDismissOnBack(false);
				// The dialog stays open after OK, so ClickHandler2 kind 11 decides when to close
				// it.
				dialog.dismissOnOk = false;
				dialog.show();
				return;
			}
			// Calls the callback with the third slot first and the second slot second.
			case 17:
				((UiCallback)this.first).invoke(new java.lang.Object[] { (java.lang.String)third, (java.lang.String)second });
				return;
			// Sets the drawable only if the view's tag still matches the file's tag key, so a view
			// that has been rebound to another file keeps its own image.
			case 18: {
				ImageView view = (ImageView)this.first;
				FileInfo file = (FileInfo)this.second;
				Drawable drawable = (Drawable)this.third;
				if (view.getTag().equals(file.getTagKey())) {
					ViewUtils.resetView(view, null);
					view.setImageDrawable(drawable);
				}

				return;
			}
			// The same tag check as case 18, but a bitmap is set and the view is not reset.
			case 19: {
				ImageView view = (ImageView)this.first;
				FileInfo file = (FileInfo)this.second;
				Bitmap bitmap = (Bitmap)this.third;
				if (view.getTag().equals(file.getTagKey())) {
					view.setImageBitmap(bitmap);
				}

				return;
			}
			// Builds a share chooser off the UI thread and posts it through the given handler as
			// UiActionTask 12.
			case 20: {
				MultiTypeHolder holder = (MultiTypeHolder)this.first;
				android.content.Intent intent = (android.content.Intent)this.second;
				Handler handler = (Handler)this.third;

				try {
					java.lang.String title = ResHelper.getString(StringResourceIds.share);
					PackageHelper.reportQueryError("PERM_SHARE_REM_KEY", false);
					android.content.Intent chooser = android.content.Intent.createChooser(intent, title);
					handler.post(new UiActionTask(holder, chooser, (byte)12));
				} catch (Throwable e) {
					AppLog.errorFormat("Keys", "SHARE", StringUtils2.formatThrowable(e));
				}

				return;
			}
			// Posts PlayerTask2 3 to the UI thread before the network login. When that finishes,
			// the outcome is posted as TaskRunnable 5.
			case 21: {
				AuthDialog dialog = (AuthDialog)this.first;
				BaseHttp http = dialog.account;
				java.lang.String user = (java.lang.String)this.third;
				java.lang.String password = (java.lang.String)this.second;
				Activity activity = dialog.activity;
				activity.runOnUiThread(new PlayerTask2(dialog, (byte)3));

				OAuthToken token = null;
				boolean success = true;
				try {
					token = http.fetchCredentials(user, password);
					AppLog.infoTagged("LoginDialog", "Trying to login…");
					http.onAuthCallback(null, token.key, token.secret, token.verifier);
				} catch (Throwable e) {
					AppLog.errorFormat("LoginDialog", "Failed", StringUtils2.getStackTrace(e));
					// After a failure, token can still be null, or it can hold the fetched
					// credentials if only onAuthCallback threw.
					success = false;
				}

				activity.runOnUiThread(new TaskRunnable(dialog, success, token, (byte)5));
				return;
			}
			// Dismisses the dialog if there is one, then dispatches the token.
			case 22: {
				Dialog dialog = (Dialog)this.first;
				Dispatcher dispatcher = (Dispatcher)this.second;
				OAuthToken token = (OAuthToken)this.third;
				if (dialog != null) {
					dialog.dismiss();
				}

				dispatcher.dispatch(token);
				return;
			}
			// Wraps the file in a single-element set and shows it through the shared DialogHost.
			case 23: {
				java.io.File file = (java.io.File)this.first;
				Activity activity = (Activity)this.second;
				Action4 action = (Action4)this.third;
				HashSet users = new HashSet<>();
				users.add(SdStorage.toFileInfo(file));
				DialogHost.instance.show(activity, false, users, action);
				return;
			}
			// Runs the action, reports the file, drops its cached connection and then closes the
			// dialog, in that order.
			case 24: {
				Action4 action = (Action4)this.first;
				FileInfo file = (FileInfo)this.second;
				OptionDialog dialog = (MessageDialog)this.third;
				action.execute();
				HubUtils.handleResult(file);
				ConnectionManager.removeCached(file.path);
				dialog.dismiss();
				return;
			}
			// Decodes a square thumbnail, thumbSize on each side, from the start of the file's
			// stream on the calling thread, then posts TaskRunnable6 17 to the view.
			case 25: {
				MiImageView view = (MiImageView)this.first;
				FileInfo file = (FileInfo)this.second;
				ConnectionSpecBuilder spec = (ConnectionSpecBuilder)this.third;
				int size = ScreenUtil.thumbSize;
				BitmapHolder holder = ImageUtils.decodeWith(new DecodeSource(), file.openStream(0L), file.size, null, size, size, ImageUtils.defaultDecodeMode, 1, null);
				view.post(new TaskRunnable6(holder, spec, file, view, (byte)17));
				return;
			}
			// Builds and shows a metadata dialog for the file on the current activity.
			case 26: {
				UsbHelper helper = (UsbHelper)this.first;
				FileInfo file = (FileInfo)this.second;
				Action4 action = (Action4)this.third;

				try {
					FileGridView grid = BaseActivity.holder;
					BaseActivity current = AppContext.currentActivity;
					BaseActivity activity = current == null ? null : current;
					java.lang.String title = ResHelper.getString(StringResourceIds.metadata);
					MessageDialog dialog = new MessageDialog(activity, title, null, 0);
					dialog.setFullWidth(true);
					dialog.setDismissOnBack(true);
					new TagEditorView();
					java.util.List extensions;
					try {
						extensions = HubUtils.getImageExtensions();
					} catch (Throwable e) {
						// A failure to read either extension list becomes an empty list, so that
						// flag is simply false.
						extensions = new ArrayList<>(0);
					}

					boolean inExtensions = extensions.contains(file.extension.toLowerCase(Locale.ROOT));
					java.util.List extensionsList;
					try {
						extensionsList = HubUtils.getImageExtensionsList();
					} catch (Throwable e) {
						extensionsList = new ArrayList<>(0);
					}

					boolean inExtensionsList = extensionsList.contains(file.extension.toLowerCase(Locale.ROOT));
					boolean virtual = file.isVirtual;
					// Both flags are true only for virtual files, checked against the lower-cased
					// extension using the root locale.
					boolean virtualInList = virtual && inExtensionsList;
					boolean virtualInExtensions = virtual && inExtensions;
					dialog.setFullWidth(true);
					dialog.setDismissOnBack(true);
					((DialogHost)helper.fifth).populateMetadata(dialog, file, action, virtualInList, virtualInExtensions);
					dialog.setPositiveButton(StringResourceIds.copy, new DialogButtonListener(dialog, (byte)10));
					dialog.setContentText(StringResourceIds.metadata, (Editable)helper.first, true, -1);
					dialog.show();
				} catch (Throwable e) {
					AppLog.errorFormat("META_HELPER", "META1", StringUtils2.getStackTrace(e));
				}

				return;
			}
			// Shows the next animation frame, or a placeholder if the loading thread was cancelled
			// or the view is no longer loading.
			case 27: {
				Thread thread = (Thread)this.first;
				ImageZoomView view = (ImageZoomView)this.second;
				java.lang.Object[] result = (java.lang.Object[])this.third;
				if (CancelChecks.isCancelled(thread)) {
					view.showPlaceholder();
				} else if (view.loadState == MiSliderLayout.LOADING_STATE) {
					TaskCallback callback = view.callback;
					ImageZoomView target = (ImageZoomView)callback.target;
					// With no gesture or animation active, the pending load is cancelled;
					// otherwise only the previous bitmap is recycled, if it has not been already.
					if (!(target.zooming || target.scrolling || target.panning || target.animating || target.pinching || target.flinging)) {
						ImageUtils.cancelLoad(callback);
					} else {
						BitmapHolder holder = (BitmapHolder)callback.first;
						if (holder != null && !holder.bitmap.isRecycled()) {
							((BitmapHolder)callback.first).bitmap.recycle();
						}
					}

					// result[1] holds the frame bitmap and result[2] holds its delay as an
					// Integer.
					Bitmap bitmap = (Bitmap)result[1];
					if (bitmap == null) {
						AppLog.errorTagged("GalleryView", "No frame!");
					} else {
						view.showFrame(bitmap, bitmap.getWidth(), bitmap.getHeight(), 0, false);
						view.setFrameDelay((Integer)result[2]);
					}
				} else {
					view.showPlaceholder();
				}

				return;
			}
			// Passes the third slot as the first argument and the second slot as the second
			// argument.
			case 28:
				((XmlWebView)this.first).loadTrackedUrl((java.lang.String)this.third, (java.lang.String)this.second);
				return;
			// Reached for kind 29 and for any other value without a case.
			default:
				ShortcutUtils.addBookmarkShortcuts((java.util.List)this.second, (BrowseActivity)this.first, (ArrayList)this.third);
				return;
		}
	}
}
