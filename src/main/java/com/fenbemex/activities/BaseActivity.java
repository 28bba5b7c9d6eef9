/*
 * Base screen for the app's activities: it sets up the window's system bars, cutout mode and
 * insets according to the API level, and asks for the runtime permissions the app needs when a
 * screen is created. It routes the permission results and the folder-picker results back into the
 * app's storage state, and it trims the saved-state bundle so it stays under a size limit. Static
 * helpers build file items and lists of URIs from incoming intents. State shared across screens is
 * kept in static fields (holder, orientationLocked, permissionRequested), and
 * AppContext.currentActivity is pointed at a screen in onCreate and again in onResume. On API 35,
 * applyStatusNavColors creates the custom bar views through addCustomBars, and applyWindowInsets
 * then sizes those views and the decor's content padding.
 */
package com.fenbemex.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fenbemex.AppImpl;
import com.fenbemex.providers.FileProvider;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import libs.CutoutHelper;
import libs.UiTask;
import libs.InterruptibleThread;
import libs.PageActivity;
import libs.DispatchTask;
import libs.UrlParams;
import libs.FileGridView;
import libs.ThemeColors;
import libs.ActivityBase;
import libs.StorageRegistry;
import libs.HashUtils;
import libs.QuickXorProvider;
import libs.ShareUtils;
import libs.ResHelper;
import libs.ConnectionManager;
import libs.Toaster;
import libs.PaintUtils;
import libs.MethodCache;
import libs.MediaHelper;
import libs.FeatureFlags;
import libs.ScreenUtil;
import libs.GridBase;
import libs.MimeTypeRegistry;
import libs.SafDocument;
import libs.ArchiveOptions;
import libs.ProfileEntry;
import libs.SkinManager;
import libs.HubUtils;
import libs.AppContext;
import libs.ViewUtils;
import libs.ByteArrays;
import libs.RenameKeys;
import libs.SdStorage;
import libs.GocryptFsExplorer;
import libs.ContentFileSource;
import libs.StringResourceIds;
import libs.TerminalTask;
import libs.StringUtils2;
import libs.Refresher2;
import libs.LongClickHandler;
import libs.EncfsFileSystem;
import libs.ShowDialogTask;
import libs.StorageAccessHelper;
import libs.FileInfo;
import libs.NotificationHelper;
import libs.AppLog;
import libs.ColorUtils;
import libs.UiAction;
import libs.PermissionNoticeTask;
import libs.IntAction;

/**
 * Subclasses get the lifecycle handling here and override the empty hooks (onConfigChanged,
 * onStoragePermissionGranted, onIntentReceived, onClick) to react to events. Several lifecycle
 * methods are final, so subclasses cannot replace the permission routing, the focus handling or
 * isDestroyed.
 */
public abstract class BaseActivity extends ActivityBase implements View.OnClickListener {

    /**
     * Grid whose adapter queryItems reads from; while it is null, queryItems and listFolder return
     * null.
     */
    public static FileGridView holder;

    /**
     * True while the screen is at least 600dp wide (a tablet, or a large phone on its side):
     * panels then stand side by side. Set on create and on each configuration change.
     */
    public boolean wideScreen;
    /** Whether the tool buttons sit in the main (top) bar rather than a bar of their own. */
    public boolean toolsInMainBar;

    /**
     * Computed once, when the class loads: true only when isApi14 holds and Build.MODEL is not one
     * of the four listed device models.
     */
    public static final boolean useSystemBarFlags = FeatureFlags.isApi14() &&
            !new HashSet<>(Arrays.asList("HTC One V", "HTC One S", "HTC One X", "HTC One XL"))
                    .contains(Build.MODEL);
    /**
     * Static, so a lock set by one screen holds for every screen until a screen's onDestroy clears
     * it. While it is set, onConfigurationChanged skips the onConfigChanged hook.
     */
    public static boolean orientationLocked = false;
    /** Follows which screen is in front once registered for the screens' lifecycle. */
    public static final libs.ActivityTracker tracker = new libs.ActivityTracker();
    /**
     * Set when a request with code 113 goes out and cleared when a 113 result comes back. Until
     * then, the onCreate of any other screen asks for nothing, so only one startup permission
     * request is pending at a time.
     */
    public static boolean permissionRequested = false;
    /** Set while the app shuts down: listings started then give nothing. */
    public static volatile boolean shuttingDown;
    /**
     * Created at the end of onCreate, so it is null before that. onDestroy stops it when it is
     * still running.
     */
    public Refresher2 lifecycleHelper;
    /** The same popup menu as lifecycleHelper, under the names other classes use. */
    public Refresher2 popup, popupMenu;
    public boolean wasStopped;
    /**
     * Handler that pendingRunnable is removed from in onDestroy, onResume and
     * onWindowFocusChanged.
     */
    public final Handler mainHandler = AppContext.newHandler();
    /**
     * Runs repeatRunnable after a permission result with code 113 grants READ_EXTERNAL_STORAGE.
     * The callback is removed before each post, so at most one run is queued.
     */
    public final Handler permissionHandler = AppContext.newHandler();
    public final DispatchTask repeatRunnable = new DispatchTask(this, (byte) 0);
    public final LongClickHandler longClickHandler = new LongClickHandler(this, (byte) 0);
    public ViewGroup rootContainer;
    public ViewGroup extraContainer;
    public FrameLayout topBar, bottomBar;
    public boolean pendingRecreate;
    public UiAction pendingRunnable;
    public boolean fullScreen, immersive, reloadNeeded;
    public long startTimestamp;
    public boolean initialized, locked, started, destroyed, hasSavedState;
    public boolean dirty, shown, visible, ready;
    public boolean transparentBars, landscape, menuOpen, paused, searchActive;
    /** Set while a message dialog of this activity is showing; list dialogs use searchActive. */
    public boolean optionState;
    /**
     * Set while a folder browser dialog (optionChecked) or a file details dialog (dismissible) of
     * this activity is showing.
     */
    public boolean optionChecked, dismissible;
    /**
     * -1 means no flags have been captured yet. The first setImmersiveMode call on a full-screen
     * window saves the decor's visibility flags here, and leaving immersive mode writes them back.
     */
    public int savedSystemUiFlags = -1;
    /**
     * Posts the TerminalTask that handleActivityResult queues 200 ms after a folder grant.
     */
    public final Handler delayedHandler = AppContext.newHandler();


