/*
 * Runs the file-browsing screen: a pager of file grids, each inside a pull-to-refresh layout, with
 * optional tab buttons kept at the same indexes as the pages. onCreate passes the launching intent
 * to handleIntent, which either returns a path to open or starts a task, dialog or toast and
 * returns null. onCommand then rebuilds the layout, the pages (through initTabs and addTab) and
 * the BookmarksDrawer, which most later key, menu and broadcast handling goes through. Each grid
 * loads in a thread named from its id, and that thread is interrupted before the grid reloads or
 * closes; on destroy the whole browseThreads group is interrupted.
 */
package com.fenbemex.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fenbemex.AppImpl;
import com.fenbemex.services.LocalServerService;
import com.fenbemex.widgets.MiDrawer;
import com.fenbemex.widgets.MiPager;
import com.fenbemex.widgets.MiTabBar;
import com.promo.apps2app;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import libs.ActionHandler;
import libs.ActionRunnable4;
import libs.ActionRunnable5;
import libs.AppContext;
import libs.AppLog;
import libs.ArchiveFormats;
import libs.AuthDialog;
import libs.AuthState;
import libs.BackgroundTask;
import libs.BaseDialog;
import libs.ArchiveOptions;
import libs.BaseHttp;
import libs.BookmarksDrawer;
import libs.BrowseContentObserver;
import libs.BrowseDialogClickListener;
import libs.BrowseIntentTask;
import libs.BrowseTask;
import libs.BrowseTask2;
import libs.BrowseTouchListener;
import libs.CharsetHolder;
import libs.ClickHandler;
import libs.ClickHandler3;
import libs.CloudDetector;
import libs.CloudScheme;
import libs.ConfigImportTask;
import libs.ConnectionManager;
import libs.DialogHolder;
import libs.DialogHost;
import libs.DispatchTask5;
import libs.Dispatcher;
import libs.DrawableIds;
import libs.EncfsFileSystem;
import libs.FeatureFlags;
import libs.CursorDocumentProvider;
import libs.FileGridView;
import libs.FileInfo;
import libs.FileNode;
import libs.FileViewTask;
import libs.Repaintable;
import libs.FingerprintListener;
import libs.GocryptFsExplorer;
import libs.GridBase;
import libs.GridLoadTask;
import libs.GridTask;
import libs.HashUtils;
import libs.MenuItemAdapter;
import libs.InterruptibleThread;
import libs.IntentTask;
import libs.ItemSource;
import libs.ItemSourceHolder;
import libs.TabsLoadTask;
import libs.LoginDialog;
import libs.LoginTask;
import libs.MediaHelper;
import libs.MessageDialog;
import libs.MimeTypeRegistry;
import libs.MixServiceBase;
import libs.MultiTask;
import libs.NetFileSystem;
import libs.NetworkUtils;
import libs.OkCancelListener;
import libs.OperationDialog;
import libs.PageActivity;
import libs.PageNavigator;
import libs.PathHelper;
import libs.PickHelper;
import libs.PlayerTask2;
import libs.ProfileEntry;
import libs.PullRefreshLayout;
import libs.Refresher;
import libs.ResHelper;
import libs.ResourceIds2;
import libs.ResultCallback2;
import libs.ResultHandler;
import libs.ScreenUtil;
import libs.SdStorage;
import libs.SelectionCallbacks;
import libs.ServerControl;
import libs.ServiceCallback;
import libs.MiXServiceConnection;
import libs.ShareRunnable;
import libs.ShareUtils;
import libs.SkinManager;
import libs.StorageRegistry;
import libs.StringConcat;
import libs.StringHelper;
import libs.StringResourceIds;
import libs.StringUtils;
import libs.TabBarAnimator;
import libs.TabBarClickListener;
import libs.TabButton;
import libs.TaggedHolder;
import libs.FileOperation;
import libs.FolderGridAdapter;
import libs.OperationQueue;
import libs.TagHelper;
import libs.TaskRunnable6;
import libs.ThreadRunnable;
import libs.ThumbHolder;
import libs.Toaster;
import libs.UiResourceIds;
import libs.UiTask;
import libs.UrlParams;
import libs.UsbHelper;
import libs.ActionReceiver;
import libs.ViewUtils;

/**
 * Static fields are shared by every instance of the screen. AppImpl.openCount counts the open
 * instances, so that only the last one destroyed, with no work left queued, starts the final
 * cleanup task.
 */
public class BrowseActivity extends PageActivity {
    public static boolean browsing;
    /** Set once the playback service has started playing something. */
    public static boolean playerStarted;
    /** Set to let the next change of the watched media go by without a refresh; the observer clears it. */
    public static boolean ignoreChange;
    /**
     * Lower-cased file extensions that the current pick request accepts. resolveAction sets it,
     * and it is reset to null at the start of each handleIntent and on destroy. Folder picks and
     * CREATE_DOCUMENT leave an empty set rather than null, but matchesFilter treats null and empty
     * alike, as accepting every file.
     */
    public static HashSet extensionFilter;
    /** The action waiting for the user's answer in a dialog; cleared before it runs. */
    public static ActionHandler pendingHandler;
    /**
     * Interrupted as a whole in onDestroy, which stops every browse thread still running in it.
     */
    public static final ThreadGroup browseThreads = new ThreadGroup("MiBrowseGroup");
    /** Other names of {@link #browseThreads}, the group of the browse and worker threads. */
    public static final ThreadGroup threadGroup = browseThreads;
    /**
     * A third name for the same group.
     */
    public static final ThreadGroup workerGroup = browseThreads;
    /**
     * Source of grid view ids. incrementAndGet makes the first grid 1112, and ids are never reused
     * while the process lives, so a grid's id also names its load thread for interruptThread.
     */
    public static final AtomicInteger gridIdCounter = new AtomicInteger(1111);
    /**
     * Created only by the full rebuild in onCommand, so it is null until then. onBackPressed,
     * onKeyDown, onPause and onDestroy dereference it without a check.
     */
    public BookmarksDrawer bookmarksDrawer;
    /** The same drawer as {@link #bookmarksDrawer}, under the name the duplicates notification's task uses. */
    public BookmarksDrawer notifier;
    /** The same drawer as {@link #bookmarksDrawer}, under the name the dialogs and side drawer use. */
    public BookmarksDrawer controller;
    /**
     * Found again in the layout on each full rebuild; the old pager and its pages are dropped.
     */
    public MiPager pager;
    /**
     * Looked up once by setupTabBar and kept for the life of the screen.
     */
    public MiTabBar tabBar;
    /**
     * 0 while simply browsing. resolveAction sets 1 for PICK/ATTACH_DATA/PICK_FILE, 2 for
     * OPEN_DOCUMENT/GET_CONTENT/CHOOSER, 3 for a folder pick, 4 to 6 for ringtone pickers, 7 for
     * CREATE_SHORTCUT, 8 for SET_WALLPAPER and 9 for CREATE_DOCUMENT.
     */
    public int pickMode;
    /**
     * Title asked for by CREATE_DOCUMENT, with the extension of the requested MIME type appended
     * when the name lacks it.
     */
    public String newFileName;
    /**
     * Path that handleIntent wants shown or selected once its folder opens. onNewIntent hands it
     * to the drawer and then clears it.
     */
    public String pendingPath;
    /**
     * Registered on the media content URIs in onCreate and unregistered in onDestroy.
     */
    public BrowseContentObserver contentObserver;
    /** Set while the bottom toolbar is hidden, so scrolling the grid does not slide it. */
    public boolean bottomBarHidden;
    /**
     * Every dialog passed to trackDialog; onDestroy dismisses those still showing and then clears
     * the list.
     */
    public final ArrayList<Dialog> dialogs = new ArrayList<>();
    /**
     * Added to the USB helper's callback list in onCreate and removed in onDestroy.
     */
    public final ServiceCallback serviceCallback = new ServiceCallback(this);
    public final PageNavigator pageNavigator = new PageNavigator(this);
    public final BrowseTouchListener touchListener = new BrowseTouchListener(this);
    public final TabBarAnimator tabAnimator = new TabBarAnimator(this);
    /** The pager, as the view that dragged items are dropped on (see MiPager.cancelDrag). */
    public MiPager dropTarget;
    /**
     * Set once a grid's listing is narrowed to one media category (see BookmarksDrawer.showFilter);
     * the path bar then shows the filter icon for the grids so narrowed.
     */
    public boolean filtered;
    /**
     * MD5 digest of the UTF-8 bytes of the context key. showPasswordPrompt treats a stored
     * password equal to it as no password at all.
     */
    public final String hashKey = HashUtils.hashBytes("MD5", StringUtils.toBytesSafely(
            ShareUtils.getContextKey(), CharsetHolder.utf8));

