/*
 * Shows the rows of an Android Cursor, mostly from MediaHelper queries, as FileInfo items in a
 * grid. getSectionSize runs the query for the current path and filter and passes the result to
 * swapCursor. swapCursor moves the content and data-set observers to the new cursor, closes the
 * old one, clears itemCache and asks the refresher to redraw. Reads turn the current row into a
 * FileInfo through toFileInfo, which maps fixed column numbers and adds category-specific columns.
 * All readers share the cursor's one position, so most moves and reads take lock first.
 */
package libs;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.fenbemex.AppImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;

public final class CursorDocumentProvider extends GridBase {
    /**
     * The installed cursor; it is written only under lock, and getCursor answers it only while
     * hasCursor is true.
     */
    public Cursor currentCursor;
    public final TaggedDataSetObserver dataSetObserver;
    /**
     * Set true once swapCursor installs a cursor and false when it gets null. getCursor,
     * getItemCount and bindHolder treat false as having no data.
     */
    public boolean hasCursor;
    /**
     * Holds converted rows keyed by cursor position and is filled by getItemAt. swapCursor clears
     * it on every call, since positions stop matching rows once the cursor changes.
     */
    public final java.util.Map itemCache;
    public ListConfig listConfig;
    /**
     * True when the current path lies under the content URI for category 8388608. Then every row
     * counts as a directory, and getSectionSize reports the row count as y instead of x.
     */
    public boolean searchPath;
    /**
     * Guards currentCursor and the shared cursor position across threads.
     */
    public final java.lang.Object lock = new java.lang.Object();
    /**
     * Registered on each cursor that swapCursor installs and unregistered from the cursor it
     * replaces.
     */
    public final DelayedUriObserver contentObserver = new DelayedUriObserver(AppContext.getHandler(), (byte) 0);

    public CursorDocumentProvider(FileGridView view) {
        super(view);
        java.util.Map synchronizedMap;
        this.dataSetObserver = new TaggedDataSetObserver(this, (byte) 0);
        // Collections.synchronizedMap locks on the map itself, which is the same monitor callers
        // take with synchronized (itemCache).
        synchronizedMap = Collections.synchronizedMap(new LruMap(20, 0.75f, true, (byte) 2));
        this.itemCache = synchronizedMap;
        synchronized (this.lock) {
            this.currentCursor = null;
            this.hasCursor = false;
        }
        this.listConfig = ListConfig.getDefault();
    }