    /**
     * Both branches of the condition give the same value, so the result is whatever screen was
     * made current last; it is null until a screen's onCreate has run.
     */
    public static BaseActivity getCurrent() {
        return AppContext.currentActivity != null ? AppContext.currentActivity : null;
    }

    /** Same as {@link #queryItems}. */
    public static List listFolder(int i, long j, FileInfo fileInfo) { return queryItems(i, j, fileInfo); }

    /**
     * When i is zero or less, the start position comes from fileInfo's place in the adapter.
     * Loading then starts up to 400 entries before that position, clamped at 0. For example, an
     * item at position 1000 loads from 600, and one at 150 loads from 0. Any exception is
     * swallowed and the list stays empty.
     */
    public static List queryItems(int i, long j, FileInfo fileInfo) {
        if (holder != null) {
            List arrayList = new ArrayList();
            try {
                GridBase iAdapter = holder.getIAdapter();
                if (i <= 0) {
                    i = iAdapter.getItemPosition(fileInfo);
                }
                arrayList = iAdapter.loadItems(Math.max(0, i - 400), j);
            } catch (Throwable th) {
            }
            // A result of zero or one entry returns null, the same as when no grid is set.
            if (arrayList.size() > 1) {
                return arrayList;
            }
        }
        return null;
    }

    /**
     * The limit is 524288 bytes, that is 512 KiB. Data is dropped in three steps and the size is
     * checked again after each one. For example, a 600 KiB bundle whose URI and name lists take
     * 200 KiB ends at 400 KiB after the first step and keeps the view hierarchy. Only when the
     * platform's hierarchy entry is also gone and the bundle is still over the limit is everything
     * cleared.
     */
    public static void pruneBundle(Bundle bundle) {
        if (ViewUtils.bundleSize(bundle) > 524288) {
            AppLog.i("BaseAct", "onSaveInstanceState: Bundle is too large (" + ViewUtils.bundleSize(bundle) + " bytes). Pruning non-critical data to prevent crash.");
            bundle.remove("mix.intent.uris");
            bundle.remove("uris");
            bundle.remove("names");
            bundle.remove("content");
            // Still too large: drop the platform's saved view hierarchy, then everything
            if (ViewUtils.bundleSize(bundle) > 524288) {
                bundle.remove("android:viewHierarchyState");
                if (ViewUtils.bundleSize(bundle) > 524288) {
                    bundle.clear();
                }
            }
        }
    }

    /**
     * The file system comes from the URI's path. For encfs and gocryptfs paths, when that file
     * system is not available, or when it has no item for the path, a plain item is created with
     * the "orig_size" extra as its size. Otherwise the file system's own item is used. The
     * "real_id" extra becomes the owner, and the "title" extra becomes the alias.
     */
    public static FileInfo buildItemFromIntent(Intent intent, Uri uri, boolean load) {
        FileInfo create = null;
        String path = ShareUtils.uriToString(uri);
        AppLog.verbose("BaseAct", "Uri: " + path);
        String type = intent.getType();
        ArchiveOptions fileSystem = ConnectionManager.getFileSystem(path, null, load, true);
        String realId = intent.getStringExtra("real_id");
        String owner = StringUtils2.isEmpty(realId) ? "" : realId;
        intent.getLongExtra("modified", 0L);
        long orig_size = intent.getLongExtra("orig_size", 0L);
        String title = intent.getStringExtra("title");
        boolean isEncfs = ConnectionManager.hasPrefix(path, EncfsFileSystem.ENCFS_PATH_PATTERN);
        boolean isGocryptfs = ConnectionManager.hasPrefix(path, GocryptFsExplorer.prefix);
        if (!isEncfs && !isGocryptfs && fileSystem.isAvailable()) {
            create = fileSystem.getItem(path);
        }
        if (!isEncfs && !isGocryptfs && create != null) {
            if (!StringUtils2.isEmpty(owner)) {
                create.setOwner(owner);
            }
        } else {
            create = FileInfo.create(path, owner, fileSystem, false);
            create.size = orig_size;
        }
        if (!StringUtils2.isEmpty(title)) {
            create.setAlias(title);
        }
        // Only for content-source items with a MIME type: the type is cached, and the registry's
        // extension for it sets the media category in blockSize. The extension also completes an
        // empty alias, so an item named "doc" with no alias whose type maps to extension "png"
        // gets the alias "doc.png".
        if ((fileSystem instanceof ContentFileSource) && !StringUtils2.isEmpty(type)) {
            create.mimeTypeCache = type;
            String extension = MimeTypeRegistry.getExtension(type);
            if (!StringUtils2.isEmpty(extension)) {
                create.blockSize = MediaHelper.getCategoryForExtension(extension);
                if (create.alias.length() == 0) {
                    create.setAlias(create.getFileName() + "." + extension);
                }
            }
        }
        return create;
    }