    /**
     * Looks through every live thread (Thread.getAllStackTraces, which captures each thread's
     * stack) for one whose name is the BROWSE_THREAD_ prefix joined with the id. Only the first
     * such thread not already interrupted is interrupted; when none matches, nothing happens.
     */
    public static void interruptThread(int id) {
        String name = StringConcat.withPrefix(id, "BROWSE_THREAD_");
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (name.equals(thread.getName()) && !thread.isInterrupted()) {
                thread.interrupt();
                break;
            }
        }
    }

    /** Other name of interruptThread. */
    public static void focusPanel(int id) { interruptThread(id); }

    /** Same as {@link #matchesFilter(Set, FileInfo)}. */
    public static boolean accepts(Set set, FileInfo file) { return matchesFilter(set, file); }

    /**
     * A file passes when the set is null or empty, when it is a directory, or when its extension,
     * lower-cased with the root locale, is in the set. The set must hold lower-case entries: with
     * {"jpg"}, "A.JPG" passes, while a file with no extension fails.
     */
    public static boolean matchesFilter(Set set, FileInfo file) {
        return set == null || set.isEmpty() || file.directory
                || !StringUtils.isEmpty(file.extension) && set.contains(file.extension.toLowerCase(Locale.ROOT));
    }

    /**
     * The tab for a grid is the tab button at the same index as the grid's page. This relies on
     * addTab, moveTab and closeTab keeping both orders equal.
     */
    public final void setTabChecked(FileGridView grid, boolean selected) {
        if (AppImpl.preferences.isTabsEnabled() && tabBar != null) {
            FileGridView[] grids = pager.getGrids();
            int index = 0;
            // Counts pages up to the one with this grid's id. If no page matches, index ends at
            // grids.length, getChildAt returns null and no tab changes.
            for (int i = 0; i < grids.length && grids[i].getId() != grid.getId(); i++) {
                index++;
            }
            ViewGroup container = tabBar.tabContainer;
            if (container != null) {
                TabButton tab = (TabButton) container.getChildAt(index);
                if (tab != null) {
                    // Both the indicator flag and the indeterminate ring follow selected;
                    // invalidate redraws the tab with them.
                    tab.showsIndicator = selected;
                    tab.progressRing.setIndeterminate(selected);
                    tab.invalidate();
                }
            }
        }
    }

    /** Shows the busy ring on the grid's tab while a long action runs for it. */
    public final void showProgress(FileGridView grid) { setTabChecked(grid, true); }

    /**
     * Ends a long action on the grid's node that failed: the tab's busy ring and the grid's
     * refresh indicator stop.
     */
    public final void finishOperation(FileGridView grid, FileNode node) {
        setTabChecked(grid, false);
        // Stops the pull-to-refresh indicator as well, so the grid does not keep looking busy
        // after the failure.
        grid.setRefreshState(false);
    }

    /**
     * Asks for the key that unlocks the grid's path. With no stored key it asks for a new one.
     * forceShow shows the dialog even when fingerprint unlocking is set up; otherwise the dialog
     * is only prepared and the fingerprint prompt runs alone.
     */
    public final void showPasswordPrompt(FileGridView grid, String path, boolean forceShow) {
        String password = AppImpl.preferences.getPassword();
        // A stored password equal to hashKey is cleared first, so the check below treats the key
        // as not yet set.
        if (hashKey.equals(password)) {
            AppImpl.preferences.setPassword("");
        }
        // An empty stored password selects first-time entry: the title reads enter_key and the
        // input enter_new_key. With a stored key they read unlock and enter_key.
        boolean isInitial = StringUtils.isEmpty(AppImpl.preferences.getPassword());
        int inputId;
        if (isInitial) {
            inputId = StringResourceIds.enter_new_key;
        } else {
            inputId = StringResourceIds.enter_key;
        }
        MessageDialog dialog = new MessageDialog(this, ResHelper.getString(isInitial
                ? StringResourceIds.enter_key : StringResourceIds.unlock),
                null, 0);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOkLabel(StringResourceIds.ok);
        dialog.setCancelLabel(StringResourceIds.cancel);
        // With autoDismiss off the buttons do not close the dialog by themselves; the listeners
        // set below receive each press.
        dialog.autoDismiss = false;

        boolean fingerprintConfigured;
        // Fingerprint use is considered only when a key already exists and the shared ItemSource
        // is both visible and enabled.
        if (!isInitial) {
            ItemSourceHolder holder = ItemSourceHolder.instance;
            ItemSource source = holder.source;
            if (source != null && source.isVisible()) {
                ItemSource current = holder.source;
                fingerprintConfigured = current != null && current.isEnabled();
            } else {
                fingerprintConfigured = false;
            }
        } else {
            fingerprintConfigured = false;
        }
        // True only when a key exists and fingerprint use is configured. The dialog then becomes a
        // fallback that stays hidden unless forceShow is set.
        boolean silentFallback = !isInitial && fingerprintConfigured;

        Repaintable helper = BookmarksDrawer.buildFingerprintDialog(this, dialog, fingerprintConfigured, silentFallback);
        dialog.addInput(inputId, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 100, false);
        // The input view is found by the same id that was passed to addInput; both the fingerprint
        // listener and the OK listener read the key from it.
        final EditText editText = (EditText) dialog.findViewById(inputId);
        // Fingerprint authentication starts before the dialog is shown, and even when it never is.
        // The last argument is true unless this is first-time entry.
        helper.startAuth(true, fingerprintConfigured, new FingerprintListener(editText, this, path,
                dialog, helper, grid, isInitial), !isInitial);
        dialog.okListener = new BrowseDialogClickListener(editText, this, path, dialog, helper, grid, isInitial);
        // The close and cancel listeners are the same class with the same arguments, told apart
        // only by the trailing byte, 0 for close and 1 for cancel.
        dialog.closeListener = new OkCancelListener(this, grid, path, (byte) 0);
        dialog.cancelListener = new OkCancelListener(this, grid, path, (byte) 1);
        dialog.setCancelable(false);
        // Fingerprint-only case: the dialog and its listeners exist but the dialog is neither
        // tracked nor shown.
        if (!forceShow && silentFallback) {
            return;
        }
        // Tracked so onDestroy can dismiss it if it is still open.
        trackDialog(dialog);
        dialog.show();
    }

    /**
     * Clears a grid back to an empty, unselected state before the drawer refreshes it. The grid's
     * load thread is interrupted first, so the running load stops before the adapter is reset and
     * its cache dropped.
     */
    public final void refreshGrid(FileGridView grid) {
        interruptThread(grid.getId());
        grid.getIAdapter().reset(true);
        grid.getIAdapter().clearCache();
        grid.setAllSelected(false);
        // Measured after the reset, so the empty view matches the cleared adapter.
        grid.setEmptyState(grid.getCount() == 0);
        bookmarksDrawer.refreshGrid(grid);
    }

    /**
     * Makes sure the grid's adapter fits the path, then points it at path and query. An adapter of
     * the right kind is reused, and setPath runs on every call.
     */
    public final void setAdapterFor(FileGridView grid, String path, String query) {
        boolean media = MediaHelper.isMediaCategory(path);
        GridBase adapter = grid.getIAdapter();
        if (adapter == null) {
            // Media-category paths need a CursorDocumentProvider and other paths a FolderGridAdapter. The
            // adapter is replaced only when the kind of path changes.
            adapter = media ? new CursorDocumentProvider(grid) : new FolderGridAdapter(grid);
            grid.setAdapter(adapter);
            // Listeners live on the adapter, so every new adapter needs them attached again.
            attachListeners(grid);
        } else if (media && (adapter instanceof FolderGridAdapter)) {
            adapter = new CursorDocumentProvider(grid);
            grid.setAdapter(adapter);
            attachListeners(grid);
        } else if (!media && (adapter instanceof CursorDocumentProvider)) {
            // Only a media-to-folder switch carries the selection over: the previous set is copied
            // into the new adapter under the new adapter's lock. A folder-to-media switch starts
            // with an empty selection.
            HashSet previous = adapter.selectedItems;
            boolean hadSelection = adapter.getSelectedCount() > 0;
            adapter = new FolderGridAdapter(grid);
            if (hadSelection) {
                synchronized (adapter.selectedItems) {
                    adapter.selectedItems.addAll(previous);
                }
            }
            grid.setAdapter(adapter);
            attachListeners(grid);
        }
        adapter.setPath(path, query);
    }

    /**
     * Reapplies computePadding to every page. The extra bottom row is counted only while the
     * drawer's panel is expanded.
     */
    public final void updateGridPadding() {
        MiPager currentPager = pager;
        if (currentPager != null) {
            for (FileGridView grid : currentPager.getGrids()) {
                BookmarksDrawer drawer = bookmarksDrawer;
                Rect pad = computePadding(grid, drawer != null && drawer.panel.isExpanded);
                grid.setPadding(pad.left, pad.top, pad.right, pad.bottom);
            }
        }
    }

    /**
     * Builds a page's grid with a fresh id, skin colors, padding and full-size layout params.
     * suppressLayout stays set until addTab has placed the grid in its refresh layout.
     */
    public final FileGridView createGrid() {
        FileGridView grid = new FileGridView(this);
        grid.suppressLayout = true;
        grid.setLayoutDirection(ResHelper.isRtl()
                ? View.LAYOUT_DIRECTION_RTL
                : View.LAYOUT_DIRECTION_LTR);
        grid.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        grid.setEdgeEffectColor(SkinManager.getColorValue("TINT_PROGRESS_BAR", "#000000"));
        // The grid background is loaded once and cached in SkinManager.gridDrawable; later grids
        // reuse that drawable.
        Drawable background = SkinManager.gridDrawable;
        if (background == null) {
            background = SkinManager.getDrawable(DrawableIds.bg_grid, true, false);
            SkinManager.gridDrawable = background;
        }
        ViewUtils.applyBackground(grid, background);
        grid.setId(gridIdCounter.incrementAndGet());
        grid.setClipToPadding(false);
        grid.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0));
        Rect pad = computePadding(grid, bookmarksDrawer != null && bookmarksDrawer.panel.isExpanded);
        grid.setPadding(pad.left, pad.top, pad.right, pad.bottom);
        // The tab bar animator receives the grid's scroll-direction changes.
        grid.setScrollDirectionChanged(tabAnimator);
        return grid;
    }

    /**
     * Does something only in breadcrumb mode; focus is passed on to the tab bar's updateTabs.
     */
    public final void updateTabBar(boolean focus) {
        if (AppImpl.preferences.isBreadcrumbMode()) {
            MiTabBar bar = tabBar;
            if (bar != null) {
                bar.updateTabs(focus);
            }
        }
    }

    /**
     * Asks for the key of an encrypted folder. The message names EncFS or gocryptfs depending on
     * the file system's class. OK goes to ClickHandler with the cache-hashed-key checkbox, the
     * file system and the grid; cancel goes to ClickHandler3.
     */
    public final void showEncryptionDialog(FileGridView grid, ArchiveOptions fileSystem) {
        int type = fileSystem instanceof EncfsFileSystem
                ? StringResourceIds.encfs
                : (fileSystem instanceof GocryptFsExplorer ? StringResourceIds.gocryptfs : 0);
        MessageDialog dialog = new MessageDialog(this,
                ResHelper.getString(StringResourceIds.encrypted),
                ResHelper.getString(type), 0);
        dialog.addInput(StringResourceIds.enter_key, InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD, 200, true);
        CheckBox cachePassword = dialog.addCheckBox(StringResourceIds.cache_hashed_key, false, null);
        dialog.okListener = new ClickHandler(this, cachePassword, dialog, fileSystem, grid);
        dialog.cancelListener = new ClickHandler3(grid, (byte) 0);
        dialog.setStacked(true);
        // With autoDismiss off, OK does not close the dialog by itself, so ClickHandler receives
        // the press while the dialog is still open.
        dialog.autoDismiss = false;
        trackDialog(dialog);
        dialog.show();
    }

    /**
     * Returns the path the screen should open, or null when the intent was fully handled by a
     * started task, a dialog or a toast, or carries nothing to open. fresh is false from onCreate
     * and true from onNewIntent, and is passed on to the result handlers and to the config import.
     */
    public final String handleIntent(Intent intent, boolean fresh) {
        // Both are reset so that a previous pick request's mode and filter never carry over to
        // this intent.
        pickMode = 0;
        extensionFilter = null;
        String action = intent.getAction();
        if (intent.getExtras() != null) {
            AppLog.debug("BROWSE", "INTENT --> " + intent);
        }
        Uri uri = ViewUtils.getIntentUri(intent);
        // A URI whose string is empty is treated as no URI at all.
        if (uri != null && uri.toString().length() == 0) {
            uri = null;
        }
        if (uri != null) {
            HashMap pendingIntents = AppContext.pendingIntents;
            synchronized (pendingIntents) {
                if (uri.toString().startsWith("content://")) {
                    pendingIntents.put(uri.toString(), intent);
                }
            }
        }
        String scheme = uri != null ? uri.getScheme() : null;
        // The duplicates notification is handled only when it carries a thread id; without one the
        // intent falls through to the final null.
        if ("com.fenbemex.DUPLICATES".equals(action)) {
            String threadId = intent.getStringExtra("thread_id");
            if (!StringUtils.isEmpty(threadId)) {
                String dataUri = intent.getStringExtra("mix_data_uri");
                new InterruptibleThread(new BrowseTask(this, threadId, dataUri, (byte) 1)).start();
                return null;
            }
        } else if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {
            if (!AppImpl.preferences.isUsbAllowed()) {
                AppContext.getMainHandler().postDelayed(new IntentTask(intent, (byte) 1), 100L);
                return null;
            }
        } else if (!"android.intent.action.SEARCH".equals(action)
                && !"android.intent.action.SEARCH_LONG_PRESS".equals(action)) {
            String path;
            String extension;
            if (uri != null) {
                // query and fragment may carry authorization codes, so they are not logged
                AppLog.info("URI", uri.buildUpon().clearQuery().fragment(null).build().toString());
                path = ShareUtils.uriToPath(uri);
                extension = StringUtils.getFileExtension(path);
                // Callback intents are recognized by the app's own scheme, by the callback URL
                // prefix, or by either of the two provider-specific schemes.
                if ("com.fenbemex".equals(scheme) || ("" + path).startsWith("https://callback-host.example/callback/")
                        || "db-DROPBOX_APP_KEY".equals(scheme)
                        || "msalMS_CLIENT_ID".equals(scheme)) {
                    // OAuth callback of a cloud account
                    AppLog.debugFormat("BROWSE", "CALLBACK", scheme);
                    try {
                        // The fragment form is turned into a query so getQueryParam can read
                        // state, e.g. ".../callback#state=abc&code=x" becomes
                        // ".../callback?state=abc&code=x".
                        String authUri = path.replace("#state=", "?state=");
                        // The decoded state is the token of the pending connection. If no
                        // connection has that token, or its provider does not accept the URI, the
                        // callback is logged and dropped.
                        String token = AppContext.decodeValue(UrlParams.getQueryParam(authUri, "state"));
                        ArchiveOptions fileSystem = ConnectionManager.get(token);
                        if (fileSystem == null || !fileSystem.getProvider().handlesCallback(authUri)) {
                            AppLog.errorFormat("BROWSE", "CALLBACK", getIntent().toString());
                            return null;
                        }
                        AppLog.infoFormat("BROWSE", "CALLBACK", getIntent().toString());
                        BaseHttp provider = fileSystem.getProvider();
                        // The account waiting for this sign-in goes to the dispatcher and is then
                        // cleared at 459, so a later callback cannot reuse it.
                        Dispatcher dispatcher = new Dispatcher(this, token, AuthState.pendingAccount, (byte) 3);
                        Handler handler = AppContext.getMainHandler();
                        // The token exchange runs on its own thread; results come back through the
                        // main-thread handler and the dispatcher.
                        new InterruptibleThread(new DispatchTask5(provider, authUri, null, handler, null,
                                dispatcher, (byte) 3)).start();
                        AuthState.pendingAccount = null;
                        return null;
                    } catch (Throwable th) {
                        AppLog.errorFormat("BROWSE", "CALLBACK", StringUtils.getStackTraceString(th));
                        return null;
                    }
                }
                // The extract-to and copy-to flags each start a TaskRunnable6 thread, passing the
                // flag's name as its action; nothing is opened in a grid.
                if (intent.getBooleanExtra("extra_extract_to", false)) {
                    new InterruptibleThread(new TaskRunnable6(this, path, intent, "extra_extract_to", (byte) 0)).start();
                    return null;
                }
                if (intent.getBooleanExtra("extra_copy_to", false)) {
                    // A URL-like path sent with the BitTorrent MIME type is handed to BrowseTask2
                    // instead of a plain copy.
                    if (StringUtils.isUrlLike(path) && "application/x-bittorrent".equalsIgnoreCase(intent.getType())) {
                        new InterruptibleThread(new BrowseTask2(this, path, (byte) 2)).start();
                        return null;
                    }
                    new InterruptibleThread(new TaskRunnable6(this, path, intent, "extra_copy_to", (byte) 0)).start();
                    return null;
                }
                // Explore requests open the path itself as a tab and also mark it in pendingPath.
                // A path with an extension that ConnectionManager.isRootPath accepts among the
                // archive extensions is returned as it is; any other path is first registered with
                // ConnectionManager.
                if (intent.getBooleanExtra("extra_explore", false)
                        || "android.provider.action.BROWSE".equals(action)) {
                    pendingPath = path;
                    if (!StringUtils.isEmpty(extension)) {
                        if (ConnectionManager.isRootPath(path, ArchiveFormats.EXTENSIONS)) {
                            return path;
                        }
                    }
                    ConnectionManager.register(path, null);
                    return path;
                }
            } else {
                path = null;
                extension = null;
            }
            // Reached both with and without a URI. A non-empty result (the start folder of a pick
            // request) wins over opening the URI.
            String target = resolveAction(intent, action, scheme);
            if (!StringUtils.isEmpty(target)) {
                return target;
            }
            if (uri != null) {
                // Config files go to ConfigImportTask at 592. micfg and mic are matched exactly,
                // in lower case, while mia, mil and mit below are matched ignoring case.
                if (!"micfg".equals(extension) && !"mic".equals(extension)) {
                    if ("mia".equalsIgnoreCase(extension)) {
                        DialogHolder.runSafely(this, true, true, new MultiTask(path, this, (byte) 23));
                        return null;
                    }
                    if ("mil".equalsIgnoreCase(extension)) {
                        // The .mil and .mit handlers differ in the ResultHandler variant, the task
                        // code and the second flag of runSafely.
                        ResultHandler callback = new ResultHandler(this, fresh, (byte) 0);
                        DialogHolder.runSafely(this, true, true, new ResultCallback2(path, this,
                                callback, (byte) 16));
                        return null;
                    }
                    if ("mit".equalsIgnoreCase(extension)) {
                        ResultHandler callback = new ResultHandler(this, fresh, (byte) 1);
                        DialogHolder.runSafely(this, true, false, new ResultCallback2(path, this,
                                callback, (byte) 15));
                        return null;
                    }
                    String result = null;
                    try {
                        String dirPath;
                        // Any query part is cut off before resolving, e.g. "/sdcard/docs?text=a"
                        // resolves "/sdcard/docs". When indexOfQueryStart returns a negative value
                        // the whole path is used.
                        int queryIndex = StorageRegistry.indexOfQueryStart(path);
                        if (queryIndex >= 0) {
                            dirPath = path.substring(0, queryIndex);
                        } else {
                            dirPath = path;
                        }
                        ArchiveOptions fileSystem = ConnectionManager.resolve(dirPath, null, false, false);
                        FileInfo entry = null;
                        boolean resolved = false;
                        // On a network file system, a URI whose path is empty or "/" names the
                        // server root, which is built directly as a directory without a lookup.
                        if (fileSystem instanceof NetFileSystem) {
                            String candidatePath = UrlParams.parse(path).getPath();
                            if (StringUtils.isEmpty(candidatePath) || "/".equals(candidatePath)) {
                                entry = FileInfo.create(dirPath, "", fileSystem, true);
                                resolved = true;
                            }
                        }
                        if (!resolved) {
                            // Entries outside SdStorage are built without any lookup. The path
                            // counts as a file only for a non-folder action that is either a
                            // shortcut or a name containing a dot, and even then names ending in
                            // .encfs or .gocryptfs count as directories. So ".../notes.txt" is a
                            // file, while ".../vault.encfs" and ".../Music" are directories.
                            if (!(fileSystem instanceof SdStorage)) {
                                String openAction = intent.getAction();
                                boolean isDir;
                                if (!"com.fenbemex.ACTION_OPEN_FOLDER".equalsIgnoreCase(openAction)
                                        && !"org.openintents.action.VIEW_DIRECTORY".equalsIgnoreCase(openAction)
                                        && !"org.openintents.action.PICK_DIRECTORY".equalsIgnoreCase(openAction)
                                        && ("com.fenbemex.ACTION_OPEN_SHORTCUT".equalsIgnoreCase(intent.getAction())
                                        || StringUtils.getShortName(dirPath, false, false).lastIndexOf('.') >= 0)) {
                                    Locale locale = Locale.ROOT;
                                    isDir = dirPath.toLowerCase(locale).endsWith(".encfs")
                                            || dirPath.toLowerCase(locale).endsWith(".gocryptfs");
                                } else {
                                    isDir = true;
                                }
                                entry = FileInfo.create(dirPath, "", fileSystem, isDir);
                            } else {
                                // Local paths are looked up for real. A lookup that throws leaves
                                // entry null, which the check below reports as a path that does
                                // not exist.
                                try {
                                    entry = fileSystem.getFileInfo(dirPath, true);
                                } catch (Throwable ignored) {
                                    // an unreadable local path is reported as unknown below
                                }
                            }
                        }
                        if (entry == null) {
                            AppLog.debugFormat("BROWSE", "INIT", "Unknown path --> " + path);
                            Toaster.showToastRes(this, StringResourceIds.not_exists, 0, false);
                            return null;
                        }
                        // Shortcut intents whose entry flags equal either of the two listed values
                        // open the full path, with that path also kept in pendingPath.
                        if (intent.getBooleanExtra("shortcut", false)
                                && (entry.flags == 262144L || entry.flags == 524288L)) {
                            pendingPath = path;
                            return path;
                        }
                        // A file opens its parent folder and a directory opens itself. result
                        // keeps any query part of path, while pendingPath below is built from the
                        // query-free dirPath.
                        boolean isDir = entry.directory;
                        if (!isDir) {
                            result = StringUtils.getParentPath(path);
                        } else {
                            result = path;
                        }
                        // pendingPath keeps the file itself for APKs and for the first listed flag
                        // value, the file's folder for other files, and nothing for directories.
                        if (!isDir && ("apk".equalsIgnoreCase(entry.extension) || entry.flags == 262144L)) {
                            pendingPath = path;
                        } else if (!isDir) {
                            pendingPath = StringUtils.getParentPath(dirPath);
                        } else {
                            pendingPath = null;
                        }
                        // Files are also opened 100 ms later unless cancel_view_file is set. For
                        // ".../a/photo.jpg" the method returns ".../a", sets pendingPath to
                        // ".../a" and posts a FileViewTask for the photo.
                        if (!isDir && !intent.getBooleanExtra("cancel_view_file", false)) {
                            LinkedHashSet<FileInfo> files = new LinkedHashSet<>();
                            files.add(entry);
                            AppContext.getMainHandler().postDelayed(new FileViewTask(this, files, entry, (byte) 0), 100L);
                        }
                        return result;
                    } catch (Throwable th) {
                        AppLog.errorFormat("BROWSE", "", StringUtils.getErrorString(th));
                        return result;
                    }
                }
                DialogHolder.runSafely(this, true, true, new ConfigImportTask(this, path, fresh, (byte) 0));
                return null;
            }
        } else {
            // Search intents: values from the app_data bundle are used when present. A bundle
            // without search_max gives 0, since Bundle.getInt defaults to 0, and one without fc
            // picks the first filter type. With no bundle at all the limit is 100000.
            BaseBundle extras = intent.getBundleExtra("app_data");
            String term = intent.getStringExtra("query");
            int maxResults;
            if (extras != null) {
                maxResults = extras.getInt("search_max");
            } else {
                maxResults = 100000;
            }
            long fileType = extras != null ? MediaHelper.getFilterTypes()[extras.getInt("fc")] : 8192L;
            if (term != null) {
                // With scoped storage or SAF the search becomes a query on the media content URI,
                // e.g. the term "a b" gives ".../?text=a%20b&max=100000".
                if (FeatureFlags.hasScopedStorage() || FeatureFlags.hasSaf()) {
                    return new StringBuilder(MediaHelper.getContentUriString(fileType)).append("/?text=").append(Uri.encode(term))
                            .append("&max=").append(maxResults).toString();
                }
                // Otherwise a recursive name search is encoded as query parameters on the default
                // storage path. A null search term falls through to the final null.
                Uri parsed = UrlParams.parse(StorageRegistry.getDefaultPath() + "/").buildUpon()
                        .appendQueryParameter("text", term)
                        .appendQueryParameter("max", String.valueOf(maxResults))
                        .appendQueryParameter("replace", null)
                        .appendQueryParameter("recursively", String.valueOf(true))
                        .appendQueryParameter("mode", String.valueOf(0))
                        .appendQueryParameter("type", String.valueOf(fileType))
                        .appendQueryParameter("before", String.valueOf(0))
                        .appendQueryParameter("after", String.valueOf(0))
                        .appendQueryParameter("bigger", String.valueOf(0))
                        .appendQueryParameter("smaller", String.valueOf(0))
                        .appendQueryParameter("content", String.valueOf(false))
                        .appendQueryParameter("archive", String.valueOf(false))
                        .appendQueryParameter("metadata", String.valueOf(false))
                        .build();
                if (parsed != null) {
                    return parsed.toString();
                }
            }
        }
        return null;
    }

    /**
     * The intent is handled on a background thread by BrowseIntentTask, task code 0.
     */
    public final void processIntent(Intent intent) {
        new InterruptibleThread(new BrowseIntentTask(this, intent, (byte) 0)).start();
    }

    /**
     * Synchronized, so concurrent adds cannot interleave their inserts into the pager and the tab
     * bar. pager.adding stays true while the page is being built and is cleared just before the
     * page is inserted.
     */
    public final synchronized void addTab(int index, String path) {
        pager.adding = true;
        FileGridView content = createGrid();
        super.registerForContextMenu(content);

        PullRefreshLayout view = new PullRefreshLayout(this, Refresher.defaultColors);
        view.canRefresh = true;
        view.setNestedScrollingEnabled(false);
        // Pull-to-refresh is switched off when neither the top nor the bottom refresh preference
        // is set.
        if (!AppImpl.preferences.isRefreshOnTop() && !AppImpl.preferences.isRefreshOnBottom()) {
            view.setEnabled(false);
        }
        // The refresh ring runs from just above the pager's top, raised by one more tab-bar height
        // when tabs are off, down 10 padding units. For example, a top of 200, padding10 of 20 and
        // tabs on give a start of 180 and an end of 380.
        int startOffset = pager.getTop() - ScreenUtil.padding10 - (AppImpl.preferences.isTabsEnabled() ? 0 : ScreenUtil.tabBarHeight);
        int endOffset = ScreenUtil.padding10 * 10 + startOffset;
        view.progressStartOffset = startOffset;
        view.progressEndOffset = endOffset;
        view.useCustomOffset = true;
        view.setupViews();
        view.scaleEnabled = false;
        view.setProgressBackgroundColorSchemeColor(SkinManager.getColorValue("TINT_POPUP_BG", "#000000"));
        view.setColorSchemeColors(new int[]{SkinManager.getColorValue("TINT_PROGRESS_BAR", "#000000")});
        view.setOnRefreshListener(new MultiTask(this, view, (byte) 4));
        // A pull of four padding units triggers the refresh.
        view.setDistanceToTriggerSync(ScreenUtil.padding10 * 4);
        // The adapter is created here, before the grid is added to the view tree, so it already
        // holds the path when the page appears.
        setAdapterFor(content, path, null);
        content.setFocusable(true);
        // Pressing up from the grid moves focus to the breadcrumb back button, the tab menu button
        // or the top bar, depending on which bar is in use.
        if (AppImpl.preferences.isBreadcrumbMode()) {
            content.setNextFocusUpId(ResourceIds2.breadcrumb_back);
        } else if (AppImpl.preferences.isTabsEnabled()) {
            content.setNextFocusUpId(ResourceIds2.btn_tab_menu);
        } else {
            content.setNextFocusUpId(ResourceIds2.top_bar);
        }
        view.addView(content, 0);
        content.suppressLayout = false;
        // canRefresh is true only while the layout is being set up and is turned off once the grid
        // is in place.
        view.canRefresh = false;
        MiPager currentPager = pager;
        currentPager.adding = false;
        currentPager.addView(view, index);
        // The tab button is inserted at the same index as the page, which keeps the two orders
        // aligned for setTabChecked, moveTab and closeTab.
        addTabButton(index, content);
    }

    /**
     * Must run after every adapter change, since the click listeners are stored on the adapter.
     * Click and long click get separate SelectionCallbacks instances.
     */
    public final void attachListeners(FileGridView grid) {
        grid.setOnTouchListener(touchListener);
        grid.getIAdapter().clickListener = new SelectionCallbacks(this, grid);
        grid.getIAdapter().longClickListener = new SelectionCallbacks(this, grid);
    }

    /**
     * Moves page src to index dst, and the tab button too when move is set. The focused page is
     * then reselected at its new index. Nothing moves when tabBar is null or either index is out
     * of range.
     */
    public final void moveTab(int src, int dst, boolean move) {
        if (src >= 0 && dst >= 0 && src != dst) {
            int count = pager.getChildCount();
            if (tabBar != null && src < count && dst < count) {
                int currentTab = pager.getFocusedPage();
                // The focused page's new index is computed as follows. The moved page goes to dst.
                // A forward move shifts pages in (src, dst] back by one, and a backward move
                // shifts pages in [dst, src) forward by one. For example, with src 1, dst 3 and
                // focus on 2, focus goes to 1. With focus on 0 the value becomes -1, and no page
                // is reselected.
                if (currentTab == src) {
                    currentTab = dst;
                } else if (src < dst) {
                    if (currentTab > src && currentTab <= dst) {
                        currentTab--;
                    } else {
                        currentTab = -1;
                    }
                } else if (currentTab < src && currentTab >= dst) {
                    currentTab++;
                } else {
                    currentTab = -1;
                }
                if (move) {
                    MiTabBar bar = tabBar;
                    ViewGroup container = bar.tabContainer;
                    if (container != null && src < container.getChildCount()
                            && dst < bar.tabContainer.getChildCount()) {
                        View child = bar.tabContainer.getChildAt(src);
                        bar.tabContainer.removeViewAt(src);
                        bar.tabContainer.addView(child, dst);
                    }
                }
                pager.moveChild(src, dst);
                if (currentTab >= 0) {
                    pageNavigator.selectPage(currentTab);
                }
            }
            if (tabBar != null) {
                AppImpl.preferences.isTabsEnabled();
            }
        }
    }

    /**
     * Creates the tab button for a grid's page and inserts it at index. It returns null when tabs
     * are off, there is no tab bar, or the bar has no tab container.
     */
    public final TabButton addTabButton(int index, FileGridView grid) {
        boolean tabsEnabled = AppImpl.preferences.isTabsEnabled();
        TabButton button = null;
        if (tabsEnabled && tabBar != null) {
            String path = grid.getIAdapter().currentPath;
            String display = PathHelper.normalizePath(path, true);
            // A named bookmark entry for the path supplies the label; otherwise the label is the
            // short name of the normalized path.
            ProfileEntry bookmark = AppImpl.appState.getEntry(14, path);
            String name = bookmark != null && !StringUtils.isEmpty(bookmark.getName())
                    ? bookmark.getName() : StringUtils.getShortName(display, false, false);
            MiTabBar bar = tabBar;
            TabButton tab = new TabButton(bar.getContext(), bar.pageNavigator, bar.tabContainer, bar.selectedTabColor,
                    bar.defaultTabColor, bar.maxTabWidth, bar.minTabWidth);
            tab.setTabText(name);
            MiTabBar currentBar = tabBar;
            ViewGroup container = currentBar.tabContainer;
            if (container != null) {
                // The layout params are WRAP_CONTENT wide and MATCH_PARENT high; pressing down
                // from the tab moves focus to the pager.
                container.addView(tab, index, new RelativeLayout.LayoutParams(-2, -1));
                View below = pager;
                tab.setNextFocusDownId(below != null ? below.getId() : ResourceIds2.pager);
                button = tab;
            }
            if (button != null) {
                super.registerForContextMenu(button);
            }
        }
        return button;
    }

    /**
     * Keeps at least one page, or two in dual-page mode. It also returns without change for an
     * index past the last page or a page without a grid.
     */
    public final synchronized void closeTab(int index) {
        int count = pager.getCount();
        int invisible = MiPager.dualPageMode ? 2 : 1;
        if (count <= invisible) {
            return;
        }
        if (index >= pager.getCount()) {
            return;
        }
        View grid = pager.getGridAt(index);
        if (grid == null) {
            return;
        }
        // The closed grid's load thread is stopped before its page goes away.
        interruptThread(grid.getId());
        int activeIndex = pager.getFocusedPage();
        pager.removeViewAt(index);
        MiTabBar bar = tabBar;
        if (bar != null) {
            ViewGroup container = bar.tabContainer;
            if (container != null) {
                container.removeViewAt(index);
            }
            bar.draggedTab = null;
        }
        // Reselection: a tab closed before the active one shifts it down by one. If the active
        // index then lies in the last invisible slots of the old count, it moves back by
        // invisible. For example, with 4 pages in single mode and the last, active tab closed, 3
        // >= 3 gives index 2.
        if (index < activeIndex) {
            activeIndex--;
        }
        int selected = activeIndex >= count - invisible ? activeIndex - invisible : activeIndex;
        bookmarksDrawer.selectTab(selected, false);
    }

    /**
     * Opens the settings screen of a special access: the all-files access screen when action names
     * it and allFiles is set, the app details screen otherwise or when that one can't be opened.
     * With post set the screen is opened from the main thread's queue, else at once.
     */
    public final void requestSpecialAccess(String action, boolean allFiles, boolean post) {
        boolean allFilesScreen = allFiles && "android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION".equals(action);
        UiTask task = new UiTask(allFilesScreen, this, (byte) 0);
        if (post) {
            AppContext.mainHandler().post(task);
        } else {
            task.run();
        }
    }

    /**
     * Starts loading path into the grid. Nothing loads until the privacy preference holds
     * something other than "false", which is its default.
     */
    public final void startLoading(FileGridView grid, String path) {
        if ("false".equalsIgnoreCase(AppImpl.preferences.getString("AGREE_PRIVACY", "false"))) {
            return;
        }
        // On target SDK 30 and above, without all-files access, the settings screen for that
        // access is posted, but loading still continues below. Any failure while checking counts
        // as no access.
        if (AppContext.targetSdkAtLeast30 && FeatureFlags.hasAllFilesAccess()) {
            boolean externalStorageManager;
            try {
                if (FeatureFlags.hasAllFilesAccess()) {
                    externalStorageManager = Environment.isExternalStorageManager();
                } else {
                    externalStorageManager = false;
                }
            } catch (Throwable th) {
                externalStorageManager = false;
            }
            if (!externalStorageManager) {
                requestSpecialAccess("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION",
                        AppContext.targetSdkAtLeast30, true);
            }
        }
        GridBase adapter = grid.getIAdapter();
        Handler loadHandler = grid.handler;
        Handler uiHandler = grid.refreshHandler;
        // Order matters: the old load thread is interrupted and both handlers' queued work dropped
        // before the new tasks are posted, so a stale load cannot run after the new one.
        adapter.loading = true;
        interruptThread(grid.getId());
        uiHandler.removeCallbacksAndMessages(null);
        loadHandler.removeCallbacksAndMessages(null);
        Point firstOffsetAndPosition = grid.getFirstOffsetAndPosition();
        grid.savedOffset = firstOffsetAndPosition.x;
        // The scroll position is kept for restoring after the load, except that the position is
        // reset to 0 when the adapter has changed.
        grid.savedPosition = grid.getIAdapter().changed ? 0 : firstOffsetAndPosition.y;
        grid.stopScroll();
        uiHandler.post(new GridTask(grid, (byte) 6));
        loadHandler.post(new GridLoadTask(this, grid, path, (byte) 0));
    }

    /** Same as {@link #initTabs}. */
    public final int resetTabs(String path, List tabPaths, int index) { return initTabs(path, tabPaths, index); }

    /**
     * Rebuilds every page from scratch and returns the index of the tab to focus. path, when
     * given, becomes the first tab, and an equal entry in tabPaths is skipped.
     */
    public final int initTabs(String path, List tabPaths, int index) {
        boolean matchedLast = false;
        setupTabBar(false);
        pager.removeAllViews();
        MiTabBar bar = tabBar;
        if (bar != null) {
            bar.clearTabs();
        }
        AppLog.debug("BROWSE", "Init Tabs\u2026");
        if (path != null) {
            addTab(pager.getCount(), path);
        }
        String lastTab = AppImpl.preferences.getLastActiveTab();
        String homePath = AppImpl.preferences.getHomePath();
        // An empty home path falls back to the last active tab.
        if (StringUtils.isEmpty(homePath)) {
            homePath = lastTab;
        }
        if (tabPaths.size() > 0) {
            int position = 0;
            // The focused tab is chosen from the list only when the caller passed index 0 and no
            // path. The first entry equal to the last active tab wins; until then, the latest
            // entry equal to home. For tabs [A, B, C] with last C and home B, index becomes 1 at B
            // and then 2 at C.
            boolean pickFocus = index == 0 && path == null;
            for (String tabPath : (List<String>) tabPaths) {
                if (!tabPath.equals(path)) {
                    addTab(pager.getCount(), tabPath);
                }
                if (pickFocus && !matchedLast && tabPath.equals(lastTab)) {
                    index = position;
                    matchedLast = true;
                } else if (!matchedLast && pickFocus && tabPath.equals(homePath)) {
                    index = position;
                }
                position++;
            }
        } else if (path == null) {
            addTab(pager.getCount(), homePath);
        }
        // Dual-page mode needs two pages, so a lone page gets a second page for the home path.
        if (MiPager.dualPageMode && pager.getCount() == 1) {
            addTab(pager.getCount(), homePath);
        }
        return index;
    }

    /** Same as {@link #showLogin}. */
    public final void login(ArchiveOptions fileSystem, ProfileEntry profile, String path) { showLogin(fileSystem, profile, path); }

    /** Same as {@link #showLogin}. */
    public final void applyProfile(ArchiveOptions fileSystem, ProfileEntry profile, String path) { showLogin(fileSystem, profile, path); }

    /**
     * Signs in to the profile's cloud account. Without a network connection it only shows a toast.
     * Otherwise it uses, in order, a browser-based dialog, an external login task, or the built-in
     * AuthDialog.
     */
    public final void showLogin(ArchiveOptions fileSystem, ProfileEntry profile, String path) {
        if (!NetworkUtils.isConnected(AppContext.context)) {
            Toaster.showShort(StringResourceIds.check_connection);
            return;
        }
        Dispatcher dispatcher = new Dispatcher(this, profile.path.toString(), path, (byte) 3);
        CloudScheme cloud = CloudDetector.getCloud(CloudDetector.resolveCloud(profile.path));
        if (cloud != null && cloud.usesBrowserLogin) {
            // The login dialog is a plain full-screen Dialog around a web page, with no buttons.
            LoginDialog dialog = new LoginDialog(this, fileSystem.getProvider(), dispatcher);
            trackDialog(dialog);
            dialog.show();
            return;
        }
        if (!AppImpl.isRestrictedBuild) {
            // The external login runs on its own thread and only in unrestricted builds;
            // restricted builds always get the built-in dialog.
            if (profile.hasFlag("external_login")) {
                new InterruptibleThread(new LoginTask(this, fileSystem, path, (byte) 0)).start();
                return;
            }
        }
        AuthDialog dialog = new AuthDialog(this, fileSystem.getProvider(), dispatcher);
        trackDialog(dialog);
        dialog.show();
    }

    /**
     * Dialogs are only appended here; onDestroy dismisses and clears them.
     */
    public final void trackDialog(Dialog dialog) {
        dialogs.add(dialog);
    }

    /**
     * Other names of trackDialog.
     */
    public final void registerDialog(Dialog dialog) { trackDialog(dialog); }
    public final void attachDialog(Dialog dialog) { trackDialog(dialog); }
    public final void addDialog(Dialog dialog) { trackDialog(dialog); }

    /**
     * Shows the settings. They live only on the settings screen, which starts as the menu starts
     * it when no panel is used (request code 111); grid, key and animate go unused.
     */
    public final void showSettings(FileGridView grid, String key, boolean animate) {
        Intent intent = new Intent(this, PreferenceActivity.class);
        intent.setPackage(AppContext.packageName());
        if (ViewUtils.shouldPrepare(intent)) {
            ViewUtils.prepareIntent(intent);
        }
        ViewUtils.startActivityForResult(this, intent, 111);
    }

    /**
     * Other names of getCurrentGrid.
     */
    public final FileGridView getGridView() { return getCurrentGrid(); }
    public final FileGridView getGrid() { return getCurrentGrid(); }

    public final FileGridView getCurrentFragment() { return getCurrentGrid(); }

    public final FileGridView getFileGrid() { return getCurrentGrid(); }

    /** Marks that a grid's listing is narrowed to a media category, or no longer is. */
    public final void setFiltered(boolean filtered) { this.filtered = filtered; }

    /** The drawer that browses the screen's grids (same as {@link #bookmarksDrawer}). */
    public final BookmarksDrawer getBrowser() { return bookmarksDrawer; }

    /**
     * Null before the first rebuild has found the pager; otherwise the grid of the focused page.
     */
    public final FileGridView getCurrentGrid() {
        MiPager currentPager = pager;
        if (currentPager == null) {
            return null;
        }
        return currentPager.getGridAt(currentPager.getFocusedPage());
    }

    /**
     * Synchronized, so a rebuild cannot overlap another command. Commands 10, 6, 7, 8 and 9 only
     * forward to the drawer. 3, 4, 5, 1 and 2 first refresh grid padding. Any other command, such
     * as 0 from onCreate, rebuilds the whole screen, opening args[0] when given.
     */
    @Override
    public final synchronized void onCommand(int command, boolean restart, String... args) {
        try {
            HashMap restored = null;
            String path;
            if (args.length > 0) {
                path = args[0];
            } else {
                path = null;
            }
            if (command == 10) {
                bookmarksDrawer.reloadFolder(path);
                return;
            }
            if (command == 6) {
                bookmarksDrawer.refreshPath(path, false);
                return;
            }
            // Command 7 refreshes every unlocked grid showing a URL-like path or a media category.
            if (command == 7) {
                BookmarksDrawer drawer = bookmarksDrawer;
                for (FileGridView grid : drawer.activity.pager.getGrids()) {
                    GridBase adapter = grid.getIAdapter();
                    if (!adapter.locked && (StringUtils.isUrlLike(adapter.currentPath) || MediaHelper.isMediaCategory(adapter.currentPath))) {
                        drawer.updateGrid(grid, true);
                    }
                }
                return;
            }
            if (command == 8) {
                bookmarksDrawer.drawer.updateMainPage();
                bookmarksDrawer.refreshDrawer();
                return;
            }
            if (command == 9) {
                BookmarksDrawer drawer = bookmarksDrawer;
                // The bookmarks list is loaded again with the new settings.
                drawer.sync(null);
                return;
            }
            // Reached also on the first rebuild, when pager is still null; updateGridPadding and
            // getCurrentGrid both allow for that.
            updateGridPadding();
            FileGridView activeGrid = getCurrentGrid();
            if (command == 3) {
                bookmarksDrawer.panel.closeAll();
                setupTabBar(true);
                return;
            }
            if (command == 4) {
                bookmarksDrawer.panel.closeAll();
                bookmarksDrawer.panel.setExpanded(false);
                return;
            }
            if (command == 5) {
                bookmarksDrawer.panel.closeAll();
                bookmarksDrawer.panel.setExpanded(true);
                return;
            }
            if (command == 1) {
                bookmarksDrawer.panel.bindGrid(activeGrid, true);
                return;
            }
            // Command 2 adds the file at path to the drawer under its parent folder; without a
            // path it does nothing.
            if (command == 2) {
                if (path != null) {
                    HashSet files = new HashSet<>();
                    files.add(SdStorage.toFileEntry(new File(path)));
                    bookmarksDrawer.addFiles(files, StringUtils.getParentPath(path));
                }
                return;
            }
            // A showing operation dialog is collapsed before the layout it sits over is replaced.
            OperationDialog progress = (OperationDialog) AppImpl.taskManager.dialogHost.currentDialog;
            if (progress != null && progress.isShowing()) {
                progress.collapse();
            }
            MiPager currentPager = pager;
            List tabPaths;
            int currentTab;
            if (currentPager != null && currentPager.getCount() > 0) {
                // On restart, the saved tabs are used, with focus on the home path or the default
                // path; an absent path gives indexOf -1, which max turns into 0. Otherwise the
                // current pages are kept in order, with the focused adapter's saved states passed
                // on.
                if (restart) {
                    tabPaths = AppImpl.appState.getTabs();
                    String homePath = AppImpl.preferences.getHomePath();
                    currentTab = Math.max(0, tabPaths.indexOf(StringUtils.isEmpty(homePath)
                            ? StorageRegistry.getDefaultPath() : homePath));
                } else {
                    tabPaths = pager.getTabUris();
                    currentTab = pager.getFocusedPage();
                    FileGridView current = pager.getGridAt(currentTab);
                    if (current != null && current == activeGrid) {
                        GridBase adapter = current.getIAdapter();
                        if (adapter != null) {
                            restored = adapter.savedStates;
                        }
                    }
                }
                pager.removeAllViews();
                MiTabBar bar = tabBar;
                if (bar != null) {
                    bar.clearTabs();
                }
            } else {
                // With no pager or no pages, the saved tabs are loaded and the first one is
                // focused.
                tabPaths = AppImpl.appState.getTabs();
                currentTab = 0;
            }
            setContentView(UiResourceIds.page_browse);
            setTitle("FenbeMex");
            long startTime = System.currentTimeMillis();
            // The new layout brings a new pager, which is also the drop target for dragged items.
            pager = dropTarget = (MiPager) findViewById(ResourceIds2.pager);
            pager.initView();
            pager.setOnChangeStateListener(new PageNavigator(this));
            pager.setStuffListener(new TaggedHolder(this, (byte) 7));
            // Pages are built before the new drawer exists, so createGrid and computePadding see
            // the previous drawer, or none on the first run.
            int selected = initTabs(path, tabPaths, currentTab);
            AppLog.info("STARTUP", "PAGES: " + (System.currentTimeMillis() - startTime) + " ms");
            bookmarksDrawer = notifier = controller = new BookmarksDrawer(this);
            // Tab contents load on a separate thread, starting from the selected tab and any
            // restored states.
            new InterruptibleThread(new TabsLoadTask(this, selected, restored, (byte) 0), "T_ILT").start();
        } catch (Throwable th) {
            AppLog.debugFormat("BROWSE", "UPDATE", StringUtils.getStackTraceString(th));
            // Failures are logged and then rethrown unchecked, so a broken rebuild is not hidden.
            throw new RuntimeException(th);
        }
    }

    /**
     * A missing password is stored as empty and flagged as cleared. The grid then gets its empty
     * state and, 10 ms later, a GridLoadTask with code 1 on its load handler.
     */
    public final void requestUnlock(FileGridView grid, String path) {
        if (AppImpl.preferences.getPassword() == null) {
            AppImpl.preferences.setPassword("");
            AppImpl.passwordCleared = true;
        }
        grid.setEmptyState(grid.getCount() == 0);
        grid.handler.postDelayed(new GridLoadTask(this, grid, path, (byte) 1), 10L);
    }

    /**
     * Finds and caches the tab bar, sizes it, and wires its click and focus links. With addTabs
     * set, one button per existing page is appended and the focused page's button selected.
     */
    public final void setupTabBar(boolean addTabs) {
        MiTabBar bar = tabBar;
        if (bar == null) {
            bar = (MiTabBar) findViewById(ResourceIds2.tab_bar);
            tabBar = bar;
        }
        bar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        tabBar.getLayoutParams().height = ScreenUtil.getBarsHeight(true);
        // A top padding equal to the shadow's height applies only in breadcrumb mode with tabs
        // off.
        tabBar.setPadding(0, !AppImpl.preferences.isTabsEnabled() && AppImpl.preferences.isBreadcrumbMode()
                ? SkinManager.getShadowDrawable().getIntrinsicHeight() : 0, 0, 0);
        tabBar.setupViews(pageNavigator);
        // The click listener and the tab buttons are set up only when tabs or breadcrumb mode are
        // on.
        if (AppImpl.preferences.isTabsEnabled() || AppImpl.preferences.isBreadcrumbMode()) {
            tabBar.setOnClickListener(new TabBarClickListener(tabBar, (byte) 0));
            if (addTabs) {
                if (AppImpl.preferences.isTabsEnabled()) {
                    View current = getCurrentGrid();
                    for (FileGridView grid : pager.getGrids()) {
                        TabButton tab = addTabButton(tabBar.getTabCount(), grid);
                        if (tab != null && current != null && grid.getId() == current.getId()) {
                            tab.selectTab();
                        }
                    }
                }
                updateTabBar(false);
            }
        }
        // keyboard focus order between the tab bar buttons and the content below
        MiTabBar currentBar = tabBar;
        View menuButton = currentBar.menuButton;
        if (menuButton != null) {
            menuButton.setNextFocusUpId(ResourceIds2.top_bar);
            View below = pager;
            if (below != null) {
                currentBar.menuButton.setNextFocusDownId(below.getId());
                if (FeatureFlags.hasScopedStorage()) {
                    currentBar.menuButton.setNextFocusForwardId(pager.getId());
                }
                currentBar.tabMenuButton.setNextFocusDownId(pager.getId());
            }
        }
        // With a menu button, up from the pager, the breadcrumbs and the tab menu goes to that
        // button; otherwise up from the pager and the breadcrumbs goes to the top bar.
        View below = pager;
        if (below != null) {
            View menu = currentBar.menuButton;
            if (menu != null) {
                below.setNextFocusUpId(menu.getId());
                currentBar.breadcrumbScroll.setNextFocusUpId(currentBar.menuButton.getId());
                currentBar.tabMenuButton.setNextFocusUpId(currentBar.menuButton.getId());
                return;
            }
            below.setNextFocusUpId(ResourceIds2.top_bar);
            currentBar.breadcrumbScroll.setNextFocusUpId(ResourceIds2.top_bar);
        }
    }

    /** Whether the drawer is pinned beside the pages (a split view) instead of sliding over them. */
    public final boolean isSplitView() {
        return AppImpl.preferences.isDrawerPinned();
    }

    /**
     * Left and right keep the grid's own padding and the top clears the bars. The bottom clears
     * the toolbar only outside split view, and only when the bottom bar is always shown or is
     * shown for folders and includeExtraRow is set. For example, bars of 56 and a toolbar of 48
     * give (left, 56, right, 48).
     */
    public final Rect computePadding(FileGridView grid, boolean includeExtraRow) {
        Rect rect = new Rect(grid.getPaddingLeft(), ScreenUtil.getBarsHeight(true), grid.getPaddingRight(), 0);
        if (!isSplitView()
                && (AppImpl.preferences.isBottomBarVisible()
                || AppImpl.preferences.isBottomBarForFolder() && includeExtraRow)) {
            rect.bottom += ScreenUtil.toolBarHeight;
        }
        return rect;
    }

    /**
     * Sets pickMode and extensionFilter for pick-type actions and returns the folder to start in.
     * It returns null for every other action, including the thread-dialog actions and
     * SEND/SEND_MULTIPLE, which are handed off to other tasks.
     */
    public final String resolveAction(Intent intent, String action, String scheme) {
        boolean sendMultiple = "android.intent.action.SEND_MULTIPLE".equals(action);
        HashSet resolvedExtensions = null;
        if (!sendMultiple && !"android.intent.action.SEND".equals(action)) {
            // The three thread actions come from operation notifications and pass on the thread
            // id, or -1 when the intent has none.
            if ("action_thread_operation_dialog".equals(action)) {
                int threadId = intent.getIntExtra("thread_id", -1);
                AppContext.getMainHandler().postDelayed(new ThreadRunnable((byte) 0, threadId), 500L);
                return null;
            }
            if ("action_thread_file_exists".equals(action)) {
                int threadId = intent.getIntExtra("thread_id", -1);
                String src = intent.getStringExtra("thread_src");
                String dst = intent.getStringExtra("thread_dst");
                Handler handler = AppContext.getMainHandler();
                FileOperation manager = AppImpl.muHandler;
                // The BackgroundTask thread is started while the operation manager's lock is held.
                synchronized (manager) {
                    new InterruptibleThread(new BackgroundTask(manager, threadId, src, dst, handler, (byte) 4)).start();
                }
                return null;
            }
            if ("action_thread_no_space".equals(action)) {
                int threadId = intent.getIntExtra("thread_id", -1);
                AppContext.getMainHandler().postDelayed(new ThreadRunnable((byte) 1, threadId), 500L);
                return null;
            }
            String target;
            if ("android.intent.action.CREATE_SHORTCUT".equals(action)) {
                pickMode = 7;
                target = null;
            } else if ("android.intent.action.SET_WALLPAPER".equals(action)) {
                pickMode = 8;
                // Wallpaper picks accept only the listed image extensions.
                String[] imageTypes = {"png", "jpg", "jpeg", "jpe", "gif", "bmp", "wbmp", "webp", "tif"};
                resolvedExtensions = new HashSet<>();
                for (String imageType : imageTypes) {
                    resolvedExtensions.add(imageType.toLowerCase(Locale.ROOT));
                }
                target = null;
            } else if ("android.intent.action.PICK".equals(action)
                    || "android.intent.action.ATTACH_DATA".equals(action)
                    || "org.openintents.action.PICK_FILE".equals(action)
                    || "org.openintents.action.PICK_DIRECTORY".equals(action)
                    || "android.intent.action.OPEN_DOCUMENT".equals(action)
                    || "android.intent.action.GET_CONTENT".equals(action)
                    || "android.intent.action.CHOOSER".equals(action)
                    || "android.intent.action.CREATE_DOCUMENT".equals(action)) {
                target = PickHelper.getStartPath();
                if (FeatureFlags.hasScopedStorage()) {
                    intent.getBooleanExtra("android.intent.extra.LOCAL_ONLY", true);
                }
                intent.getBooleanExtra("android.content.extra.SHOW_ADVANCED", false);
                // The extension is appended when the title's own extension maps to no MIME type,
                // to another type, or to octet-stream. For example, the title "report" with a type
                // whose registry extension is "pdf" becomes "report.pdf". A title already ending
                // in ".pdf" is left as it is.
                if ("android.intent.action.CREATE_DOCUMENT".equals(action)) {
                    pickMode = 9;
                    newFileName = intent.getStringExtra("android.intent.extra.TITLE");
                    if (!StringUtils.isEmpty(newFileName)) {
                        String mimeType = intent.getType();
                        if (!StringUtils.isEmpty(mimeType)
                                && !"application/octet-stream".equalsIgnoreCase(mimeType)) {
                            String nameMime = MimeTypeRegistry.getMimeTypeForExtension(
                                    StringUtils.getNameExtension(newFileName));
                            // append the extension of the requested type unless the name already matches it
                            if (StringUtils.isEmpty(nameMime) || !mimeType.equalsIgnoreCase(nameMime)
                                    || "application/octet-stream".equalsIgnoreCase(nameMime)) {
                                String ext = MimeTypeRegistry.getExtensionForMimeType(mimeType);
                                if (!StringUtils.isEmpty(ext)
                                        && !newFileName.toLowerCase(Locale.ROOT).endsWith("." + ext)) {
                                    newFileName = StringHelper.concat(new StringBuilder(), newFileName, ".", ext);
                                }
                            }
                        }
                    }
                    // A create request browses without an extension filter: the set is empty, not
                    // null.
                    resolvedExtensions = new HashSet<>();
                } else if (!intent.getBooleanExtra("pick_folder", false)
                        && !"org.openintents.action.PICK_DIRECTORY".equals(action)
                        && !"folder".equalsIgnoreCase(scheme)) {
                    // Mode 2 for the document-style actions (OPEN_DOCUMENT, GET_CONTENT, CHOOSER)
                    // and mode 1 for the others.
                    pickMode = !"android.intent.action.OPEN_DOCUMENT".equals(action)
                            && !"android.intent.action.GET_CONTENT".equals(action)
                            && !"android.intent.action.CHOOSER".equals(action) ? 1 : 2;
                    // Extensions come from ext_filter, else from the MIME_TYPES extra, else from
                    // the intent type; octet-stream is ignored in both MIME sources.
                    String[] exts = intent.getStringArrayExtra("ext_filter");
                    if (exts == null || exts.length == 0) {
                        String[] mimeExtras = intent.getStringArrayExtra("android.intent.extra.MIME_TYPES");
                        if (mimeExtras != null && mimeExtras.length != 0) {
                            ArrayList<String> mimeTypes = new ArrayList<>(Arrays.asList(mimeExtras));
                            mimeTypes.remove("application/octet-stream");
                            HashSet<String> collected = new HashSet<>();
                            LinkedHashMap extensionMap = MimeTypeRegistry.extensionsByMimeType;
                            Set mapKeys = extensionMap.keySet();
                            for (String item : mimeTypes) {
                                String mime = item.toLowerCase(Locale.US);
                                boolean wildcard;
                                int wildcardIndex = mime.indexOf("/*");
                                if (wildcardIndex > 0) {
                                    mime = mime.substring(0, wildcardIndex + 1);
                                    wildcard = true;
                                } else {
                                    wildcard = false;
                                }
                                for (String key : (Set<String>) mapKeys) {
                                    if (wildcard && key.startsWith(mime) || !wildcard && key.equals(mime)) {
                                        List values = (List) extensionMap.get(key);
                                        if (values != null) {
                                            collected.addAll(values);
                                        }
                                    }
                                }
                            }
                            exts = collected.toArray(new String[0]);
                        } else if (!StringUtils.isEmpty(intent.getType())
                                && !"application/octet-stream".equalsIgnoreCase(intent.getType())) {
                            exts = MimeTypeRegistry.getExtensionsForMimeType(intent.getType());
                        }
                    }
                    if (exts != null && exts.length != 0) {
                        resolvedExtensions = new HashSet<>();
                        for (String ext : exts) {
                            resolvedExtensions.add(ext.toLowerCase(Locale.ROOT));
                        }
                    }
                } else {
                    // Folder picks (the pick_folder extra, PICK_DIRECTORY or the folder scheme)
                    // get mode 3 and an empty filter.
                    pickMode = 3;
                    resolvedExtensions = new HashSet<>();
                }
            } else if ("android.intent.action.RINGTONE_PICKER".equals(action)
                    || "android.intent.action.HTC_RINGTONE_PICKER".equals(action)) {
                // Using the RingtoneManager types: 2 (notification) gives mode 5, 4 (alarm) gives
                // mode 6, and any other value, including the default 7 (all), gives mode 4.
                int ringtoneType = intent.getIntExtra("android.intent.extra.ringtone.TYPE", 7);
                if (ringtoneType != 2) {
                    if (ringtoneType != 4) {
                        pickMode = 4;
                    } else {
                        pickMode = 6;
                    }
                } else {
                    pickMode = 5;
                }
                resolvedExtensions = MediaHelper.audioExtensions;
                target = null;
            } else {
                target = null;
            }
            extensionFilter = resolvedExtensions;
            return target;
        }
        // Shares are processed on a background thread by BrowseIntentTask with code 1; pickMode
        // and extensionFilter keep the values handleIntent reset them to.
        new InterruptibleThread(new BrowseIntentTask(this, intent, (byte) 1)).start();
        return null;
    }

    /**
     * Starts, on the UI thread, the task that shared files ask for: action is extra_copy_to,
     * extra_archive_to or extra_extract_to. plainCopy is set for the plain copy, which the
     * action tells as well.
     */
    public final void processShared(HashSet files, String action, Intent intent, boolean plainCopy) {
        runOnUiThread(() -> handleThreadAction(files, action, intent));
    }

    /** Same as {@link #processShared(HashSet, String, Intent, boolean)}. */
    public final void startWork(HashSet files, String action, Intent intent, boolean plainCopy) { processShared(files, action, intent, plainCopy); }

    /**
     * The drawer's startTask gives an index that is stored as the pending task. A null action
     * fails in the switch, and that failure is swallowed like any other.
     */
    public final void handleThreadAction(HashSet files, String action, Intent intent) {
        try {
            switch (action) {
                case "extra_extract_to": {
                    boolean extractHere = intent.getBooleanExtra("extract_here", false);
                    BookmarksDrawer drawer = bookmarksDrawer;
                    int index = drawer.startTask(files, 5, false, false);
                    drawer.setPendingIndex(index);
                    // With extract_here set, a started extraction is pointed at the folder of the
                    // current grid.
                    if (extractHere && index >= 0) {
                        BookmarksDrawer current = bookmarksDrawer;
                        current.moveToFolder(index, current.activity.getCurrentGrid());
                    }
                    break;
                }
                case "extra_copy_to": {
                    BookmarksDrawer drawer = bookmarksDrawer;
                    drawer.setPendingIndex(drawer.startTask(files, 1, false, false));
                    break;
                }
                case "extra_archive_to": {
                    BookmarksDrawer drawer = bookmarksDrawer;
                    drawer.setPendingIndex(drawer.startTask(files, 6, false, false));
                    break;
                }
                default:
                    break;
            }
        } catch (Throwable ignored) {
            // a task that cannot be started is silently dropped
        }
    }

    /**
     * Moves to the tab before or after the current one without wrapping. At either end, or with no
     * tab bar or current tab, it returns false so the key falls through to the default handling.
     */
    public final boolean selectAdjacentTab(boolean next) {
        MiTabBar bar = tabBar;
        if (bar != null) {
            TabButton currentTab = bar.getCurrentTab();
            if (currentTab != null) {
                int index = currentTab.getTabIndex();
                if (index >= 0) {
                    int target = index + (next ? 1 : -1);
                    MiTabBar currentBar = tabBar;
                    ViewGroup container = currentBar.tabContainer;
                    TabButton elementTab;
                    if (container != null && target >= 0 && target < container.getChildCount()) {
                        elementTab = (TabButton) currentBar.tabContainer.getChildAt(target);
                    } else {
                        elementTab = null;
                    }
                    if (elementTab != null) {
                        elementTab.selectTab();
                        // Selecting the button alone does not switch pages, so its navigator is
                        // also told to show the matching page before focus moves.
                        PageNavigator host = elementTab.host;
                        if (host != null) {
                            host.selectPage(elementTab.getTabIndex());
                        }
                        elementTab.requestFocus();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * An empty set only posts ActionRunnable4 with code 1. Otherwise sharing is posted to run 1 s
     * later.
     */
    public final void shareItems(HashSet currentFiles, String mimeType, Intent extraIntent, boolean copyToClipboard) {
        if (currentFiles.size() <= 0) {
            AppLog.debug("BROWSE", "Share empty!");
            AppContext.getMainHandler().post(new ActionRunnable4(this, (byte) 1));
            return;
        }
        AppContext.getMainHandler().postDelayed(new ShareRunnable(this, copyToClipboard,
                currentFiles, mimeType, extraIntent, (byte) 1), 1000L);
    }

    /** The menu's exit: the tabs are saved first when the setting asks, then the screen closes. */
    public final void exitApp() {
        if (AppImpl.settings.saveTabsOnExit()) {
            bookmarksDrawer.saveTabs();
        }
        closeActivity();
    }

    @Override
    public final void onBackPressed() {
        // The default back handling, which closes the screen, runs only when the drawer's
        // handleBack returns true.
        if (bookmarksDrawer.handleBack(false)) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // While the orientation is locked, the activity keeps its current resources configuration
        // and skips relayout.
        super.onConfigurationChanged(BaseActivity.orientationLocked && getResources() != null
                ? getResources().getConfiguration() : configuration);
        if (BaseActivity.orientationLocked) {
            return;
        }
        BookmarksDrawer drawer = bookmarksDrawer;
        BrowseActivity activity = drawer.activity;
        activity.lifecycleHelper.closeMenu();
        ThumbHolder panel = drawer.panel;
        // The panel's state is saved and restored around the change. An expanded panel is
        // collapsed unless the drawer is pinned in split view, and is then laid out again; a
        // collapsed panel stays collapsed.
        panel.saveState();
        BookmarksDrawer owner = panel.owner;
        panel.restoreState();
        if (panel.isExpanded) {
            if (!owner.activity.isSplitView()) {
                panel.setExpanded(false);
            }
            panel.applyLayout();
        } else {
            panel.setExpanded(false);
        }
        owner.activity.backToggle.getLayoutParams().width = ScreenUtil.toggleWidth;
        MiDrawer sideDrawer = drawer.drawer;
        if (sideDrawer != null) {
            sideDrawer.updateMainPage();
        }
        MiPager activityPager = activity.pager;
        if (activityPager != null) {
            // The page layout may switch between single and dual mode, and the focused grid gets a
            // PlayerTask2 300 ms later.
            activityPager.updateDualPageMode();
            FileGridView focused = activityPager.getFocusedGrid();
            if (focused != null) {
                focused.handler.postDelayed(new PlayerTask2(activityPager, (byte) 11), 300L);
            }
        }
        drawer.refreshDrawer();
        tabAnimator.restoreLayout();
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        BookmarksDrawer drawer = bookmarksDrawer;
        if (drawer != null) {
            // The drawer's panel handles the item, but the platform's own result is still
            // returned.
            drawer.panel.onMenuSelected(item.getItemId(), null, false);
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate.
        apps2app.show(this);
        super.onCreate(savedInstanceState);
        // Counted up here and down in onDestroy; the cleanup at the end of onDestroy waits for
        // this to reach 0.
        AppImpl.openCount++;
        long startTime = System.currentTimeMillis();
        String[] args = new String[1];
        // The intent is read before the layout exists; its path becomes the first tab in the
        // rebuild that command 0 starts.
        String intentPath = handleIntent(getIntent(), false);
        args[0] = intentPath;
        onCommand(0, false, args);
        // For exit_path intents, the opened path is added to the grid's exitPaths under that set's
        // lock.
        if (!StringUtils.isEmpty(intentPath) && getIntent().hasExtra("exit_path")) {
            FileGridView grid = getCurrentGrid();
            synchronized (grid.exitPaths) {
                grid.exitPaths.add(intentPath);
            }
        }
        long endTime = System.currentTimeMillis();
        AppLog.info("STARTUP", "UPDATE UI: " + (endTime - startTime) + " ms");
        AppLog.info("STARTUP", "--> TOTAL: " + (endTime - AppImpl.startTime) + " ms");
        // Until the privacy prompt has been agreed to, only ActionRunnable4 with code 2 runs. No
        // USB callback or content observer is registered, which onDestroy's list removal and null
        // check allow for.
        if ("false".equalsIgnoreCase(AppImpl.preferences.getString("AGREE_PRIVACY", "false"))) {
            new InterruptibleThread(new ActionRunnable4(this, (byte) 2)).start();
            return;
        }
        UsbHelper usbHelper = AppImpl.storage.usb;
        ((ArrayList) usbHelper.third).add(serviceCallback);
        if (AppImpl.preferences.needsSync()) {
            PreferenceActivity.startSync(false, false);
        }

        contentObserver = new BrowseContentObserver(this, AppContext.getMainHandler());
        ArrayList<Uri> uris = new ArrayList<>();
        // With scoped storage a single media URI is observed; otherwise up to four are observed,
        // the first only when SAF is available.
        if (FeatureFlags.hasScopedStorage()) {
            uris.add(MediaHelper.getBaseUri(8192L, "EXTERNAL"));
        } else {
            if (FeatureFlags.hasSaf()) {
                uris.add(MediaHelper.getBaseUri(8192L, "EXTERNAL"));
            }
            uris.add(MediaHelper.getBaseUri(32768L, "EXTERNAL"));
            uris.add(MediaHelper.getBaseUri(65536L, "EXTERNAL"));
            uris.add(MediaHelper.getBaseUri(16384L, "EXTERNAL"));
        }
        // Each registration failure is logged on its own, so the remaining URIs are still
        // registered.
        for (Uri uri : uris) {
            try {
                AppContext.resolver.registerContentObserver(uri, true, contentObserver);
            } catch (Throwable th) {
                AppLog.error("BROWSE", StringUtils.getStackTraceString(th));
            }
        }
        new InterruptibleThread(new ActionRunnable5((byte) 3)).start();
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        BookmarksDrawer drawer = bookmarksDrawer;
        if (drawer == null) {
            return;
        }
        if (v instanceof TabButton) {
            MiTabBar bar = tabBar;
            if (bar != null) {
                int childIndex = bar.indexOfChild(v);
                if (childIndex >= 0) {
                    bookmarksDrawer.showTabMenu(childIndex, v, false);
                    return;
                }
            }
        } else if (v instanceof FileGridView) {
            drawer.panel.hideMenu();
            return;
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public final void onDestroy() {
        try {
            // Interrupts every thread still in the browse group. Each cleanup step below has its
            // own try, so one failure does not skip the others.
            ThreadGroup group = browseThreads;
            if (!group.isDestroyed()) {
                group.interrupt();
            }
        } catch (Throwable ignored) {
        }
        try {
            BrowseContentObserver observer = contentObserver;
            if (observer != null) {
                AppContext.resolver.unregisterContentObserver(observer);
            }
        } catch (Throwable ignored) {
        }
        ((TagHelper) AppImpl.taskManager.engine).setActivity(null);
        extensionFilter = null;
        UsbHelper usbHelper = AppImpl.storage.usb;
        ((ArrayList) usbHelper.third).remove(serviceCallback);
        // The USB receiver is unregistered only when the helper holds a USB manager; a failure to
        // unregister is ignored.
        if ((UsbManager) usbHelper.first != null) {
            try {
                AppContext.context.unregisterReceiver((ActionReceiver) usbHelper.fourth);
            } catch (Throwable ignored) {
            }
        }
        BookmarksDrawer drawer = bookmarksDrawer;
        // The drawer stops listening for app state changes, and UiTask with code 4 and false runs
        // on its own thread.
        AppImpl.appState.listeners.remove(drawer.stateListener);
        new InterruptibleThread(new UiTask(drawer, false, (byte) 4)).start();
        // As in onPause, the current folder is saved as the default folder when that setting is
        // on.
        if (AppImpl.preferences.isSaveFolder()) {
            String currentPath = drawer.activity.getCurrentGrid().getIAdapter().currentPath;
            SharedPreferences.Editor editor = AppImpl.preferences.editor;
            editor.putString("default_folder", currentPath);
            editor.commit();
            AppImpl.preferences.defaultFolder = currentPath;
            drawer.saveSettings();
        }
        // Commits any edits still pending in the shared editor.
        AppImpl.preferences.editor.commit();
        for (Dialog dialog : dialogs) {
            if (dialog != null) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        dialogs.clear();
        // Counted down before super.onDestroy, so that the check below sees this screen as closed.
        AppImpl.openCount--;
        super.onDestroy();
        // The final cleanup task starts only when no operations are queued, no playback or
        // transfers are active, and no other browse screen is open.
        if (((OperationQueue) AppImpl.taskManager.host).getTaskCount() <= 0 && !AppImpl.playbackQueue.isActive()
                && !AppImpl.transferQueue.hasActiveTasks() && AppImpl.openCount == 0) {
            new InterruptibleThread(new ActionRunnable5((byte) 1)).start();
        }
    }

    /**
     * Keys are handled through the drawer and the focused grid; afterwards, every key except the
     * menu, Alt and search keys is still passed to the default handling.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        BookmarksDrawer drawer = bookmarksDrawer;
        ThumbHolder panel = drawer.panel;
        BrowseActivity activity = drawer.activity;
        FileGridView grid = activity.getCurrentGrid();
        if (keyCode == KeyEvent.KEYCODE_PAGE_UP) {
            grid.getLayManager().scrollTo(0, 0);
        } else if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
            // Page down scrolls to offset.x + offset.y - 1, e.g. 10 and 5 give 14. A null offset
            // gives -1.
            Point offset = grid.getIAdapter().getOffsetPoint();
            int last = (offset == null ? 0 : offset.x + offset.y) - 1;
            grid.getLayManager().scrollTo(last, 0);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // left to the default key handling
        } else if (keyCode == KeyEvent.KEYCODE_F5) {
            drawer.reload(grid, null);
        } else if (keyCode == KeyEvent.KEYCODE_TAB) {
            // With the key combination, Tab moves to the next page and wraps, e.g. with 3 pages,
            // page 2 goes to 0.
            if (ViewUtils.isKeyCombo(event)) {
                int next = activity.pager.getFocusedPage() + 1;
                int page = next >= activity.pager.getCount() ? 0 : next;
                activity.pageNavigator.selectPage(page);
            }
        } else if (keyCode == KeyEvent.KEYCODE_F4) {
            if (ViewUtils.isKeyCombo(event)) {
                // F4 with the combination closes the focused tab; closeTab refuses to close the
                // last page, or the last two in dual-page mode.
                activity.closeTab(activity.pager.getFocusedPage());
                drawer.checkExitSelection();
            }
        } else if (keyCode == KeyEvent.KEYCODE_A) {
            if (ViewUtils.isKeyCombo(event)) {
                drawer.selectAll(grid);
            }
        } else if (keyCode == KeyEvent.KEYCODE_N) {
            if (ViewUtils.isKeyCombo(event)) {
                drawer.showCreateDialog(grid, null, false);
            }
        } else if (keyCode == KeyEvent.KEYCODE_F) {
            if (ViewUtils.isKeyCombo(event) && !panel.contentShown) {
                panel.showSearch(grid);
            }
        } else if (keyCode == KeyEvent.KEYCODE_WINDOW) {
            drawer.switchWindow();
        } else if (keyCode != KeyEvent.KEYCODE_BACK) {
            // The menu and Alt keys toggle a menu and return false without default handling. An
            // open menu is closed first. With the side drawer not draggable and menu mode 0, the
            // bookmark menu opens. Otherwise an expanded panel hides its menu, or the panel's menu
            // is shown.
            if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_ALT_LEFT
                    || keyCode == KeyEvent.KEYCODE_ALT_RIGHT) {
                if (activity.lifecycleHelper.isMenuShowing()) {
                    activity.lifecycleHelper.closeMenu();
                    return false;
                }
                MiDrawer sideDrawer = drawer.drawer;
                if (sideDrawer != null && !sideDrawer.canDrag()
                        && AppImpl.preferences.getMenuMode() == 0) {
                    drawer.showBookmarkMenu(null);
                    return false;
                }
                if (panel.isExpanded) {
                    panel.hideMenu();
                    return false;
                }
                panel.showMenuFor(null);
                return false;
            }
            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                MiDrawer sideDrawer = drawer.drawer;
                // The search key first slides the drawer closed when it is not draggable and not
                // locked, then closes an open menu, or starts a search when the panel is
                // collapsed.
                if (sideDrawer != null && !sideDrawer.canDrag() && !AppImpl.preferences.isDrawerLocked()) {
                    drawer.drawer.animateDrawer(false, false);
                }
                if (activity.lifecycleHelper.isMenuShowing()) {
                    activity.lifecycleHelper.closeMenu();
                    return false;
                }
                if (!panel.isExpanded) {
                    panel.showSearch(grid);
                    return false;
                }
                return false;
            }
        }
        return super.onKeyDown(keyCode, event) ? true : false;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key code 89 selects the previous tab and 90 the next one; the default handling runs when
        // no tab was changed.
        if (keyCode == 89 && selectAdjacentTab(false)) {
            return true;
        } else if (keyCode == 90 && selectAdjacentTab(true)) {
            return true;
        }
        return super.onKeyUp(keyCode, event) ? true : false;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        String intentPath = handleIntent(intent, true);
        if (!StringUtils.isEmpty(intentPath)) {
            // With tab_index, and likewise with exit_path below, the focused grid navigates to the
            // path in place; otherwise the path gets its own tab.
            if (intent.hasExtra("tab_index")) {
                FileGridView grid = getCurrentGrid();
                grid.navigateTo(intentPath);
                bookmarksDrawer.openFolder(grid, intentPath, null, true, null);
            } else if (!intent.hasExtra("exit_path")) {
                boolean found = false;
                String parentPath = StringUtils.getParentPath(intentPath);
                int pageIndex = pager.getCount();
                int tabIndex = 0;
                for (FileGridView grid : pager.getGrids()) {
                    // A grid already showing exactly this path (compared ignoring case) is brought
                    // to the front instead of adding a tab.
                    if (grid.getIAdapter().currentPath.equalsIgnoreCase(intentPath)) {
                        pager.setCurrentPage(tabIndex, false);
                        pageIndex = tabIndex;
                        found = true;
                        break;
                    }
                    // a new tab opens right after the tab of its parent folder
                    if (grid.getIAdapter().currentPath.equalsIgnoreCase(parentPath)) {
                        // The last grid showing the parent folder wins. For pages /x and /y and
                        // the path /y/z, the new tab goes to index 2; with no parent match it goes
                        // at the end.
                        pageIndex = tabIndex + 1;
                    }
                    tabIndex++;
                }
                if (!found) {
                    addTab(pageIndex, intentPath);
                    pager.setCurrentPage(pageIndex, false);
                }
                bookmarksDrawer.openInTab(pageIndex, pendingPath);
            } else {
                FileGridView grid = getCurrentGrid();
                grid.navigateTo(intentPath);
                bookmarksDrawer.openFolder(grid, intentPath, null, true, null);
            }
            // Cleared once handled, so a later intent cannot reuse it.
            pendingPath = null;
        }
        super.onNewIntent(intent);
    }

    @Override
    public final void onPause() {
        AppLog.info("BROWSE", "PAUSED");
        // A showing operation dialog is dismissed, and ThreadRunnable with code 3 runs for its
        // thread id; failures are logged.
        OperationDialog dialog = (OperationDialog) AppImpl.taskManager.dialogHost.currentDialog;
        if (dialog != null) {
            try {
                int threadId = dialog.dialogId;
                dialog.dismiss();
                new InterruptibleThread(new ThreadRunnable((byte) 3, threadId)).start();
            } catch (Throwable th) {
                AppLog.error("OL", StringUtils.getStackTraceString(th));
            }
        }
        BookmarksDrawer drawer = bookmarksDrawer;
        ThumbHolder panel = drawer.panel;
        BrowseActivity activity = drawer.activity;
        // The keyboard is hidden when the panel's filter content is shown.
        if (panel.contentShown) {
            ShareUtils.toggleKeyboard(panel.owner.activity, panel.filterEdit, false);
        }
        new InterruptibleThread(new UiTask(drawer, true, (byte) 4)).start();
        // Saves the current folder as the default folder when that setting is on, both in the
        // preferences and in the in-memory copy.
        if (AppImpl.preferences.isSaveFolder()) {
            String currentPath = activity.getCurrentGrid().getIAdapter().currentPath;
            SharedPreferences.Editor editor = AppImpl.preferences.editor;
            editor.putString("default_folder", currentPath);
            editor.commit();
            AppImpl.preferences.defaultFolder = currentPath;
            drawer.saveSettings();
        }
        drawer.exitPending = false;
        activity.lifecycleHelper.closeMenu();
        // The side drawer is closed on pause unless the third flag in getFlags is set.
        if (drawer.drawer != null && !AppImpl.preferences.getFlags()[2]) {
            drawer.drawer.animateDrawer(false, false);
        }
        SkinManager.resetCache();
        if (FeatureFlags.hasPowerSave()) {
            UsbHelper.getInstance().onTrimMemory(40);
        }
        AppImpl.startBackgroundTask();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppLog.info("BROWSE", "RESUMED");
        try {
            ((TagHelper) AppImpl.taskManager.engine).setActivity(this);
            tabAnimator.restoreLayout();
        } catch (Throwable ignored) {
        }
        // The local-server flag is read from the preferences once and then kept as a shared
        // AtomicBoolean.
        AtomicBoolean serverActive = AppImpl.preferences.localServerActive;
        if (serverActive == null) {
            serverActive = new AtomicBoolean(AppImpl.preferences.prefs.getBoolean("active_local_server", false));
            AppImpl.preferences.localServerActive = serverActive;
        }
        // With the flag off, a connected local server service is stopped; with it on, the server
        // is started.
        if (!serverActive.get()) {
            MiXServiceConnection registry = LocalServerService.registry;
            if (registry.isConnected()) {
                MixServiceBase.stopBound(LocalServerService.class, registry);
            }
        } else {
            ServerControl.startServer(true, false, true);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStoragePermissionGranted() {
        // A null path reloads the folder without naming one.
        bookmarksDrawer.reloadFolder(null);
    }

    @Override
    public final void onIntentReceived(Intent intent, String action) {
        // Broadcasts are ignored before the drawer exists or while the screen is finishing; any
        // failure while handling one is logged.
        if (bookmarksDrawer != null && !isFinishing()) {
            try {
                // With a URI, only a URL-like path without a query part is refreshed; with no URI
                // every path is refreshed.
                if ("com.fenbemex.LOCAL_UPDATED".equals(action)) {
                    Uri uri = ViewUtils.getIntentUri(intent);
                    if (uri != null) {
                        String url = uri.toString();
                        if (StringUtils.isUrlLike(url) && StorageRegistry.indexOfQueryStart(url) < 0) {
                            bookmarksDrawer.refreshPath(url, true);
                        }
                        return;
                    }
                    bookmarksDrawer.refreshPath(null, true);
                    return;
                }
                if (!"com.fenbemex.MEDIA_UPDATED".equals(action)) {
                    // Mount changes reload every grid that shows a URL-like path and is not
                    // loading, clearing the drawer's path cache first. A mount with a URI also
                    // adds that volume as storage. The scanner-finished broadcast only shows a
                    // toast, and other actions are ignored.
                    if (!"android.intent.action.MEDIA_UNMOUNTED".equals(action)
                            && !"android.intent.action.MEDIA_MOUNTED".equals(action)) {
                        if ("android.intent.action.MEDIA_SCANNER_FINISHED".equals(action)) {
                            AppLog.debug("BROWSE", "Refreshing media-store finished.");
                            Toaster.showToast(this, ResHelper.getString(StringResourceIds.refresh_media_store)
                                    + "\n" + ResHelper.getString(StringResourceIds.done), 0, false);
                        }
                        return;
                    }
                    if ("android.intent.action.MEDIA_MOUNTED".equals(action) && bookmarksDrawer != null) {
                        Uri uri = ViewUtils.getIntentUri(intent);
                        if (uri != null) {
                            String path = ShareUtils.uriToPath(uri);
                            String name = StorageRegistry.getVolumeTitle();
                            bookmarksDrawer.addStorage(path, 3, name);
                        }
                    }
                    for (FileGridView view : pager.getGrids()) {
                        if (StringUtils.isUrlLike(view.getIAdapter().currentPath)
                                && !view.getIAdapter().loading) {
                            BookmarksDrawer drawer = bookmarksDrawer;
                            synchronized (drawer.pathCache) {
                                drawer.pathCache.clear();
                            }
                            bookmarksDrawer.reloadGrid(view, null);
                        }
                    }
                    return;
                }
                // A media update describes one file in extras. It is ignored without a path, and
                // also unless it asks to add or remove the file.
                String pathExtra = intent.getStringExtra("path");
                if (StringUtils.isEmpty(pathExtra)) {
                    return;
                }
                String path = UrlParams.toUriString(pathExtra);
                boolean isDir = intent.getBooleanExtra("dir", false);
                String parentId = intent.getStringExtra("id");
                boolean remove = intent.getBooleanExtra("remove", false);
                boolean add = intent.getBooleanExtra("add", false);
                long size = intent.getLongExtra("size", 0L);
                long modified = intent.getLongExtra("modified", 0L);
                boolean readable = intent.getBooleanExtra("read", true);
                boolean writable = intent.getBooleanExtra("write", true);
                boolean encrypted = intent.getBooleanExtra("encrypted", false);
                String mime = intent.getStringExtra("mimetype");
                String thumb = intent.getStringExtra("thumbnail");
                String attrs = intent.getStringExtra("attrs");
                // attrs holds fields separated by "|"; they are applied only when there are
                // exactly three.
                String[] attrParts = StringUtils.isEmpty(attrs) ? null : StringUtils.splitWithCachedPattern(attrs, 0, "\\|");
                String symlinkPath = intent.getStringExtra("symlink");
                String alias = intent.getStringExtra("custom_name");
                FileInfo file = FileInfo.create(path, parentId, ConnectionManager.get(path), isDir);
                file.size = size;
                file.setLastModified(modified);
                file.readable = readable;
                file.writable = writable;
                file.encrypted = encrypted;
                if (attrParts != null && attrParts.length == 3) {
                    file.setAttributes(attrParts[0], attrParts[1], attrParts[2]);
                }
                if (!StringUtils.isEmpty(symlinkPath)) {
                    file.linkTarget = symlinkPath;
                }
                if (!StringUtils.isEmpty(alias)) {
                    file.setAlias(alias);
                }
                // The MIME type from the extra is used only when the file's extension gives none.
                if (!StringUtils.isEmpty(mime) && StringUtils.isEmpty(file.getMimeTypeByExtension())) {
                    file.mimeTypeCache = mime;
                }
                if (!StringUtils.isEmpty(thumb)) {
                    file.setPreview(thumb);
                }
                if (!remove && !add) {
                    return;
                }
                // remove tells the drawer whether to drop the entry or add it.
                bookmarksDrawer.updateFileEntry(file, remove);
            } catch (Throwable th) {
                AppLog.debug("BROWSE", StringUtils.getErrorString(th));
            }
        }
    }
}
