/*
 * Loads one folder, search or media listing into a grid adapter on a worker thread. The
 * constructor runs on the caller's thread and empties the grid. run() then picks one of three
 * loaders. loadFromCursor serves cursor-backed media queries. loadFromListing walks the location
 * for a search that has no saved items. loadFromPath either replays saved items or asks the grid's
 * handler for them. Accepted items are counted in counts, and UI refreshes are posted to
 * listView.refreshHandler, throttled by scheduleUpdate. Every stage checks worker for
 * cancellation, and toErrorMessage turns a throwable into a user-facing string.
 */
package libs;

import android.database.Cursor;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.libs.MixBox;

import exceptions.AlreadyExistsException;
import exceptions.EncfsLockedException;
import exceptions.EncryptedException;
import exceptions.GocryptFsLockedException;
import exceptions.InternalLockException;
import exceptions.LimitExceededException;
import exceptions.LoginIncorrectException;
import exceptions.LollipopStorageAccessDeniedException;
import exceptions.MiSSLException;
import exceptions.NoConnectionException;
import exceptions.NotExistsException;
import exceptions.NotPossibleException;
import exceptions.NotSupportedException;
import exceptions.PermissionDeniedException;
import exceptions.StartupLockedException;
import exceptions.TryAgainException;
import exceptions.UnauthorizedException;

import java.lang.reflect.InvocationTargetException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

public final class FileListLoader implements Runnable {
    /**
     * Picked by feature tier, with the first true flag winning: legacy 50000, mid-range 35000,
     * fast 25000, otherwise 15000.
     */
    public static final int MAX_ITEMS = FeatureFlags.isLegacy() ? 50000 : FeatureFlags.isMidRange() ? 35000 : FeatureFlags.isFast() ? 25000 : 15000;
    /**
     * x counts accepted files and y counts accepted folders; restoreScroll uses their sum to bound
     * the scroll position.
     */
    public final android.graphics.Point counts = new android.graphics.Point(0, 0);
    public final int[] counter = {0};
    public final BrowseActivity activity;
    public final BookmarksDrawer bookmarksDrawer;
    public final FileGridView listView;
    public final GridBase grid;
    public final java.lang.String uri;
    public final java.lang.String query;
    /**
     * True when the grid is a CursorDocumentProvider; run then takes loadFromCursor, and
     * processItem skips the refresh adjustments.
     */
    public final boolean isCursorAdapter;
    /**
     * Grid mode as it was at construction, passed on to FolderMetadataCache.applyFolderMetadata.
     */
    public final boolean adapterFlag;
    /**
     * For cursor adapters this is the category of the path, otherwise 8192. loadFromCursor stores
     * it as grid.category and compares it with loadState.timestamp to decide whether a saved
     * cursor may be reused; a value of zero or less makes it throw NotExistsException.
     */
    public final long limit;
    /**
     * One shared instance, so scheduleUpdate can remove the pending post before adding another and
     * keep at most one queued.
     */
    public final DispatchTask updateRunnable;
    /**
     * Set in run: true when the uri resolves to a volume index of zero or more.
     */
    public boolean isSearch;
    /**
     * Saved adapter state, taken in run before any loader runs; loadFromPath and restoreScroll
     * read it and need it non-null.
     */
    public QueryState loadState;
    /**
     * The thread executing run(); it stays null until run starts, and every cancellation check
     * reads it.
     */
    public InterruptibleThread worker;
    /**
     * True when the items or cursor come from loadState rather than a fresh query. processItem
     * then skips refresh work, and loadFromCursor never closes that cursor.
     */
    public boolean fromCache;
    public boolean cancelled;
    /**
     * Time in milliseconds of the last immediate refresh post, for the 200 ms throttle.
     */
    public long lastUpdate;