    /**
     * The sources are tried in order: the app's own "mix.intent.uris" extra, then every stream URI
     * of a SEND_MULTIPLE intent (null entries skipped), then the single stream of a SEND intent.
     * It returns null when none of them gives a URI, when a SEND_MULTIPLE stream list is empty, or
     * when anything throws; a throw is logged with its stack trace.
     */
    public static ArrayList getIntentUris(Intent intent) {
        try {
            ArrayList<String> arrayList = intent.getStringArrayListExtra("mix.intent.uris");
            if (arrayList == null) {
                String action = intent.getAction();
                if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                    ArrayList streamUris = ViewUtils.getStreamUris(intent);
                    if (streamUris != null && streamUris.size() > 0) {
                        ArrayList uriStrings = new ArrayList();
                        for (Object item : streamUris) {
                            Uri uri = (Uri) item;
                            if (uri != null) {
                                uriStrings.add(uri.toString());
                            }
                        }
                        return uriStrings;
                    }
                } else if (Intent.ACTION_SEND.equals(action)) {
                    Uri streamUri = ViewUtils.getStreamUri(intent);
                    if (streamUri != null) {
                        arrayList = new ArrayList<>();
                        arrayList.add(streamUri.toString());
                    }
                }
            }
            return arrayList;
        } catch (Throwable th) {
            AppLog.error("BaseAct", "GET_PATHS", StringUtils2.fullStackTrace(th));
            return null;
        }
    }

    /**
     * Same as buildItemFromIntent.
     */
    public static FileInfo resolveFile(Intent intent, Uri uri, boolean z) { return buildItemFromIntent(intent, uri, z); }

    /**
     * Same as getIntentUris.
     */
    public static ArrayList getUris(Intent intent) { return getIntentUris(intent); }

    /**
     * The text as a number, or def when it is empty or no number.
     */
    public static long parseLong(long def, String text) { return AppContext.parseLong(def, text); }

    /**
     * The text as an int, or def when AppContext.parseInt cannot read one.
     */
    public static int parseInt(int def, String text) { return AppContext.parseInt(def, text); }

    public static String resolvePath(Intent intent, FileInfo fileInfo) {
        String path = fileInfo.linkTarget;
        if (!StringUtils2.isEmpty(path)) {
            return path;
        }
        path = fileInfo.path.toLowerCase(Locale.ROOT).startsWith("content://") ? fileInfo.path : (intent == null || !intent.hasExtra("real_path")) ? fileInfo.path : intent.getStringExtra("real_path");
        try {
            path = UrlParams.parse(path).getPath();
        } catch (Throwable th) {
        }
        return HubUtils.normalizePath(path);
    }

    /**
     * True only when there is no telephony service or its phone type is 0, and isApi11 holds while
     * isApi17 does not; wherever isApi17 holds, it is false.
     */
    public static boolean isTvDevice() {
        TelephonyManager telephonyManager = (TelephonyManager) AppContext.context.getSystemService(Context.TELEPHONY_SERVICE);
        return ((telephonyManager == null || telephonyManager.getPhoneType() == 0) && FeatureFlags.isApi11() && !FeatureFlags.isApi17());
    }

    /**
     * It starts from the decor's current visibility bits, so bits this method does not touch keep
     * their values.
     */
    public final void applySystemUiFlags() {
        try {
            int systemUiVisibility = FeatureFlags.isApi11() ? getWindow().getDecorView().getSystemUiVisibility() :
                    0;
            if (FeatureFlags.isApi19() && !FeatureFlags.isApi21()) {
                // The window flag is added only when it is missing, so repeated calls leave the
                // window attributes unchanged.
                if ((getWindow().getAttributes().flags & 67108864) == 0) {
                    getWindow().addFlags(67108864);
                }
                getWindow().clearFlags(134217728);
                systemUiVisibility |= 6400;
            }
            if (FeatureFlags.isApi23()) {
                // The bit is first OR-ed in and then subtracted when the light status bar is off.
                // Subtracting is sound because the bit is known to be set right after the OR, and
                // the pair clears a bit that was already set: with light off, a value of 8192
                // becomes 8192, then 0.
                systemUiVisibility |= 8192;
                if (!SkinManager.lightStatusBar) {
                    systemUiVisibility -= 8192;
                }
            }
            if (FeatureFlags.isApi26()) {
                // Same set-then-subtract step for the navigation bar bit, driven by
                // lightNavigationBar.
                systemUiVisibility |= 16;
                if (!SkinManager.lightNavigationBar) {
                    systemUiVisibility -= 16;
                }
            }
            // The cutout mode is chosen by API level: setAlways where isApi30 holds, and
            // setShortEdges where only isApi28 holds.
            if (FeatureFlags.isApi30()) {
                CutoutHelper.setAlways(getWindow().getAttributes());
            } else if (FeatureFlags.isApi28()) {
                CutoutHelper.setShortEdges(getWindow().getAttributes());
            }
            if (FeatureFlags.isApi11()) {
                getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
            }
        } catch (Throwable th) {
            AppLog.error("BaseAct", "SetFlags", StringUtils2.stackTrace(th));
        }
    }

    /**
     * The dialog work runs off the UI thread on a thread named "T_DT", with a one-item list
     * holding fileInfo.
     */
    public final void showDialogFor(FileInfo fileInfo) {
        new InterruptibleThread(new ShowDialogTask(this, null, new ArrayList<>(Collections.singleton(fileInfo)), (byte) 0), "T_DT").start();
    }

    /**
     * Nothing happens unless isApi21 holds. Where isApi35 holds, the colors go on the bar views
     * that addCustomBars places over the decor; before that, they go through the window's own
     * status and navigation bar color calls. Any failure is logged and the window is left as far
     * as it got.
     */
    public final void applyStatusNavColors(final int statusColor, final int navColor) {
        try {
            if (FeatureFlags.isApi21()) {
                getWindow().addFlags(Integer.MIN_VALUE);
                if (FeatureFlags.isApi30()) {
                    CutoutHelper.setAlways(getWindow().getAttributes());
                } else if (FeatureFlags.isApi28()) {
                    CutoutHelper.setShortEdges(getWindow().getAttributes());
                }
                ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
                if (FeatureFlags.isApi35()) {
                    // addCustomBars builds the bars only once and only for a PageActivity, so on
                    // other screens topBar and bottomBar stay null, hence the checks below.
                    addCustomBars(viewGroup);
                    if (topBar != null) {
                        topBar.setBackgroundColor(statusColor);
                    }
                    if (bottomBar != null) {
                        bottomBar.setBackgroundColor(navColor);
                    }
                }
                if (FeatureFlags.isApi35()) {
                    // The platform handles the insets as usual; the padding and bar heights follow once
                    // the new insets are in place.
                    viewGroup.getRootView().setOnApplyWindowInsetsListener((view, windowInsets) -> {
                        view.post(new UiAction(this, (byte) 3));
                        return view.onApplyWindowInsets(windowInsets);
                    });
                }
                if (FeatureFlags.isApi29()) {
                    // The decor background takes the skin's page color, with white as the
                    // fallback.
                    viewGroup.setBackgroundColor(SkinManager.getColor("BG_PAGE", "#ffffff"));
                }
                if (!FeatureFlags.isApi35()) {
                    try {
                        // A failure to set these colors is ignored, and the divider and contrast
                        // steps below still run.
                        getWindow().setStatusBarColor(statusColor);
                        getWindow().setNavigationBarColor(navColor);
                    } catch (Throwable th) {
                    }
                    if (FeatureFlags.isApi28()) {
                        getWindow().setNavigationBarDividerColor(navColor);
                    }
                    if (FeatureFlags.isApi29()) {
                        try {
                            PaintUtils.disableNavigationBarContrast(getWindow());
                            PaintUtils.disableStatusBarContrast(getWindow());
                        } catch (Throwable th2) {
                        }
                    }
                }
                // The recents entry gets the app label and the main bar color; OR-ing 0xff000000
                // and then applying alpha 255 makes that color fully opaque.
                setTaskDescription(new ActivityManager.TaskDescription("FenbeMex", null, ColorUtils.withAlpha(SkinManager.getColor("BG_BAR_MAIN", "#1e88e5") | 0xff000000, 255)));
            }
        } catch (Throwable th4) {
            AppLog.error("BaseAct", "StatusNavColors", StringUtils2.stackTrace(th4));
        }
    }

    public void onPermissionsChanged(int i, boolean z, String... strArr) {
    }

    /**
     * Empty by default; onRequestPermissionsResult calls it after a code-113 request is granted.
     */
    public void onStoragePermissionGranted() {
    }

    /**
     * Empty by default; onConfigurationChanged calls it unless orientationLocked is set.
     */
    public void onConfigChanged() {
    }

    /**
     * Empty by default; onMessage forwards to it with its arguments swapped.
     */
    public void onIntentReceived(Intent intent, String action) {
    }

    /** Same as {@link #onIntentReceived}, with the action first. */
    public void onMessage(String action, Intent intent) { onIntentReceived(intent, action); }

    /**
     * Returns true where isApi23 does not hold, for an empty name, and when the permission is
     * already granted. Otherwise it requests the permission with code 119 and returns false, and
     * it also returns false when the check throws. A code-119 result reaches super only when it is
     * a grant.
     */
    public final boolean requestPermissionIfNeeded(String permission) {
        if (!FeatureFlags.isApi23() || TextUtils.isEmpty(permission)) {
            return true;
        }
        try {
            if (super.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            super.requestPermissions(new String[]{permission}, 119);
        } catch (Throwable th) {
        }
        return false;
    }

    /** Whether the permission is granted; asks for it when not. */
    public final boolean hasPermission(String permission) { return requestPermissionIfNeeded(permission); }

    /**
     * It uses code 113, the same code as the startup request, so its result goes through the
     * storage branch of onRequestPermissionsResult.
     */
    public final void requestWriteSettings() {
        if (FeatureFlags.isApi23()) {
            try {
                if (super.checkSelfPermission(Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
                    super.requestPermissions(new String[]{Manifest.permission.WRITE_SETTINGS}, 113);
                }
            } catch (Throwable th) {
            }
        }
    }

    /** Whether the screen is in front and not closing: not paused and not finishing. */
    public final boolean isActive() {
        return !paused && !isFinishing();
    }

    /**
     * Calls the platform finish directly, bypassing any finish override in the class chain.
     */
    public void closeActivity() {
        super.finish();
    }

    /**
     * Only where isApi35 holds. The mask collects just the bars that are visible, and for a union
     * of types the platform returns the largest inset on each side. For example, a visible 80 px
     * status bar with hidden navigation and no keyboard gives top 80 and bottom 0, so topBar
     * becomes 80 px high and bottomBar 0.
     */
    public final void applyWindowInsets() {
        if (FeatureFlags.isApi35()) {
            try {
                ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
                WindowInsets rootWindowInsets = viewGroup.getRootWindowInsets();
                if (rootWindowInsets != null) {
                    int types = rootWindowInsets.isVisible(WindowInsets.Type.statusBars()) ? WindowInsets.Type.statusBars() : 0;
                    if (rootWindowInsets.isVisible(WindowInsets.Type.navigationBars())) {
                        types |= WindowInsets.Type.navigationBars();
                    }
                    if (rootWindowInsets.isVisible(WindowInsets.Type.ime())) {
                        types |= WindowInsets.Type.ime();
                    }
                    Insets insets = rootWindowInsets.getInsets(types);
                    ViewGroup viewGroup2 = (ViewGroup) viewGroup.getChildAt(0);
                    // Padding and bar heights change only when some side differs, so an unchanged
                    // inset pass causes no new layout request.
                    if (insets.left != viewGroup2.getPaddingLeft() ||
                            insets.top != viewGroup2.getPaddingTop() ||
                            insets.right != viewGroup2.getPaddingRight() ||
                            insets.bottom != viewGroup2.getPaddingBottom()) {
                        viewGroup2.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                        if (topBar != null) {
                            topBar.getLayoutParams().height = insets.top;
                            topBar.requestLayout();
                        }
                        if (bottomBar != null) {
                            bottomBar.getLayoutParams().height = insets.bottom;
                            bottomBar.requestLayout();
                        }
                    }
                }
            } catch (Throwable th) {
                AppLog.error("BaseAct", "INSETS", StringUtils2.stackTrace(th));
            }
        }
    }

    @Override
    public final boolean isDestroyed() {
        // Where isApi17 does not hold, it answers from the destroyed flag that onDestroy sets.
        return FeatureFlags.isApi17() ? super.isDestroyed() : this.destroyed;
    }

    /** Hides the soft keyboard of the view that has the focus. */
    public final void openHome() {
        ShareUtils.toggleKeyboard(this, null, false);
    }

    public final boolean isLandscapeMode(Configuration configuration) {
        // False for a null configuration. Otherwise it needs orientation value 2, and where
        // isApi24 holds it also needs the screen not to be in multi-window mode.
        return configuration != null && configuration.orientation == 2 && (FeatureFlags.isApi24() ? !isInMultiWindowMode() :
                true);
    }

    /**
     * Returns true where isApi24 does not hold, and also when notifications are enabled. Where
     * isApi33 holds but the notification permission is already granted, it returns true even while
     * notifications are disabled. In the other two cases it starts a UiAction and returns false:
     * on the UI thread when the permission is missing, or on a background thread where isApi33
     * does not hold.
     */
    public final boolean checkNotificationPermission() {
        if (FeatureFlags.isApi24() && !NotificationHelper.getManager().areNotificationsEnabled()) {
            if (FeatureFlags.isApi33()) {
                if (super.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != 0) {
                    runOnUiThread(new UiAction(this, (byte) 0));
                    return false;
                }
            } else {
                new InterruptibleThread(new UiAction(this, (byte) 1)).start();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // handleActivityResult's boolean result is dropped here.
        handleActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        try {
            // The parent comes from ByteArrays.getParentIntent. It is reached with CLEAR_TOP:
            // through navigateUpTo where isApi16 holds, otherwise by starting it and finishing
            // this screen. Without a parent, or after a logged exception, the default back
            // handling runs.
            Intent List = ByteArrays.getParentIntent(this);
            if (List != null) {
                List.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (FeatureFlags.isApi16()) {
                    navigateUpTo(List);
                    return;
                }
                List.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(List);
                super.finish();
                return;
            }
        } catch (Throwable th) {
            AppLog.i("OBP", StringUtils2.stackTrace(th));
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // A null configuration is ignored entirely, including the call to super.
        if (configuration != null) {
            landscape = isLandscapeMode(configuration);
            super.onConfigurationChanged(configuration);
            // The 600 dp threshold sets wideScreen.
            wideScreen = configuration.screenWidthDp >= 600;
            if (ScreenUtil.pending) {
                ScreenUtil.update();
            }
            ResHelper.applyLocale();
            if (!orientationLocked) {
                onConfigChanged();
            }
            boolean themeFlag = SkinManager.themeFlag;
            int nightMode = configuration.uiMode & 48;
            // The masked night-mode value passes only when it differs from the current skin's
            // flag, and only when a system theme mode is set.
            if ((nightMode == 32) != themeFlag && !StringUtils2.isEmpty(AppImpl.settings.systemThemeMode())) {
                AppLog.e("BaseAct", "System Night Mode Changed.");
                SkinManager.reload();
                // This passes request code 111 to handleActivityResult, which returns false at
                // once unless pendingPath happens to hash to 111. Subclasses that override
                // onActivityResult can respond to code 111.
                onActivityResult(111, 4, null);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The platform accepts requestWindowFeature only before the content view is set, so it
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (ScreenUtil.pending) {
            ScreenUtil.update();
        }
        landscape = isLandscapeMode(getResources() != null ? getResources().getConfiguration() : null);
        // Made current before AppImpl.initialize and super.onCreate so that code running during creation
        // sees this activity.
        AppContext.currentActivity = this;
        AppImpl.initialize();
        super.onCreate(bundle);
        wideScreen = getResources().getConfiguration().screenWidthDp >= 600;
        // Runs only where isApi23 holds and no startup request is pending, and then only when
        // targetSdkAtLeast30 is false or isApi33 holds.
        if ((!AppContext.targetSdkAtLeast30 || FeatureFlags.isApi33()) &&
                FeatureFlags.isApi23() && !permissionRequested) {
            ArrayList missing = new ArrayList();
            // The two external-storage permissions are asked for only when targetSdkAtLeast30 is
            // false.
            if (!AppContext.targetSdkAtLeast30) {
                for (String permission : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}) {
                    if (checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
            if (FeatureFlags.isApi33() &&
                    checkCallingOrSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                missing.add(Manifest.permission.POST_NOTIFICATIONS);
            }
            if (FeatureFlags.isApi33()) {
                // needsLocalNetworkPermission decides which network permission name to use.
                String networkPermission = FeatureFlags.needsLocalNetworkPermission() ? "android.permission.ACCESS_LOCAL_NETWORK" :
                        Manifest.permission.NEARBY_WIFI_DEVICES;
                if (checkCallingOrSelfPermission(networkPermission) != PackageManager.PERMISSION_GRANTED) {
                    try {
                        // Ask for it only when a saved profile points into the local network
                        for (ProfileEntry entry : (Collection<ProfileEntry>) AppImpl.profiles.all()) {
                            String entryPath = entry.path.toString();
                            if (ShareUtils.isLocalNetwork(entryPath) || StorageRegistry.isLanPath(entryPath)) {
                                missing.add(networkPermission);
                                break;
                            }
                        }
                    } catch (Throwable th) {
                    }
                }
            }
            // All missing permissions go out in one request with code 113, and permissionRequested
            // marks it as pending.
            if (missing.size() > 0) {
                String[] requested = (String[]) missing.toArray(new String[0]);
                if (!(requested == null || requested.length == 0) && FeatureFlags.isApi23()) {
                    permissionRequested = true;
                    super.requestPermissions(requested, 113);
                }
            }
        }
        lifecycleHelper = new Refresher2(this);
        // The three fields refer to the same Refresher2 instance.
        popup = popupMenu = lifecycleHelper;
    }

    /** Closes this screen's popup menu and the shared progress dialog where they are showing. */
    public final void dismissDialogs() {
        if (lifecycleHelper != null && lifecycleHelper.isRunning()) {
            lifecycleHelper.dismiss();
        }
        libs.ProgressDialog progress = libs.DialogHolder.dialog;
        if (progress != null && !progress.dismissed) {
            progress.dismiss();
        }
    }

    /** Tells the user that nothing may open the file: a notice that it is not supported. */
    public void onNoHandler() {
        Toaster.show(StringResourceIds.not_supported);
    }

    @Override
    public void onDestroy() {
        // The helper is stopped only when it is still running.
        if (!(lifecycleHelper == null || !lifecycleHelper.isRunning())) {
            lifecycleHelper.stop();
        }
        // Clears the static lock, so screens shown afterwards run onConfigChanged again.
        orientationLocked = false;
        // Set before super.onDestroy, so isDestroyed already reports true where isApi17 does not
        // hold.
        destroyed = true;
        super.onDestroy();
        if (pendingRunnable != null) {
            mainHandler.removeCallbacks(pendingRunnable);
        }
    }

    @Override
    public void onPause() {
        // isActive reads this flag, and the keep-screen-on flag is cleared on every pause.
        paused = true;
        setKeepScreenOn(false);
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 113) {
            permissionRequested = false;
        }
        // Only the first entry of grantResults decides whether the request counts as granted.
        int granted = (grantResults != null && grantResults.length > 0 && grantResults[0] == 0) ? 1 : 0;
        if (requestCode == 119) {
            // A code-119 result is forwarded to super only when granted; a denial ends here.
            if (granted != 0) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            return;
        }
        // For every code other than 113 and 119, a pending storage rationale re-issues the same
        // request at once, before any of the handling below.
        if (requestCode != 113 && permissions.length > 0 && super.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            super.requestPermissions(permissions, 113);
            return;
        }
        // Storage is refreshed on every code-113 result, whatever the outcome. A grant goes to
        // super and then to the onStoragePermissionGranted hook.
        if (requestCode == 113) {
            AppImpl.storage.refresh();
            if (granted != 0) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                onStoragePermissionGranted();
                return;
            }
            // After a denial, when targetSdkAtLeast30 is false and the platform would show a
            // rationale, it asks again at once; otherwise the notice path runs.
            if (!AppContext.targetSdkAtLeast30 && super.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (permissions.length != 0 && FeatureFlags.isApi23()) {
                    permissionRequested = true;
                    super.requestPermissions(permissions, 113);
                }
            } else {
                String names = "";
                try {
                    ArrayList shortNames = new ArrayList();
                    for (String permission : permissions) {
                        // Each name is cut after its last '.' (character 46), and duplicates are
                        // dropped. For example, "android.permission.READ_EXTERNAL_STORAGE" and
                        // "android.permission.WRITE_EXTERNAL_STORAGE" give "READ_EXTERNAL_STORAGE,
                        // WRITE_EXTERNAL_STORAGE".
                        int lastIndexOf = permission.lastIndexOf(46);
                        if (lastIndexOf >= 0) {
                            permission = permission.substring(lastIndexOf + 1);
                        }
                        if (!shortNames.contains(permission)) {
                            shortNames.add(permission);
                        }
                    }
                    names = TextUtils.join(", ", shortNames);
                    // When the short names join to nothing, the full names are used, one per line.
                    if (TextUtils.isEmpty(names)) {
                        names = TextUtils.join("\n", permissions);
                    }
                } catch (Throwable th) {
                    AppLog.i("BaseAct", StringUtils2.stackTrace(th));
                }
                AppLog.warn("BaseAct", "PERMISSIONS", names);
                showPermissionNotice(names, false, false);
            }
            // This check runs after the re-ask or the notice. A granted READ_EXTERNAL_STORAGE at
            // any position queues repeatRunnable, even when the first result was a denial.
            for (int i3 = 0; i3 < permissions.length; i3++) {
                if (permissions[i3].equals(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults != null && grantResults.length > i3 && grantResults[i3] == 0) {
                    permissionHandler.removeCallbacks(repeatRunnable);
                    permissionHandler.post(repeatRunnable);
                    return;
                }
            }
        }
    }

    @Override
    public void onResume() {
        paused = false;
        ViewUtils.onActivityResumed();
        landscape = isLandscapeMode(getResources() != null ? getResources().getConfiguration() : null);
        // Making this screen current on every resume keeps getCurrent following the screen in
        // front.
        AppContext.currentActivity = this;
        ResHelper.refresh();
        super.onResume();
        if (pendingRunnable != null) {
            mainHandler.removeCallbacks(pendingRunnable);
        }
        // Asks the platform for a fresh inset pass on each resume, which triggers the API-35
        // insets listener set in applyStatusNavColors.
        if (FeatureFlags.isApi21()) {
            View decorView = getWindow().getDecorView();
            Method method = MethodCache.method;
            //noinspection ConstantValue
            if (FeatureFlags.isApi21()) {
                decorView.requestApplyInsets();
            } else if (FeatureFlags.sdkInt() >= 20) {
                decorView.requestApplyInsets();
            } else if (FeatureFlags.isApi16()) {
                decorView.requestFitSystemWindows();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Pruning comes after super, so it sees and can drop the platform's own entries such as
        // the view hierarchy.
        super.onSaveInstanceState(bundle);
        pruneBundle(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
        // Same pruning for the persistable variant.
        super.onSaveInstanceState(bundle, persistableBundle);
        pruneBundle(bundle);
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false makes the search key do nothing on these screens.
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Each focus change also removes pendingRunnable and asks for a fresh inset pass, as onResume
     * does.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (pendingRunnable != null) {
            mainHandler.removeCallbacks(pendingRunnable);
        }
        if (FeatureFlags.isApi21()) {
            View decorView = getWindow().getDecorView();
            Method method = MethodCache.method;
            //noinspection ConstantValue
            if (FeatureFlags.isApi21()) {
                decorView.requestApplyInsets();
            } else if (FeatureFlags.sdkInt() >= 20) {
                decorView.requestApplyInsets();
            } else if (FeatureFlags.isApi16()) {
                decorView.requestFitSystemWindows();
            }
        }
    }

    public final void lockOrientation(int orientation) {
        try {
            // The flag is set before the request so that the configuration change the request may
            // cause skips onConfigChanged. It stays set until onDestroy, even when the request
            // throws.
            orientationLocked = true;
            super.setRequestedOrientation(orientation);
        } catch (Throwable th) {
            AppLog.error("BaseAct", "BA", StringUtils2.fullStackTrace(th));
        }
    }

    public final void postToUiThread(int i) {
        // The IntAction gets mode 1 and runs on the UI thread.
        super.runOnUiThread(new IntAction(this, i, (byte) 1));
    }

    /**
     * A full-size RelativeLayout is added to the decor, with topBar pinned to its top and
     * bottomBar to its bottom. Both span the width and wrap their height until applyWindowInsets
     * sets the inset heights. Once topBar is set, later calls do nothing.
     */
    public final void addCustomBars(ViewGroup viewGroup) {
        if (topBar == null && (this instanceof PageActivity)) {
            try {
                topBar = new FrameLayout(this);
                bottomBar = new FrameLayout(this);
                RelativeLayout relativeLayout = new RelativeLayout(this);
                relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                viewGroup.addView(relativeLayout);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                topBar.setLayoutParams(layoutParams);
                relativeLayout.addView(topBar);
                layoutParams = new RelativeLayout.LayoutParams(-1, -2);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomBar.setLayoutParams(layoutParams);
                relativeLayout.addView(bottomBar);
            } catch (Throwable th) {
                AppLog.error("BaseAct", "CustomBars", StringUtils2.stackTrace(th));
            }
        }
    }

    /**
     * Code 121 only refreshes storage. Codes 118 and 120 always go on. A code that passes returns
     * true without further work unless the result is RESULT_OK. It returns false when the picked
     * URI gives no tree document or, with no pending path, when the tree has no volume info.
     */
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        String storagePath = RenameKeys.pendingPath;
        if (requestCode == 121) {
            AppImpl.storage.refresh();
            return true;
        } else if (requestCode != 118 && requestCode != 120) {
            // Any other request code is accepted only when it equals the absolute hash of
            // RenameKeys.pendingPath. An empty pending path rejects every code except 118, 120
            // and 121.
            if (StringUtils2.isEmpty(storagePath) || requestCode != Math.abs(StringUtils2.hash(storagePath))) {
                return false;
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            Uri treeUri = ViewUtils.getResultUri(data);
            final boolean homeFlag = requestCode == 120;
            boolean noRequestedPath = StringUtils2.isEmpty(storagePath);
            Uri treeDoc = ByteArrays.toTreeDocumentUri(treeUri);
            if (treeDoc == null) {
                AppLog.wtfTagged("BaseAct", "treeDoc null!!");
                return false;
            }
            String volName = null;
            // With no pending path, the storage path and the volume name both come from the picked
            // tree itself.
            if (noRequestedPath) {
                String[] homeName = StorageAccessHelper.getVolumeInfo(treeDoc);
                if (homeName == null) {
                    return false;
                }
                storagePath = homeName[0];
                volName = homeName[1];
            }
            if (!StringUtils2.isEmpty(storagePath)) {
                AtomicBoolean busy = StorageAccessHelper.dialogShown;
                done:
                {
                    try {
                        QuickXorProvider quickXorProvider = HashUtils.quickXorProvider;
                        String key = "" + StringUtils2.hash(treeDoc.toString());
                        String fullPath;
                        // The tree's subfolder is appended to the storage path. For example, when
                        // storagePath is the primary path and treePath is
                        // "/tree/primary:Download", the text after "primary" and one more
                        // character is "Download", so fullPath becomes the primary path plus
                        // "/Download". A tree on the primary volume for a non-primary storage path
                        // throws, and the catch shows the failed notice.
                        if (FeatureFlags.isApi29() && StringUtils2.isEmpty(volName)) {
                            String treePath = treeUri.getPath();
                            String volumeId;
                            if (storagePath.equals(StorageRegistry.primaryStoragePath())) {
                                volumeId = "primary";
                            } else if (treePath.contains("/tree/primary:")) {
                                throw new IOException("Wrong path: " + storagePath + " != " + treePath);
                            } else {
                                volumeId = StringUtils2.volumeId(storagePath, false, false);
                            }
                            String subfolder = treePath.substring(treePath.indexOf(volumeId) + volumeId.length() + 1);
                            if (StringUtils2.isEmpty(subfolder)) {
                                fullPath = storagePath;
                            } else {
                                fullPath = storagePath + "/" + subfolder;
                            }
                        } else {
                            fullPath = storagePath;
                        }
                        try {
                            if (FeatureFlags.isApi19()) {
                                // The URI grant is made persistent with mode 3; when that fails,
                                // the failure is only logged and the mapping is still saved.
                                AppContext.resolver.takePersistableUriPermission(treeUri, 3);
                            }
                        } catch (Throwable th) {
                            AppLog.i("DOC", "Couldn't take permission!");
                        }
                        TreeMap treeUris = StorageAccessHelper.loadTreeUris();
                        // The stored tree map is keyed by the hash of the tree document URI and
                        // holds the full path and the volume name.
                        treeUris.put(key, new String[]{fullPath, volName});
                        StorageAccessHelper.saveTreeUris(treeUris);
                        SafDocument document = new SafDocument(AppContext.context, treeDoc, true, 0L, 0L, volName);
                        document.uri = treeUri;
                        HashMap treeDocuments = StorageAccessHelper.uriCache;
                        // The document is added to the shared uriCache under its lock, keyed by
                        // the full path.
                        synchronized (treeDocuments) {
                            treeDocuments.put(fullPath, document);
                        }
                        final boolean onPrimaryStorage = fullPath.startsWith(StorageRegistry.primaryStoragePath() + "/");
                        if (onPrimaryStorage) {
                            Toaster.show(StringResourceIds.folder_exists);
                        }
                        String parent = StringUtils2.parentOf(fullPath);
                        // A grant for a volume root outside primary storage, made with no pending
                        // path, registers the volume as a new item, refreshes storage, and opens
                        // BrowseActivity on it in a new task. It then skips the delayed
                        // TerminalTask.
                        if (!onPrimaryStorage && (parent.equals("/storage") || parent.equals("/storage"))) {
                            if (noRequestedPath) {
                                SdStorage sdStorage = ConnectionManager.sdStorage;
                                FileInfo create = FileInfo.create(storagePath, "", sdStorage, true);
                                create.setAlias(volName);
                                HashSet hashSet = new HashSet();
                                hashSet.add(create);
                                new InterruptibleThread(new UiTask(hashSet, homeFlag, (byte) 6)).start();
                                AppImpl.storage.refresh();
                                Uri drawUri = FileProvider.buildUri(FileInfo.create(fullPath, "", sdStorage, true));
                                Intent intent = new Intent(AppContext.context, BrowseActivity.class);
                                intent.setPackage(AppContext.packageName());
                                intent.addFlags(268435456);
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(drawUri);
                                ViewUtils.startActivity(AppContext.context, intent, null);
                                break done;
                            }
                        } else {
                            AppImpl.storage.refresh();
                        }
                    } catch (Throwable th2) {
                        AppLog.error("DOC", "SET_TREE_URI", StringUtils2.stackTrace(th2));
                        Toaster.show(StringResourceIds.failed);
                        break done;
                    }
                    // These two steps run for the other successful paths: they set skipAccessCheck
                    // and start TerminalTask with the storage path after 200 ms.
                    RenameKeys.skipAccessCheck = true;
                    delayedHandler.postDelayed(new TerminalTask(this, storagePath, (byte) 0), 200L);
                }
                // The labeled block ends here, so event 14 is sent after every path through it,
                // including the failure path and the volume-root path.
                AppImpl.profiles.sendEvent(14);
            }
        }
        return true;
    }

    /**
     * Same as setImmersiveMode.
     */
    public final void setSystemUiVisible(boolean enable) { setImmersiveMode(enable); }

    /**
     * Nothing happens unless fullScreen is set. Where isApi11 does not hold, it only toggles full
     * screen. For example, on a non-TV device where isApi19 holds, entering gives flags
     * 256|1024|6144|4 = 7428 and bar bits 512|1|2 = 515. That is 7943 when useSystemBarFlags is
     * true.
     */
    public final void setImmersiveMode(boolean enable) {
        if (fullScreen) {
            immersive = enable;
            if (!FeatureFlags.isApi11()) {
                setFullScreen(enable);
                return;
            }
            if (savedSystemUiFlags == -1) {
                savedSystemUiFlags = FeatureFlags.isApi11() ? getWindow().getDecorView().getSystemUiVisibility() :
                        0;
            }
            int flags = 0;
            int barFlags;
            if (!isTvDevice() && FeatureFlags.isApi16()) {
                flags = 256;
                barFlags = 512;
            } else {
                barFlags = 0;
            }
            if (FeatureFlags.isApi16()) {
                flags |= 1024;
            }
            if (enable) {
                if (FeatureFlags.isApi14()) {
                    barFlags |= 1;
                }
                if (!isTvDevice()) {
                    if (FeatureFlags.isApi14()) {
                        barFlags |= 2;
                    }
                    if (FeatureFlags.isApi19() && FeatureFlags.isApi19()) {
                        flags |= 6144;
                    }
                    if (FeatureFlags.isApi16()) {
                        flags |= 4;
                    }
                }
            } else {
                // Leaving restores the flags saved on the first call; bar bits may still be merged
                // below, such as 512 on a non-TV device where isApi16 holds.
                flags = savedSystemUiFlags;
            }
            // The bar bits collected in barFlags are merged only on models that are not in the exclusion
            // list.
            if (useSystemBarFlags) {
                flags |= barFlags;
            }
            if (FeatureFlags.isApi11()) {
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }
    }

    /**
     * The setting key is "perm-" plus the hash of the names, so each distinct set of names has its
     * own key. When that setting holds "1", no notice is shown; otherwise PermissionNoticeTask
     * runs on a background thread.
     */
    public final void showPermissionNotice(final String arguments, final boolean repeat, final boolean closeAfter) {
        String settingKey = "perm-" + StringUtils2.hash(arguments);
        if (!"1".equals(AppImpl.settings.getValue(settingKey, null))) {
            new InterruptibleThread(new PermissionNoticeTask(this, repeat, arguments, settingKey, closeAfter)).start();
        }
    }

    /** Same as {@link #setFullScreen}. */
    public final void setFullscreen(boolean enable) { setFullScreen(enable); }

    public final void setFullScreen(boolean enable) {
        // The field is updated even when the window call fails, and setImmersiveMode acts only
        // while it is true.
        fullScreen = enable;
        try {
            if (enable) {
                getWindow().setFlags(1024, 1024);
            } else {
                getWindow().clearFlags(1024);
            }
        } catch (Throwable th) {
            AppLog.error("BaseAct", "FULL_SCREEN", StringUtils2.stackTrace(th));
        }
    }

    /**
     * onPause calls this with false, so keep-screen-on lasts only while the screen is in front.
     */
    public final void setKeepScreenOn(boolean keepOn) {
        try {
            if (keepOn) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Throwable th) {
            AppLog.error("BaseAct", "SCREEN_ON", StringUtils2.stackTrace(th));
        }
    }

    /**
     * Nothing is started when the requested orientation already matches; otherwise IntAction with
     * mode 0 does the work on a background thread.
     */
    public final void setOrientationSafely(final int orientation) {
        if (super.getRequestedOrientation() != orientation) {
            new InterruptibleThread(new IntAction(this, orientation, (byte) 0)).start();
        }
    }
}