    /**
     * A row whose column 4 holds "dir" is a directory; a missing column or any read error counts
     * as a file.
     */
    public static boolean isDir(Cursor cursor) {
        try {
            return "dir".equals(cursor.getString(4));
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Answers false without moving when i is at or past the row count, e.g. i = 5 with 5 rows.
     * Read errors are logged and also answer false.
     */
    public static boolean moveToPosition(Cursor cursor, int i) {
        try {
            if (i < cursor.getCount()) {
                return cursor.moveToPosition(i);
            }
        } catch (Throwable th) {
            AppLog.warnFormat("GCA", "M2P", StringUtils2.errorMessage(th));
        }
        return false;
    }

    /**
     * Column 1 is the path. An empty value means the root "/", and a read error gives
     * "/fake_path".
     */
    public static java.lang.String getPath(Cursor cursor) {
        try {
            java.lang.String string = cursor.getString(1);
            return string.length() == 0 ? "/" : string;
        } catch (Throwable th) {
            return "/fake_path";
        }
    }

    /**
     * Builds a FileInfo from the row the cursor stands on. Column 0 is the id (kept as "0" if
     * unreadable), column 2 is the size, and column 3 is the time in seconds, multiplied by 1000
     * so 5 becomes 5000. The flag z forces a directory entry. j is the category, and only
     * 68719476738 looks up archive options for the path. Each optional column is read in its own
     * try, so a bad column leaves that field at its default instead of failing the whole row.
     */
    public static FileInfo toFileInfo(Cursor cursor, boolean z, long j) {
        java.lang.String b = getPath(cursor);
        ArchiveOptions t = j == 68719476738L ? ConnectionManager.get(b) : ConnectionManager.emptyHandler;
        java.lang.String str = "0";
        try {
            str = java.lang.String.valueOf(cursor.getLong(0));
        } catch (Throwable th) {
        }
        FileInfo create = FileInfo.create(b, str, t, z || isDir(cursor));
        // Records the row so getItemPosition can answer without scanning.
        create.lastPosition = cursor.getPosition();
        try {
            create.size = cursor.getLong(2);
        } catch (Throwable th2) {
            create.size = 0L;
        }
        try {
            create.setModified(cursor.getLong(3) * 1000L);
        } catch (Throwable th3) {
            create.setModified(0L);
        }
        create.adConfig = new AdConfig();
        create.adConfig.displayPath = HubUtils.resolveDisplayPath(create.getPath(), true);
        // For category 8388608, column 13 holds twelve dot-separated numbers, read as six
        // total-and-count pairs: "10.2.…" gives firstTotal 10 and firstCount 2. Each part is
        // parsed with -1 as the fallback. If there are fewer than twelve parts, the index error
        // ends the block and later fields keep their defaults.
        if (j == 8388608L) {
            try {
                java.lang.String[] splitWithCachedPattern = StringUtils2.splitWithCachedPattern(cursor.getString(13), 0, "\\.");
                create.adConfig.firstTotal = AppContext.parseLong(-1L, splitWithCachedPattern[0]);
                create.adConfig.firstCount = AppContext.parseInt(-1, splitWithCachedPattern[1]);
                create.adConfig.secondTotal = AppContext.parseLong(-1L, splitWithCachedPattern[2]);
                create.adConfig.secondCount = AppContext.parseInt(-1, splitWithCachedPattern[3]);
                create.adConfig.thirdTotal = AppContext.parseLong(-1L, splitWithCachedPattern[4]);
                create.adConfig.thirdCount = AppContext.parseInt(-1, splitWithCachedPattern[5]);
                create.adConfig.fourthTotal = AppContext.parseLong(-1L, splitWithCachedPattern[6]);
                create.adConfig.fourthCount = AppContext.parseInt(-1, splitWithCachedPattern[7]);
                create.adConfig.fifthTotal = AppContext.parseLong(-1L, splitWithCachedPattern[8]);
                create.adConfig.fifthCount = AppContext.parseInt(-1, splitWithCachedPattern[9]);
                create.adConfig.sixthTotal = AppContext.parseLong(-1L, splitWithCachedPattern[10]);
                create.adConfig.sixthCount = AppContext.parseInt(-1, splitWithCachedPattern[11]);
            } catch (Throwable th4) {
            }
        }
        // Columns from 5 onward are read only from MatrixCursor rows; other cursors supply just
        // the common fields.
        if (cursor instanceof MatrixCursor) {
            try {
                create.blockSize = cursor.getInt(5);
            } catch (Throwable th5) {
            }
            // Directories also take total bytes from column 16, and an item count from column 17
            // as the point's x.
            if (create.directory) {
                try {
                    create.totalBytes = cursor.getLong(16);
                    create.counts = new android.graphics.Point(cursor.getInt(17), 0);
                } catch (Throwable th6) {
                }
            }
            // Only one of these blocks runs, tested in order: category 68719476738, then 4194304,
            // then the three blockSize values, and otherwise column 6 as the MIME type.
            if (j == 68719476738L) {
                try {
                    create.adConfig.imageUri = cursor.getString(18);
                    create.summary = cursor.getString(7);
                    create.adConfig.secondLine = cursor.getString(8);
                } catch (Throwable th7) {
                }
            } else if (j == 4194304L) {
                try {
                    // SizeInfo reuses the directory flag, size and timestamp already set, plus
                    // columns 6 to 9; any read error drops it to null.
                    create.sizeInfo = new SizeInfo(create.directory, create.size, create.timestamp, cursor.getString(6), cursor.getString(7), cursor.getLong(8), cursor.getString(9));
                } catch (Throwable th8) {
                    create.sizeInfo = null;
                }
            } else if (create.blockSize == 2097152 || create.blockSize == 16777216 || create.blockSize == 33554432) {
                try {
                    create.setAlias(cursor.getString(6));
                    create.adConfig.groupId = cursor.getLong(21);
                    create.adConfig.thirdLine = cursor.getString(7);
                    create.adConfig.secondLine = cursor.getString(8);
                    create.adConfig.starred = "1".equals(cursor.getString(19));
                    create.adConfig.seen = "1".equals(cursor.getString(20));
                    create.adConfig.imageUri = cursor.getString(18);
                } catch (Throwable th9) {
                    // A failed read sets an alias made unique by the current time in milliseconds;
                    // fields read before the failure keep their values.
                    create.setAlias("not_title_" + java.lang.System.currentTimeMillis());
                }
            } else {
                try {
                    create.setMimeType(cursor.getString(6));
                } catch (Throwable th10) {
                    // On failure the field is set to an empty string directly, bypassing
                    // setMimeType.
                    create.mimeType = "";
                }
            }
        }
        return create;
    }

    /**
     * Installs a new cursor. Observers move from the old cursor to the new one, and the old cursor
     * is closed only after the new one is in place. Passing the cursor already installed only
     * clears the cache and refreshes, while passing null empties the view. Any failure is logged
     * and skips the remaining steps.
     */
    public final void swapCursor(Cursor cursor) {
        Cursor cursor2;
        try {
            synchronized (this.itemCache) {
                this.itemCache.clear();
            }
            synchronized (this.lock) {
                cursor2 = this.currentCursor;
            }
            if (cursor2 != cursor) {
                if (cursor2 != null) {
                    try {
                        if (this.contentObserver != null) {
                            cursor2.unregisterContentObserver(this.contentObserver);
                        }
                    } catch (Throwable th) {
                        AppLog.errorFormat("GCA", "UCO", StringUtils2.errorMessage(th));
                    }
                    try {
                        if (this.dataSetObserver != null) {
                            cursor2.unregisterDataSetObserver(this.dataSetObserver);
                        }
                    } catch (Throwable th2) {
                        AppLog.errorFormat("GCA", "UDO", StringUtils2.errorMessage(th2));
                    }
                }
                if (cursor != null) {
                    synchronized (this.lock) {
                        this.currentCursor = cursor;
                        if (this.contentObserver != null) {
                            cursor.registerContentObserver(this.contentObserver);
                        }
                        if (this.dataSetObserver != null) {
                            this.currentCursor.registerDataSetObserver(this.dataSetObserver);
                        }
                        // Throws when the cursor has no _id column; the outer catch logs it, so
                        // hasCursor, buildSections and the close below are skipped.
                        this.currentCursor.getColumnIndexOrThrow("_id");
                    }
                    this.hasCursor = true;
                    buildSections();
                } else {
                    synchronized (this.lock) {
                        this.currentCursor = null;
                    }
                    this.hasCursor = false;
                }
                // The old cursor is closed last, after its observers are removed and the new
                // cursor is set.
                ByteUtils2.closeCursor(cursor2);
            }
            // Refreshes even when the same cursor was passed in.
            if (this.refresher != null) {
                this.refresher.refresh();
            }
        } catch (Throwable th3) {
            AppLog.errorFormat("GCA", "CHCU", StringUtils2.errorMessage(th3));
        }
    }

    public final Cursor getCursor() {
        if (this.hasCursor) {
            return this.currentCursor;
        }
        return null;
    }

    /**
     * Answers false for an empty cursor without moving it.
     */
    public final boolean moveToFirst(Cursor cursor) {
        boolean z;
        synchronized (this.lock) {
            z = cursor.getCount() > 0 && cursor.moveToFirst();
        }
        return z;
    }

    @Override
    public final int getItemCount() {
        Cursor cursor = getCursor();
        // Reports zero rows while the layout has no columns or no cursor is installed.
        if (getViewLayout().columns > 0 && this.hasCursor && cursor != null) {
            return cursor.getCount();
        }
        return 0;
    }

    public final int getCount() { return getItemCount(); }

    /**
     * Converts rows from position i onward, keeping those whose blockSize shares a bit with the
     * mask j; e.g. j = 2097152 keeps rows with that bit set. A cancelled thread gets an empty list
     * rather than the partial one.
     */
    @Override
    public final ArrayList loadItems(int i, long j) {
        ArrayList arrayList = new ArrayList();
        Cursor cursor = getCursor();
        if (cursor != null && moveToPosition(cursor, i)) {
            Thread currentThread = Thread.currentThread();
            boolean moveToNext;
            do {
                if (CancelChecks.isCancelled(currentThread)) {
                    return new ArrayList();
                }
                FileInfo fileInfo;
                synchronized (this.lock) {
                    fileInfo = toFileInfo(cursor, this.searchPath, this.category);
                }
                // 8192 selects every type
                if (j == 8192L || (fileInfo.blockSize & j) != 0L) {
                    arrayList.add(fileInfo);
                }
                // The check comes after the add, so the list holds at most 2000 items.
                if (arrayList.size() > 1999) {
                    return arrayList;
                }
                synchronized (this.lock) {
                    moveToNext = cursor.moveToNext();
                }
            } while (moveToNext);
        }
        return arrayList;
    }

    /**
     * Converts every row from the first, with no filter or cap; cancellation answers an empty
     * list.
     */
    public final ArrayList getAllItems() {
        ArrayList arrayList = new ArrayList();
        Cursor cursor = getCursor();
        if (cursor == null || !moveToFirst(cursor)) {
            return arrayList;
        }
        Thread currentThread = Thread.currentThread();
        boolean moveToNext;
        do {
            if (CancelChecks.isCancelled(currentThread)) {
                return new ArrayList();
            }
            FileInfo fileInfo;
            synchronized (this.lock) {
                fileInfo = toFileInfo(cursor, this.searchPath, this.category);
            }
            arrayList.add(fileInfo);
            synchronized (this.lock) {
                moveToNext = cursor.moveToNext();
            }
        } while (moveToNext);
        return arrayList;
    }

    /**
     * The rows come from the media store's cursor, which is read again when the store changes
     * (contentObserver): an item is not added by hand. Answers the row the cursor shows it at,
     * or -1.
     */
    @Override
    public final int addItem(FileInfo item) {
        return getItemPosition(item);
    }

    /** As addItem: the cursor's row of the item, read again when the store changes, or -1. */
    @Override
    public final int updateItem(FileInfo item) {
        return getItemPosition(item);
    }

    @Override
    public final int getItemPosition(FileInfo item) {
        if (item == null) {
            return -1;
        }
        int i = item.lastPosition;
        if (i >= 0) {
            return i;
        }
        Cursor cursor = getCursor();
        if (cursor == null || !moveToFirst(cursor)) {
            return -1;
        }
        Thread currentThread = Thread.currentThread();
        int i2 = -1;
        while (!CancelChecks.isCancelled(currentThread)) {
            FileInfo create;
            synchronized (this.lock) {
                java.lang.String b = getPath(cursor);
                java.lang.String str = "0";
                try {
                    str = java.lang.String.valueOf(cursor.getLong(0));
                } catch (Throwable th) {
                }
                create = FileInfo.create(b, str, null, this.searchPath || isDir(cursor));
            }
            // i2 starts at -1, so the first row compared counts as 0.
            i2++;
            if (create.equals(item)) {
                return i2;
            }
            boolean moveToNext;
            synchronized (this.lock) {
                moveToNext = cursor.moveToNext();
            }
            if (!moveToNext) {
                return -1;
            }
        }
        return -1;
    }

    @Override
    public final android.graphics.Point getViewSize() {
        return new android.graphics.Point(getCount(), 0);
    }

    /**
     * Answers the cached FileInfo for row i, or converts the row under lock and caches it. Rows
     * out of range answer null and are not cached.
     */
    @Override
    public final FileInfo getItemAt(int i) {
        Cursor cursor = getCursor();
        if (cursor == null) {
            return null;
        }
        FileInfo fileInfo;
        synchronized (this.itemCache) {
            fileInfo = (FileInfo) this.itemCache.get(i);
        }
        if (fileInfo != null) {
            return fileInfo;
        }
        FileInfo created;
        synchronized (this.lock) {
            if (cursor.getCount() <= 0 || !moveToPosition(cursor, i)) {
                return null;
            }
            created = toFileInfo(cursor, this.searchPath, this.category);
        }
        synchronized (this.itemCache) {
            this.itemCache.put(i, created);
        }
        return created;
    }

    @Override
    public final void setPath(java.lang.String str, java.lang.String str2) {
        super.setPath(str, str2);
        // Recomputed on every path change, so searchPath follows the current path.
        this.searchPath = this.currentPath.startsWith(MediaHelper.getContentUriString(8388608L));
    }

    @Override
    public final void setListConfig(ListConfig config) {
        this.listConfig = config;
    }

    @Override
    public final ListConfig getListConfig() {
        return this.listConfig;
    }

    @Override
    public final ArrayList getItems() {
        return getAllItems();
    }

    /**
     * A copy of the selected items, taken under the selection's lock.
     */
    @Override
    public final ArrayList getSelectedItems() {
        synchronized (this.selectedItems) {
            return new ArrayList(this.selectedItems);
        }
    }

    @Override
    public final ArchiveOptions getArchiveOptions() {
        // A null archive option set reads as ConnectionManager.emptyHandler.
        ArchiveOptions t = this.archiveOptions;
        return t == null ? ConnectionManager.emptyHandler : t;
    }

    @Override
    public final void bindHolder(ViewHolder holder, int i) {
        // Skips binding while no cursor is installed, while getSectionSize is loading, or for
        // negative positions.
        if (!this.hasCursor || this.loading || i < 0) {
            return;
        }
        super.bindHolder(holder, i);
    }

    /**
     * Rebuilds the selection after the cursor has changed, and does nothing when nothing is
     * selected. The matching walk stops as soon as it has found as many rows as were selected.
     * E.g. with 3 of 10 rows selected and one of them since removed, all 10 rows are walked and 2
     * are selected again.
     */
    @Override
    public final void refresh() {
        int size;
        synchronized (this.selectedItems) {
            size = this.selectedItems.size();
            if (size <= 0) {
                return;
            }
        }
        Cursor cursor = getCursor();
        synchronized (this.lock) {
            if (cursor == null || cursor.getCount() == 0) {
                // An empty or missing cursor clears the selection.
                resetSelection();
                return;
            }
            // A selection as large as the row count is kept untouched, e.g. 5 selected of 5 rows.
            if (size == cursor.getCount()) {
                return;
            }
        }
        LinkedHashSet linkedHashSet;
        synchronized (this.selectedItems) {
            linkedHashSet = new LinkedHashSet(this.selectedItems);
            resetSelection();
        }
        // If the cursor can't reach its first row, the selection stays empty.
        if (!moveToFirst(cursor)) {
            linkedHashSet.clear();
            return;
        }
        // Re-select the previously selected items that are still in the cursor
        int i = 0;
        boolean moveToNext;
        do {
            FileInfo create;
            synchronized (this.lock) {
                java.lang.String b = getPath(cursor);
                java.lang.String str = "0";
                try {
                    str = java.lang.String.valueOf(cursor.getLong(0));
                } catch (Throwable th) {
                }
                create = FileInfo.create(b, str, null, this.searchPath || isDir(cursor));
            }
            if (linkedHashSet.contains(create)) {
                FileInfo fileInfo;
                synchronized (this.lock) {
                    // Re-selected items are freshly converted rows, not the old FileInfo objects.
                    fileInfo = toFileInfo(cursor, this.searchPath, this.category);
                }
                synchronized (this.selectedItems) {
                    this.selectedItems.add(fileInfo);
                    updateSelectionSize(fileInfo, false);
                }
                i++;
                if (i == size) {
                    break;
                }
            }
            synchronized (this.lock) {
                moveToNext = cursor.moveToNext();
            }
        } while (moveToNext);
        linkedHashSet.clear();
    }

    @Override
    public final void reset(boolean z) {
        // Removes the observers and closes the cursor before the base reset.
        swapCursor(null);
        super.reset(z);
    }

    /**
     * Runs the media query for currentPath and the trimmed filter, treating null as "", and
     * installs the result. loading stays true for the whole call, so bindHolder does nothing
     * meanwhile, and finally clears it on every exit. A closed provider answers an empty point,
     * while a failed or cancelled query answers null and keeps the current cursor. A null cursor
     * from the query reinstalls the current one.
     */
    @Override
    public final synchronized android.graphics.Point getSectionSize(int i, java.lang.String str) {
        this.loading = true;
        try {
            if (this.closed) {
                return new android.graphics.Point();
            }
            java.lang.String trim;
            if (str != null) {
                trim = str.trim();
            } else {
                trim = str;
            }
            setFilter(trim == null ? "" : trim);
            Cursor cursor;
            try {
                java.lang.String str2 = this.currentPath;
                android.net.Uri parse = UrlParams.parse(str2);
                ListConfig listConfig = (ListConfig) AppImpl.appState.getViewSettings(8192L, str2, 2);
                // Query parameters come from the path URI: text as is, while type, idx and max are
                // parsed with 0, -1 and -1 as fallbacks.
                cursor = MediaHelper.query(MediaHelper.getCategoryFromUri(parse), listConfig, trim, SearchDialog.getSearchOptions(), parse.toString(), parse.getQueryParameter("text"), AppContext.parseLong(0L, parse.getQueryParameter("type")), AppContext.parseInt(-1, parse.getQueryParameter("idx")), AppContext.parseInt(-1, parse.getQueryParameter("max")), new HashSet(), this.fingerprint);
            } catch (Throwable th) {
                return null;
            }
            // After cancellation, the new cursor is not installed and is closed.
            if (this.fingerprint.isCancelled()) {
                // The installed cursor is not closed here, even if the query answered it.
                if (cursor != getCursor()) {
                    ByteUtils2.closeCursor(cursor);
                }
                return null;
            }
            swapCursor(cursor == null ? getCursor() : cursor);
            return this.searchPath ? new android.graphics.Point(0, getCount()) : new android.graphics.Point(getCount(), 0);
        } finally {
            this.loading = false;
        }
    }

    /** Same as {@link #toFileInfo(Cursor, boolean, long)}. */
    public static FileInfo fromCursor(Cursor cursor, boolean z, long j) { return toFileInfo(cursor, z, j); }

    /** Same as {@link #toFileInfo(Cursor, boolean, long)}. */
    public static FileInfo readEntry(Cursor cursor, boolean z, long j) { return toFileInfo(cursor, z, j); }

    /** Same as {@link #isDir(Cursor)}. */
    public static boolean isDirectory(Cursor cursor) { return isDir(cursor); }

    /** Same as {@link #getPath(Cursor)}. */
    public static java.lang.String getPathName(Cursor cursor) { return getPath(cursor); }

    /** Same as {@link #swapCursor(Cursor)}. */
    public final void setCursor(Cursor cursor) { swapCursor(cursor); }
}