    /**
     * Runs on the caller's thread before run(). It captures grid.currentPath into uri, so later
     * navigation does not change what this loader loads. It clears the flags that processItem and
     * addItems may set again.
     */
    public FileListLoader(BrowseActivity act, FileGridView fga, java.lang.String q) {
        this.updateRunnable = new DispatchTask(this, (byte) 2);
        this.lastUpdate = 0L;
        this.activity = act;
        this.bookmarksDrawer = act.bookmarksDrawer;
        this.listView = fga;
        this.grid = fga.getIAdapter();
        this.listView.setLoading(false);
        this.bookmarksDrawer.restoreState(fga, new android.graphics.Point(-1, -1), false);
        this.grid.reset(this.grid.changed);
        GridBase cd = this.grid;
        // The emptied grid is first shown as not loading; only after that notify is it marked as
        // loading.
        cd.loading = false;
        cd.notifyChanged();
        this.grid.loading = true;
        this.grid.selection.clear();
        this.uri = this.grid.currentPath;
        this.query = q;
        boolean z = this.grid instanceof CursorDocumentProvider;
        this.isCursorAdapter = z;
        this.adapterFlag = this.grid.getViewLayout().isGridMode();
        // For a cursor adapter the category comes from the path; for any other grid the fixed
        // value 8192 is used.
        this.limit = z ? MediaHelper.getCategoryFromPath(this.uri) : 8192L;
        GridBase cd2 = this.grid;
        cd2.archiveOptions = null;
        cd2.noThumbnail = false;
        cd2.noCache = false;
    }

    /**
     * Rejects null, any item whose id is in the registry's volume ids, any item that fails the
     * global extension filter, and hidden items unless showHidden is set. The registry is loaded
     * before volumeIds is read.
     */
    public static boolean isVisible(FileInfo fi, boolean showHidden) {
        if (fi == null) {
            return false;
        }
        StorageRegistry registry = AppImpl.helper;
        int id = fi.id;
        registry.load();
        if (registry.volumeIds.contains(id) || !BrowseActivity.matchesFilter(BrowseActivity.extensionFilter, fi) || (!showHidden && fi.isHidden())) {
            return false;
        }
        return true;
    }

    /**
     * Handles each replayed item in loadFromPath. The marker names .nothumbnail and .nocache set
     * grid flags before acceptItem runs, so they take effect even when the marker itself is
     * filtered out. An accepted item is passed to onItemSelected with !isSearch and counted, and
     * on a fresh plain load it may have its metadata applied.
     */
    public final void processItem(FileInfo fi, boolean showHidden) {
        if (!StringUtils2.isEmpty(fi.getFileName()) && fi.getFileName().charAt(0) == '.') {
            if (".nothumbnail".equals(fi.getFileName())) {
                this.grid.noThumbnail = true;
            } else if (".nocache".equals(fi.getFileName())) {
                this.grid.noCache = true;
            }
        }
        if (acceptItem(this.grid, fi, showHidden)) {
            if (!this.isSearch && !this.isCursorAdapter && !this.fromCache) {
                // Only on a fresh, non-search, non-cursor load: an item needing refresh has its
                // duration zeroed.
                if (fi.needsRefresh()) {
                    fi.duration = 0L;
                }
                if (fi.directory) {
                    // -5 is ~4, so this clears the bit of value 4 and keeps the others; the | 0
                    // changes nothing.
                    fi.flags = (fi.flags & -5) | 0;
                }
            }
            this.grid.onItemSelected(fi, !this.isSearch);
            if (fi.directory) {
                this.counts.y++;
            } else {
                this.counts.x++;
            }
            if (!this.fromCache && !this.isSearch && fi.needsRefresh()) {
                FolderMetadataCache.applyFolderMetadata(fi, this.grid.mountInfo, this.adapterFlag, false);
            }
            // In a grid-mode search, each accepted item asks for a throttled refresh instead of
            // waiting for finishLoad.
            if (this.isSearch && this.grid.getViewLayout().isGridMode()) {
                scheduleUpdate();
            }
        }
    }

    /**
     * Without a query, it uses the position saved in the listView's pinch fields when it is
     * positive, and zeroes those fields so they are used once. Otherwise it uses loadState. With
     * 10 items and a saved position of 12, the position is at least the total, so it scrolls to 0,
     * 0. With a query, it scrolls to the grid position of the item at that path.
     */
    public final void restoreScroll() {
        int x;
        int y;
        if (StringUtils2.isEmpty(this.query)) {
            // Use the saved scroll position, falling back to the cached state
            int prev = this.listView.pinchStartX;
            int prevOffset = this.listView.pinchStartY;
            this.listView.pinchStartX = 0;
            this.listView.pinchStartY = 0;
            if (prev > 0) {
                x = prev;
                y = prevOffset;
            } else {
                x = this.loadState.position == null ? 0 : this.loadState.position.intValue();
                y = this.loadState.flags;
            }
            int total = this.counts.x + this.counts.y;
            if (x >= total) {
                x = 0;
                y = 0;
            }
            x = Math.min(total, x);
        } else {
            // The query is treated as a path, and a probe FileInfo is built just to look up its
            // grid position.
            FileInfo scrollFi = FileInfo.create(this.query, "", null, false);
            x = this.grid.getPosition(scrollFi);
            y = 0;
        }
        this.listView.getLayManager().scrollTo(x, y);
    }

    /**
     * Also tracks the grid category from file block sizes; folders never change it. For files with
     * 32768, 32768 and then 65536, category goes from unset to 32768, stays 32768, then becomes
     * 1048576. A category of zero or less counts as unset.
     */
    public final boolean acceptItem(GridBase cd, FileInfo fi, boolean showHidden) {
        if (fi != null) {
            if (!fi.directory) {
                // Mixed file types fall back to the generic type flag
                if (cd.category <= 0) {
                    cd.category = fi.blockSize;
                } else if (fi.blockSize != cd.category) {
                    cd.category = 1048576;
                }
            }
            java.lang.String idx = fi.path;
            // A file a running task still writes is left out. When the grid has filters, folders
            // are always rejected and only matching files pass.
            if (!BookmarksDrawer.hasRunningTaskFor(idx, false) && isVisible(fi, showHidden) && (cd.filters.isEmpty() || (!fi.directory && BrowseActivity.matchesFilter(cd.filters, fi)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drains a buffer that other code may still be appending to. Under the buffer's lock it copies
     * and clears the buffer, then does the slower work outside the lock. An empty buffer returns
     * without scheduling a refresh. Unlike processItem, items here skip acceptItem; they are only
     * checked for the marker names, counted, and handed to onItemsLoaded together.
     */
    public final void addItems(ArrayList list) {
        ArrayList<FileInfo> files;
        synchronized (list) {
            if (list.isEmpty()) {
                return;
            }
            files = new ArrayList<>(list);
            list.clear();
        }
        for (FileInfo file : files) {
            if (!StringUtils2.isEmpty(file.getFileName()) && file.getFileName().charAt(0) == '.') {
                if (".nothumbnail".equals(file.getFileName())) {
                    this.grid.noThumbnail = true;
                } else if (".nocache".equals(file.getFileName())) {
                    this.grid.noCache = true;
                }
            }
            if (file.directory) {
                this.counts.y++;
            } else {
                this.counts.x++;
            }
        }
        this.grid.onItemsLoaded(files);
        scheduleUpdate();
    }

    /**
     * Rejects volume ids. With filterHidden it also rejects hidden items, names starting with a
     * dot and ids the preferences exclude. The name is read at index 0, so in that case it needs a
     * non-empty name.
     */
    public static boolean isListable(FileInfo fi, boolean filterHidden) {
        StorageRegistry registry = AppImpl.helper;
        int id = fi.id;
        registry.load();
        return !registry.volumeIds.contains(id) && (!filterHidden || (!fi.isHidden() && fi.getFileName().charAt(0) != '.' && !AppImpl.preferences.isExcludedId(fi.id)));
    }

    /**
     * Unwraps up to two nested InvocationTargetExceptions. A message containing "limit exceeded"
     * in any case wins before any type check. Types are then tested in a fixed order, and the
     * first match picks the string resource. Otherwise the message, or toString when it is empty,
     * is cut after its last "Exception: ". "java.io.IOException: Broken pipe" gives "Broken pipe".
     * A match at index 0, or an empty remainder, keeps the whole message.
     */
    public static java.lang.String toErrorMessage(Throwable thr) {
        if ((thr instanceof InvocationTargetException) && ((InvocationTargetException) thr).getTargetException() != null) {
            thr = ((InvocationTargetException) thr).getTargetException();
            if ((thr instanceof InvocationTargetException) && ((InvocationTargetException) thr).getTargetException() != null) {
                thr = ((InvocationTargetException) thr).getTargetException();
            }
        }
        java.lang.String msg = StringUtils2.getMessage(thr);
        if (msg.toLowerCase(Locale.ROOT).contains("limit exceeded")) {
            return "Limit is exceeded.";
        }
        if (thr instanceof EncryptedException) {
            return ResHelper.getString(StringResourceIds.encrypted);
        }
        if (thr instanceof OutOfMemoryError) {
            return ResHelper.getString(StringResourceIds.not_enough_memory);
        }
        if (thr instanceof NotPossibleException) {
            return ResHelper.getString(StringResourceIds.not_possible);
        }
        if (thr instanceof NotSupportedException) {
            return ResHelper.getString(StringResourceIds.not_supported);
        }
        if (thr instanceof MiSSLException) {
            return ResHelper.getString(StringResourceIds.failed);
        }
        if (thr instanceof InternalLockException) {
            return ResHelper.getString(StringResourceIds.access_denied);
        }
        if (thr instanceof StartupLockedException) {
            return ResHelper.getString(StringResourceIds.access_denied);
        }
        if (thr instanceof EncfsLockedException) {
            return ResHelper.getString(StringResourceIds.access_denied);
        }
        if (thr instanceof GocryptFsLockedException) {
            return ResHelper.getString(StringResourceIds.access_denied);
        }
        if (thr instanceof UnauthorizedException) {
            return ResHelper.getString(StringResourceIds.access_denied);
        }
        if (thr instanceof LoginIncorrectException) {
            return ResHelper.getString(StringResourceIds.wrong_user_pass);
        }
        if (thr instanceof LollipopStorageAccessDeniedException) {
            return ResHelper.getString(StringResourceIds.access_denied);
        }
        if ((thr instanceof SocketTimeoutException) || (thr instanceof TryAgainException)) {
            return ResHelper.getString(StringResourceIds.try_again);
        }
        // An UnknownHostException wrapped in an IOException is caught through the text of its
        // toString.
        if ((thr instanceof NoConnectionException) || (thr instanceof UnknownHostException) || thr.toString().startsWith("java.io.IOException: java.net.UnknownHostException")) {
            return ResHelper.getString(StringResourceIds.check_connection);
        }
        if (thr instanceof NotExistsException) {
            return ResHelper.getString(StringResourceIds.not_exists);
        }
        if (thr instanceof AlreadyExistsException) {
            return ResHelper.getString(StringResourceIds.file_exists);
        }
        if (thr instanceof PermissionDeniedException) {
            return ResHelper.getString(StringResourceIds.permission_denied);
        }
        if (StringUtils2.isEmpty(msg)) {
            msg = thr.toString();
        }
        try {
            // Drop the exception class prefix from the message
            java.lang.String trimmed = msg;
            int idx = msg.lastIndexOf("Exception: ");
            if (idx > 0) {
                trimmed = msg.substring(idx + 11);
            }
            return StringUtils2.isEmpty(trimmed) ? msg : trimmed;
        } catch (Throwable th2) {
            return msg;
        }
    }

    /**
     * Runs only when previews are enabled and the item is a file with a preview and a positive
     * duration. For block sizes 32768, 65536 and 16384, a folder metadata map is fetched on first
     * use into the dispatcher's primary, secondary or tertiary slot, then the entry for the file
     * name is merged. The other cases need a ready file system. Every failure in them is
     * swallowed.
     */
    public static void loadPreview(Dispatcher dispatcher, FileInfo fi, java.lang.String meta) {
        if (AppImpl.preferences.isPreviewEnabled() && fi.hasPreview && !fi.directory && fi.duration > 0) {
            if (fi.hasPreview && fi.blockSize == 32768) {
                if (dispatcher.primary == null) {
                    dispatcher.primary = MediaHelper.getFolderMeta(fi.blockSize, meta);
                }
                // A null map is left in the slot, so the next item of this block size queries
                // again.
                if (((HashMap) dispatcher.primary) != null) {
                    AdConfig.mergeWith(fi, (AdConfig) ((HashMap) dispatcher.primary).get(fi.getFileName()));
                }
            } else if (fi.hasPreview && fi.blockSize == 65536) {
                if (dispatcher.secondary == null) {
                    dispatcher.secondary = MediaHelper.getFolderMeta(fi.blockSize, meta);
                }
                if (((HashMap) dispatcher.secondary) != null) {
                    AdConfig.mergeWith(fi, (AdConfig) ((HashMap) dispatcher.secondary).get(fi.getFileName()));
                }
            } else if (fi.hasPreview && fi.blockSize == 16384) {
                if (dispatcher.tertiary == null) {
                    dispatcher.tertiary = MediaHelper.getFolderMeta(fi.blockSize, meta);
                }
                if (((HashMap) dispatcher.tertiary) != null) {
                    AdConfig.mergeWith(fi, (AdConfig) ((HashMap) dispatcher.tertiary).get(fi.getFileName()));
                }
            } else if (!fi.getFileSystem().isReady() || fi.blockSize != 262144) {
                if (!fi.getFileSystem().isReady() || fi.blockSize != 524288) {
                    if (!fi.getFileSystem().isReady() || !fi.canPreviewText) {
                        return;
                    }
                    boolean zipLike = false;
                    // AndroidManifest.xml is read as non-text even with a text extension. A
                    // non-text file goes on only if its lowercased extension is a web-archive one,
                    // which also sets zipLike.
                    if (!MimeTypeRegistry.isText(fi.extension) || "AndroidManifest.xml".equalsIgnoreCase(fi.getFileName())) {
                        zipLike = MimeTypeRegistry.webArchiveExtensions.contains(fi.extension.toLowerCase(Locale.ROOT));
                        if (!zipLike) {
                            return;
                        }
                    }
                    int bytes = zipLike ? 90 : 7;
                    try {
                        java.lang.String sample = MixBox.getTextSnippet(fi.path, bytes, 50, "webloc".equalsIgnoreCase(fi.extension), zipLike);
                        if (sample != null) {
                            AdConfig.mergeWith(fi, new AdConfig(sample));
                        }
                    } catch (Throwable th2) {
                    }
                    return;
                }
                if (FeatureFlags.isLegacy()) {
                    try {
                        java.lang.String[] man = MixBox.readMan(fi.getDisplayPath());
                        // The result needs at least three entries with a non-empty first one. The
                        // second and third are appended to the description with their digits
                        // localized.
                        if (man == null || man.length < 3 || StringUtils2.isEmpty(man[0])) {
                            return;
                        }
                        AdConfig config = new AdConfig(man[0]);
                        if (!StringUtils2.isEmpty(man[1])) {
                            config.description = ResHelper.localizeDigits(man[1]);
                            if (!StringUtils2.isEmpty(man[2])) {
                                config.description = config.description + " " + ResHelper.localizeDigits(man[2]);
                            }
                        }
                        AdConfig.mergeWith(fi, config);
                    } catch (Throwable th3) {
                    }
                }
            } else {
                if (FeatureFlags.isLegacy() && "zip".equalsIgnoreCase(fi.extension)) {
                    try {
                        ZipProvider provider = new ZipProvider(false, fi, fi.path, fi.getFileSystem(), null);
                        ArchiveHeader archiveHeader = provider.readHeader();
                        if (!StringUtils2.isEmpty(archiveHeader.comment)) {
                            // A comment over 100 characters is cut to 100 and given an ellipsis.
                            if (archiveHeader.comment.length() > 100) {
                                archiveHeader.comment = archiveHeader.comment.substring(0, 100) + "\u2026";
                            }
                            AdConfig.mergeWith(fi, new AdConfig(archiveHeader.comment));
                        }
                    } catch (Throwable th4) {
                    }
                }
            }
        }
    }

    /**
     * Reuses the saved cursor and seen set when the cursor is open and was made for the same
     * limit. Otherwise it queries fresh with the uri's text, type, idx and max parameters, which
     * default to 0, 0, -1 and -1 when absent.
     */
    public final void loadFromCursor() throws NotExistsException {
        Cursor c;
        HashSet<Long> seen;
        if (this.limit <= 0) {
            throw new NotExistsException();
        }
        this.grid.category = this.limit;
        java.lang.String pathTag = this.grid.getPathTag();
        if (this.loadState != null && this.loadState.cursor != null && !this.loadState.cursor.isClosed() && this.loadState.timestamp == this.limit) {
            this.fromCache = true;
            c = this.loadState.cursor;
            seen = this.loadState.seen;
        } else {
            this.fromCache = false;
            seen = new HashSet<>();
            android.net.Uri uv = UrlParams.parse(this.uri);
            c = MediaHelper.queryMedia(this.limit, this.grid.getSearchMode(), pathTag, SearchDialog.getSearchType(), this.uri, uv.getQueryParameter("text"), AppContext.parseLong(0L, uv.getQueryParameter("type")), AppContext.parseInt(-1, uv.getQueryParameter("idx")), AppContext.parseInt(-1, uv.getQueryParameter("max")), seen, this.grid.fingerprint);
            if (c != null && StringUtils2.isEmpty(pathTag)) {
                try {
                    SdStorage.prefetch(0L, uv.toString(), 0);
                } catch (Throwable th2) {
                }
            }
        }
        // A null cursor zeroes both counts. The rows of a folder query (searchPath) are counted as
        // folders; otherwise they count as files.
        if (c == null) {
            android.graphics.Point point = this.counts;
            this.counts.x = 0;
            point.y = 0;
        } else if (((CursorDocumentProvider) this.grid).searchPath) {
            this.counts.y = c.getCount();
        } else {
            this.counts.x = c.getCount();
        }
        // Only a query without a path tag replaces grid.loadedItems, under that list's lock.
        if (StringUtils2.isEmpty(pathTag)) {
            synchronized (this.grid.loadedItems) {
                this.grid.loadedItems.clear();
                this.grid.loadedItems.addAll(seen);
            }
        }
        // A fresh cursor is owned here: it is closed if the load was cancelled. A cached one stays
        // open because loadState holds it.
        if (!CancelChecks.isCancelled(this.worker)) {
            ((CursorDocumentProvider) this.grid).setCursor(c);
            if (!CancelChecks.isCancelled(this.worker) && c != null && c.getCount() > 0) {
                ((CursorDocumentProvider) this.grid).moveToFirst(c);
            }
        } else if (!this.fromCache && c != null) {
            c.close();
        }
    }

    /**
     * Used for a search with no saved items. buf is shared with the SearchHitCollector, and
     * addItems drains whatever is left in it after the walk. The view is initialised only if the
     * load was not cancelled, and the 40 ms pause follows.
     */
    public final void loadFromListing() throws Exception {
        this.fromCache = false;
        this.grid.loading = false;
        this.listView.scrollHandler.post(new LoaderUiTask(this, (byte) 3));
        boolean showHidden = AppImpl.appState.shouldShowUri(this.uri);
        final ArrayList buf = new ArrayList();
        ArchiveWalker.walkAll(UrlParams.parse(this.uri, false), new SearchHitCollector(this, showHidden, buf, new long[]{0}));
        addItems(buf);
        if (!CancelChecks.isCancelled(this.worker)) {
            this.bookmarksDrawer.initView(this.listView, false);
        }
        try {
            Thread.sleep(40);
        } catch (Throwable th) {
        }
    }

    /**
     * Saved items are replayed through processItem from a copy, with archiveOptions restored from
     * loadState.root; a cancel stops the replay at once. Otherwise the connection options are
     * resolved and the request goes to the grid's handler through a CallbackType. A ShareHandler
     * throws UnknownHostException, which toErrorMessage turns into a check-connection message.
     */
    public final void loadFromPath() throws UnknownHostException {
        final boolean showHidden = AppImpl.appState.shouldShowUri(this.uri);
        java.lang.String url = this.uri;
        this.fromCache = this.loadState.items != null && this.loadState.items.size() > 0;
        if (this.fromCache) {
            this.grid.archiveOptions = this.loadState.root;
            ArrayList copy = new ArrayList(this.loadState.items);
            int s = copy.size();
            for (int i = 0; i < s; i++) {
                if (CancelChecks.isCancelled(this.worker)) {
                    return;
                }
                processItem((FileInfo) copy.get(i), showHidden);
            }
        } else {
            this.grid.archiveOptions = ConnectionManager.resolve(url, null, true, true);
            if (this.grid.getHandler() instanceof ShareHandler) {
                throw new UnknownHostException();
            }
            this.grid.getHandler().postRequest(url, new CallbackType(this, showHidden));
        }
        if (!CancelChecks.isCancelled(this.worker)) {
            this.bookmarksDrawer.initView(this.listView, false);
        }
        if (StringUtils2.isUrlLike(url)) {
            SdStorage.prefetch(0L, url, 0);
        }
    }

    /**
     * Dropping every pending refresh callback, including a delayed updateRunnable, keeps an
     * earlier update from running after the final task. Nothing is posted once the view is
     * detached.
     */
    public final void finishLoad() {
        this.grid.refresh();
        this.listView.refreshHandler.removeCallbacksAndMessages(null);
        if (this.listView.getParent() == null) {
            return;
        }
        this.listView.refreshHandler.post(new LoaderUiTask(this, (byte) 2));
    }

    /**
     * If the last immediate post was 300 ms ago, it posts now and records the time. If it was 100
     * ms ago, the pending update is replaced with one delayed 40 ms, and lastUpdate stays
     * unchanged. A steady stream of items therefore still gets an immediate refresh every 200 ms.
     */
    public final void scheduleUpdate() {
        if (this.listView.getParent() == null) {
            return;
        }
        // Throttle UI refreshes while items are still arriving
        long now = java.lang.System.currentTimeMillis();
        if (now - this.lastUpdate > 200) {
            this.lastUpdate = now;
            this.listView.refreshHandler.removeCallbacks(this.updateRunnable);
            this.listView.refreshHandler.post(this.updateRunnable);
            return;
        }
        this.listView.refreshHandler.removeCallbacks(this.updateRunnable);
        this.listView.refreshHandler.postDelayed(this.updateRunnable, 40);
    }

    /**
     * After a short start delay it records the worker thread and stops if already cancelled. The
     * lock checks run before loadState is taken and before any loader runs. LimitExceededException
     * posts a dismiss task to the UI thread and finishes with what was loaded. Any other throwable
     * resets a non-search grid and posts a TaskRunnable3 carrying it, or, when cancelled, posts
     * only a LoaderUiTask.
     */
    @Override
    public final void run() {
        final java.lang.String u = this.uri;
        try {
            Thread.sleep(FeatureFlags.isFast() ? 20 : 40);
        } catch (Throwable th) {
        }
        this.worker = (InterruptibleThread) Thread.currentThread();
        if (CancelChecks.isCancelled(this.worker)) {
            return;
        }
        try {
            if (!this.isCursorAdapter) {
                FolderMetadataCache.clearCache();
            }
            this.isSearch = StorageRegistry.getVolumeIndex(u) >= 0;
            this.grid.setListConfig((ListConfig) AppImpl.appState.getViewSettings(this.limit, u, 2));
            if (this.isSearch) {
                this.bookmarksDrawer.runLoad(this.listView, false, this.worker);
            }
            if (!AppImpl.unlocked && AppImpl.preferences.isStartupBlocked()) {
                throw new StartupLockedException(this.query);
            }
            // When the uri matches no key and an internal lock exists for it, the load stops with
            // InternalLockException.
            if (!AppImpl.matchesAnyKey(u) && (AppImpl.matchesAnyKey(u) ? null : AppImpl.appState.getInternalLock(u)) != null) {
                throw new InternalLockException(this.query, true);
            }
            this.loadState = this.bookmarksDrawer.takeAdapterState(this.listView);
            if (this.isCursorAdapter) {
                loadFromCursor();
            } else if (this.isSearch && (this.loadState.items == null || this.loadState.items.size() == 0)) {
                loadFromListing();
            } else {
                loadFromPath();
            }
            // A load cancelled mid-way returns without finishLoad, and grid.loading is left as it
            // was.
            if (CancelChecks.isCancelled(this.worker)) {
                return;
            }
            this.grid.loading = false;
            finishLoad();
        } catch (LimitExceededException le) {
            LoaderUiTask dismiss = new LoaderUiTask(this, (byte) 0);
            this.activity.runOnUiThread(dismiss);
            this.grid.loading = false;
            finishLoad();
        } catch (Throwable th3) {
            if (!CancelChecks.isCancelled(this.worker)) {
                if (!this.isSearch) {
                    this.grid.reset(true);
                }
                this.grid.loading = false;
                this.listView.refreshHandler.removeCallbacksAndMessages(null);
                if (this.listView.getParent() == null) {
                    return;
                }
                this.listView.refreshHandler.post(new TaskRunnable3(this, th3, (byte) 9));
                return;
            }
            this.grid.loading = false;
            if (this.listView.getParent() == null) {
                return;
            }
            this.listView.refreshHandler.post(new LoaderUiTask(this, (byte) 1));
        }
    }
}
