package libs;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.services.FTPServerService;
import com.fenbemex.services.HTTPServerService;
import com.fenbemex.services.SFTPServerService;
import com.fenbemex.services.SMBServerService;
import com.fenbemex.widgets.MiDraggableListView;
import com.fenbemex.widgets.MiDrawer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * The drawer of the browse screen and the controller of its pages: it opens and reloads folders
 * in the grids, keeps the selection of the grids, switches tabs and opens and closes the side
 * drawer with the bookmarks list.
 */
public final class BookmarksDrawer {
    /** The browse screen this drawer belongs to. */
    public final BrowseActivity activity;
    /** The side drawer holding the bookmarks list, or null when the layout has none. */
    public MiDrawer drawer;
    /** The bookmarks list in the side drawer, or null when the layout has none. */
    public MiDraggableListView drawerList;
    /** The panel of the drawer (its menus, search field and expanded state). */
    public ThumbHolder panel;
    /** The bookmarks list ({@link #drawerList}) under the name its refresh and swipe steps use. */
    public ExtendedListView listView;
    /** Runs work on the main thread; all three names are the same handler. */
    public final Handler mainHandler, handler, postHandler;
    /** Loads the bookmarks list again; posted through {@link #postHandler}. */
    public LayoutRunnable listener;
    /** The thread loading the last folder opened, or null. */
    public InterruptibleThread runningThread, worker;
    /** A thread started later by the drawer (building its items, writing its log), or null. */
    public InterruptibleThread pendingThread, logThread;
    /** Paths already resolved for the drawer's items, cleared when the storages change. */
    public final HashMap pathCache = new HashMap();
    /** The drawer's bookmark items. */
    public final ArrayList bookmarks = new ArrayList();
    /** Listens to changes of the stored uris while the screen lives. */
    public Object stateListener;
    /** The recycle bin helper, made on first use. */
    public RecycleHelper recycleHelper;
    /** True while leaving the screen waits for a second back press. */
    public boolean exitPending;
    /** The index of the task started last from the screen, or -1. */
    public int pendingIndex = -1;
    /** The listing state saved for a grid (by grid id) until its next load takes it. */
    public final HashMap<Integer, QueryState> savedStates = new HashMap<Integer, QueryState>();
    /** True while the side drawer rests (is not being dragged or animated). */
    public boolean settled = true;
    /** Set when an overlay side drawer starts to move, asking for the listing to be shown anew. */
    public boolean forceUpdate;
    /** Set when an overlay side drawer starts to move over the bars. */
    public boolean lockedByDrawer;

    public BookmarksDrawer(BrowseActivity activity) {
        this.activity = activity;
        Handler main = new Handler(Looper.getMainLooper());
        this.mainHandler = main;
        this.handler = main;
        this.postHandler = main;
        this.listener = new LayoutRunnable(this, (byte) 2);
        this.listView = this.drawerList = (MiDraggableListView) activity.findViewById(ResourceIds2.drawer_list);
        this.drawer = findDrawer(activity);
        // The drawer's bar: the bookmark menu's button, then the button that asks to remove all.
        if (drawer != null) {
            int[] icons = {DrawableIds.button_bookmark_menu, DrawableIds.button_clear};
            for (int i = 0; i < icons.length; i++) {
                com.fenbemex.widgets.MiImageView button = new com.fenbemex.widgets.MiImageView(activity);
                button.setImageDrawable(ColorResolver.getButtonDrawable(icons[i], null, false));
                button.setScaleType(android.widget.ImageView.ScaleType.CENTER);
                button.setOnClickListener(new ClickHandler4(this, i));
                drawer.barContainer.addView(button, new android.widget.LinearLayout.LayoutParams(Dimens.barButtonWidth, -1));
            }
        }
        this.panel = new ThumbHolder(this);
        // A tapped bookmark opens; stored bookmarks that change reload the list.
        if (drawerList != null) {
            drawerList.setOnItemClickListener(new BookmarkClickHandler(this, (byte) 0));
        }
        this.stateListener = new DelayedCallbackHolder(this);
        AppImpl.appState.listeners.add(stateListener);
    }

    /** The side drawer: the pager's third parent, as the pager itself finds it. */
    private static MiDrawer findDrawer(BrowseActivity activity) {
        if (activity.pager == null) {
            return null;
        }
        ViewParent p = activity.pager.getParent();
        for (int i = 0; i < 2 && p != null; i++) {
            p = p.getParent();
        }
        return p instanceof MiDrawer ? (MiDrawer) p : null;
    }

    /**
     * Builds the fingerprint part of an unlock prompt and adds it to {@code dialog}'s content. It
     * shows only when a fingerprint is set up ({@code available}); {@code alternate} starts it in
     * its second (text) mode. The caller starts the check or binds the prompt's action.
     */
    public static Repaintable createPatternView(android.content.Context context, MessageDialog dialog, boolean available, boolean alternate) {
        Repaintable view = new Repaintable(context);
        view.fingerprintAvailable = available;
        view.alternateMode = alternate;
        view.setVisibility(available ? View.VISIBLE : View.GONE);
        dialog.addToContainer(view, new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** Same as {@link #createPatternView(android.content.Context, MessageDialog, boolean, boolean)}. */
    public static Repaintable buildFingerprintDialog(android.content.Context context, MessageDialog dialog, boolean available, boolean alternate) { return createPatternView(context, dialog, available, alternate); }

    // ---------------------------------------------------------------- folders

    /**
     * Opens {@code path} in {@code grid}: sets the grid's path and loads its listing on a worker
     * thread.
     */
    public void openFolder(FileGridView grid, String path, Object extra, boolean addToHistory, Object extra2) {
        if (grid == null || path == null) {
            return;
        }
        grid.rememberPath(grid.getIAdapter().currentPath);
        activity.setAdapterFor(grid, path, null);
        // The path bar, tab name and breadcrumb follow the new folder.
        mainHandler.post(new TaskRunnable(panel, grid.getIAdapter(), false, (byte) 1));
        reload(grid, null);
    }

    public void navigate(FileGridView grid, String path, Object extra, boolean addToHistory, Object extra2) { openFolder(grid, path, extra, addToHistory, extra2); }
    public void openPath(FileGridView grid, String path, Object extra, boolean addToHistory, Object extra2) { openFolder(grid, path, extra, addToHistory, extra2); }
    public void browse(FileGridView grid, String path, Object extra, boolean addToHistory, Object extra2) { openFolder(grid, path, extra, addToHistory, extra2); }

    /**
     * Opens {@code path} in the grid shown now; with {@code addToBookmarks} also bookmarks it.
     * A drawer row's tap calls it on a worker thread; it hands itself over to the main thread.
     */
    public void navigate(String path, boolean addToHistory, boolean addToBookmarks) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> navigate(path, addToHistory, addToBookmarks));
            return;
        }
        FileGridView grid = activity.getCurrentGrid();
        openFolder(grid, path, null, addToHistory, null);
        if (addToBookmarks) {
            java.util.HashSet<FileInfo> folder = new java.util.HashSet<FileInfo>();
            folder.add(grid.getIAdapter().getCurrentFolder());
            new InterruptibleThread(new UiTask(folder, false, (byte) 6)).start();
        }
    }

    /** Opens {@code path} in {@code grid}. */
    public void openInGrid(FileGridView grid, String path) {
        openFolder(grid, path, null, true, null);
    }

    /** Opens {@code path} in the tab at {@code index} and shows that tab. */
    public void openInTab(int index, String path) {
        FileGridView grid = activity.pager.getGridAt(index);
        openFolder(grid, path, null, true, null);
        selectTab(index, false);
    }

    /**
     * Opens {@code path} of the file system {@code fs} in the tab at {@code index} and shows that
     * tab.
     */
    public void select(int index, String path, ArchiveOptions fs, Object extra) {
        FileGridView grid = activity.pager.getGridAt(index);
        openFolder(grid, path, fs, true, extra);
        selectTab(index, false);
    }

    /**
     * Loads the listing of the grid's folder again on a worker thread; the grid shown now when
     * {@code grid} is null.
     */
    public void reload(FileGridView grid, Object extra) {
        if (grid == null) {
            grid = activity.getCurrentGrid();
        }
        if (grid == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final FileGridView target = grid;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    reload(target, null);
                }
            });
            return;
        }
        // One load per grid: the thread is named after the grid, so a new load (or closing the
        // tab) interrupts the one before.
        BrowseActivity.interruptThread(grid.getId());
        FileListLoader loader = new FileListLoader(activity, grid, null);
        InterruptibleThread thread = new InterruptibleThread(BrowseActivity.browseThreads, loader,
                "BROWSE_THREAD_" + grid.getId());
        loader.worker = thread;
        runningThread = thread;
        worker = thread;
        thread.start();
    }

    public void reload(FileGridView grid) { reload(grid, null); }

    /**
     * Starts browsing once the privacy agreement is accepted: loads the grid shown now with
     * {@code extra}, then every other tab's grid.
     */
    public void start(Object extra) {
        sync(null);
        FileGridView shown = activity.getCurrentGrid();
        reload(shown, extra);
        for (FileGridView grid : activity.pager.getGrids()) {
            if (grid != shown) {
                reload(grid, null);
            }
        }
    }
    public void loadGrid(FileGridView grid, Object extra) { reload(grid, extra); }

    /**
     * Opens {@code path} in the grid shown now (the folder-mode home, for example); {@code now}
     * and {@code reveal} change nothing here.
     */
    public void openPath(String path, boolean now, Object extra, boolean addToHistory, boolean reveal) {
        openFolder(activity.getCurrentGrid(), path, extra, addToHistory, null);
    }

    /**
     * Asks for the name of new folders in the grid's folder (the grid shown now when null) and how
     * many to make, numbered past the first; with {@code withPermissions} also for their
     * permissions (755). OK makes them on a worker thread and hands the last one to {@code after},
     * which may be null.
     */
    public void showCreateDialog(FileGridView grid, Action3 after, boolean withPermissions) {
        if (grid == null) {
            grid = activity.getCurrentGrid();
        }
        if (grid == null || grid.getIAdapter() == null) {
            return;
        }
        MessageDialog dialog = new MessageDialog(activity, ResHelper.getString(StringResourceIds.new_folder_name), null, 0);
        // The dialog stays open after OK; the worker closes it once the folders exist.
        dialog.autoDismiss = false;
        dialog.addInput(StringResourceIds.enter_name, android.text.InputType.TYPE_CLASS_TEXT, 255, true);
        com.fenbemex.widgets.MiEditText count = dialog.addTextInput(StringResourceIds.auto_increment_number, "1");
        count.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        if (withPermissions) {
            dialog.addTextInput(StringResourceIds.permissions, "755").setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        }
        dialog.okListener = new BrowseDialogClickListener(this, count, withPermissions, dialog, grid.getIAdapter().currentPath, grid, after);
        activity.trackDialog(dialog);
        dialog.show();
    }

    /**
     * The dialog of {@link #showCreateDialog} for a folder given by its path (a folder browser's
     * folder): the new folders go into {@code path}, permissions are asked for on a local file
     * system, and {@code after} is told of the last folder made. {@code grid}, which may be null,
     * is reloaded afterwards.
     */
    public void createFolder(FileGridView grid, ArchiveOptions fs, String path, Action3 after) {
        boolean withPermissions = fs != null && fs.isLocal();
        MessageDialog dialog = new MessageDialog(activity, ResHelper.getString(StringResourceIds.new_folder_name), null, 0);
        // The dialog stays open after OK; the worker closes it once the folders exist.
        dialog.autoDismiss = false;
        dialog.addInput(StringResourceIds.enter_name, android.text.InputType.TYPE_CLASS_TEXT, 255, true);
        com.fenbemex.widgets.MiEditText count = dialog.addTextInput(StringResourceIds.auto_increment_number, "1");
        count.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        if (withPermissions) {
            dialog.addTextInput(StringResourceIds.permissions, "755").setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        }
        dialog.okListener = new BrowseDialogClickListener(this, count, withPermissions, dialog, path, grid, after);
        activity.trackDialog(dialog);
        dialog.show();
    }

    /** Opens the folder above the one the grid shown now holds; nothing at the root. */
    public void goBack() {
        FileGridView grid = activity.getCurrentGrid();
        if (grid == null || grid.getIAdapter() == null) {
            return;
        }
        String path = grid.getIAdapter().currentPath;
        String parent = StringUtils2.getParentPath(path);
        if (path != null && !parent.equals(path)) {
            openFolder(grid, parent, null, true, null);
        }
    }
    public void reloadGrid(FileGridView grid, Object extra) { reload(grid, extra); }
    public void reloadGrid(FileGridView grid, boolean keepState) { reload(grid, null); }
    public void refresh(FileGridView grid) { reload(grid, null); }
    public void refresh(FileGridView grid, Object extra) { reload(grid, extra); }
    public void refreshGrid(FileGridView grid) { reload(grid, null); }
    public void refreshGrid(FileGridView grid, boolean keepState) { reload(grid, null); }
    public void refreshGrid(FileGridView grid, boolean keepState, Object extra) { reload(grid, extra); }
    public void updateGrid(FileGridView grid, boolean keepState) { reload(grid, null); }
    public void reloadMount(FileGridView grid) { reload(grid, null); }
    public void navigateTo(FileGridView grid, Object extra) { reload(grid, extra); }

    /** Reloads every grid showing {@code path}; every grid when it is null. */
    public void reloadFolder(String path) {
        if (activity.pager == null) {
            return;
        }
        for (FileGridView grid : activity.pager.getGrids()) {
            if (grid != null && (path == null || path.equals(grid.getIAdapter().currentPath))) {
                reload(grid, null);
            }
        }
    }

    public void refreshPath(String path, boolean force) { reloadFolder(path); }
    /** Same as {@link #reloadFolder}: reloads the grids showing {@code path}. */
    public void syncLocation(String path) { reloadFolder(path); }

    // ---------------------------------------------------------------- selection

    /** Selects every item of the grid. */
    public void selectAll(FileGridView grid) {
        GridBase adapter = grid.getIAdapter();
        for (Object item : adapter.getItems()) {
            adapter.toggleSelection((FileInfo) item, false);
        }
        grid.notifyAdapterChanged();
        updateSelectionBar();
    }

    /** Clears the selection of every grid. */
    public void exitSelectionMode(boolean animate) {
        if (activity.pager == null) {
            return;
        }
        for (FileGridView grid : activity.pager.getGrids()) {
            if (grid != null && grid.getIAdapter().getSelectedCount() > 0) {
                grid.getIAdapter().resetSelection();
                grid.notifyAdapterChanged();
            }
        }
        updateSelectionBar();
    }

    /**
     * Puts the bars in the selection state (the action bar, the selection count in the path)
     * while any grid has items selected, and back in the browsing state once none has.
     */
    public void updateSelectionBar() {
        boolean selecting = !collectAllItems().isEmpty();
        if (selecting != panel.initialized) {
            panel.initialized = selecting;
            if (selecting) {
                panel.buildActionBar();
            } else {
                panel.buildMainBar();
                panel.rebuildBars(true);
            }
        }
        panel.refreshLater(activity.getCurrentGrid(), false);
    }

    public void finishSelection(boolean animate) { exitSelectionMode(animate); }

    /** Leaves selection mode when the grid shown now has nothing selected any more. */
    public void checkExitSelection() {
        FileGridView grid = activity.getCurrentGrid();
        if (grid != null && grid.getIAdapter().getSelectedCount() == 0) {
            exitSelectionMode(true);
        }
    }

    /** The items selected in the grid shown now, in selection order. */
    public LinkedHashSet getCurrentSelection() {
        LinkedHashSet selection = new LinkedHashSet();
        FileGridView grid = activity.getCurrentGrid();
        if (grid != null) {
            selection.addAll(grid.getIAdapter().getSelectedItems());
        }
        return selection;
    }

    public LinkedHashSet getSelection() { return getCurrentSelection(); }

    // ---------------------------------------------------------------- tabs and drawer

    /** Shows the tab at {@code index}. */
    public void selectTab(int index, boolean animate) {
        activity.pager.setCurrentPage(activity.pager.clampPage(index), animate);
    }
    public void showPage(int index, boolean animate) { selectTab(index, animate); }

    /**
     * Brings the bars up to date for the tab at {@code page}, which the pager shows now (its
     * path, count and buttons follow the grid shown).
     */
    public void onPageSelected(int page, Object extra) {
        panel.bindGrid(activity.pager.getGridAt(page), false);
    }

    /** Shows the item counts {@code counts} of the grid's new listing in the bar, when it is the grid shown. */
    public void update(FileGridView grid, android.graphics.Point counts, boolean animate) {
        panel.updateCountLater(grid, counts, animate);
    }

    /** True while the side drawer is open. */
    public boolean isDrawerMode() {
        return drawer != null && drawer.drawerOpen;
    }

    /** Opens the side drawer when it is closed, closes it when it is open. */
    public void toggleDrawer() {
        if (drawer != null) {
            drawer.animateDrawer(true, !drawer.drawerOpen);
        }
    }

    /** Closes the side drawer. */
    public void close() {
        if (drawer != null && drawer.drawerOpen) {
            drawer.animateDrawer(true, false);
        }
    }

    /** Redraws the bookmarks list. */
    public void refreshDrawer() {
        if (drawerList == null) {
            return;
        }
        ListAdapter adapter = drawerList.getAdapter();
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    /**
     * Handles the back key: closes the open drawer, else ends the selection, else opens the
     * folder above the shown one; true (the screen may close, see BrowseActivity.onBackPressed)
     * only at the root, when none of these applies.
     */
    public boolean handleBack(boolean longPress) {
        if (isDrawerMode()) {
            close();
            return false;
        }
        FileGridView grid = activity.getCurrentGrid();
        if (grid != null && grid.getIAdapter().getSelectedCount() > 0) {
            exitSelectionMode(true);
            return false;
        }
        String path = grid != null ? grid.getIAdapter().currentPath : null;
        if (path != null && !StringUtils2.getParentPath(path).equals(path)) {
            goBack();
            return false;
        }
        return true;
    }

    /** The number of items in the bookmarks list. */
    public int countItems() {
        Adapter adapter = drawerList != null ? drawerList.getAdapter() : null;
        return adapter != null ? adapter.getCount() : 0;
    }

    /** Forgets the thumbnails made so far and loads the grid's folder again. */
    public void clearCache(FileGridView grid) {
        AppImpl.thumbnails.cache.evictAll();
        reload(grid, null);
    }

    /** Forgets the resolved paths of the drawer's items. */
    public void clearCache() {
        synchronized (pathCache) {
            pathCache.clear();
        }
    }

    public void updateItem(FileInfo file, boolean removed) { updateFileEntry(file, removed); }

    /** Reloads the folder holding {@code file} wherever it is shown. */
    public void updateFileEntry(FileInfo file, boolean removed) {
        if (file != null) {
            reloadFolder(StringUtils2.parentOf(file.path));
        }
    }

    /** Reloads {@code folder}, where {@code files} were added, wherever it is shown. */
    public void addFiles(java.util.HashSet files, String folder) {
        reloadFolder(folder);
    }

    /** Remembers {@code path} as the last one left in the grid shown now. */
    public void rememberPath(String path) {
        FileGridView grid = activity.getCurrentGrid();
        if (grid != null) {
            grid.rememberPath(path);
        }
    }

    /** Shows the error of the grid's last load. */
    public void showErrorFor(FileGridView grid) {
        Toaster.show(activity, StringResourceIds.failed, 0, false);
    }

    /** Shows the other page of a split view (or the next tab). */
    public void switchWindow() {
        if (activity.pager == null || activity.pager.getCount() < 2) {
            return;
        }
        activity.pager.setCurrentPage((activity.pager.getFocusedPage() + 1) % activity.pager.getCount(), true);
    }

    // ---------------------------------------------------------------- selection of given items

    /** Selects {@code files} in the grid shown now. */
    public void selectFiles(LinkedHashSet files) {
        applySelection(files, true);
    }

    /** Selects ({@code select}) or deselects {@code files} in the grid shown now. */
    public void applySelection(java.util.Set<FileInfo> files, boolean select) {
        FileGridView grid = activity.getCurrentGrid();
        if (grid == null || files == null) {
            return;
        }
        GridBase adapter = grid.getIAdapter();
        for (FileInfo file : files) {
            adapter.toggleSelection(file, !select);
        }
        grid.notifyAdapterChanged();
        updateSelectionBar();
    }

    /** Selects the item at {@code position} of the grid shown now. */
    public void selectItem(Integer position) {
        FileGridView grid = activity.getCurrentGrid();
        if (grid == null || position == null) {
            return;
        }
        FileInfo item = grid.getIAdapter().getItemAt(position.intValue());
        if (item != null) {
            grid.getIAdapter().toggleSelection(item, false);
            grid.notifyAdapterChanged();
            updateSelectionBar();
        }
    }

    /**
     * Selects the items from {@code start} to {@code end} (both included, in either order) of
     * {@code grid}, as a drag over the grid or a touch on a section's counter asks.
     */
    public void selectRange(FileGridView grid, int start, int end, boolean animate) {
        GridBase adapter = grid.getIAdapter();
        adapter.selectionBusy = true;
        new RangeSelectTask(adapter, start, end).invoke(new Object[0]);
        grid.notifyAdapterChanged();
        updateSelectionBar();
    }

    public void putItem(FileGridView grid, int start, int end, boolean animate) { selectRange(grid, start, end, animate); }

    /** The items selected in all grids. */
    /**
     * Starts a drag from the item at {@code position} of {@code grid}: with {@code select}, an item
     * not selected yet is selected, so the pager's drag carries it with the rest of the selection.
     * Returns the item; with none there, no drag starts, {@code onEnd} runs at once and null comes
     * back.
     */
    public FileInfo startDrag(FileGridView grid, int position, boolean select, Action3 onEnd) {
        GridBase adapter = grid.getIAdapter();
        FileInfo item = adapter == null || position < 0 || position >= adapter.getItemCount() ? null : adapter.getItemAt(position);
        if (item == null) {
            if (onEnd != null) {
                onEnd.execute();
            }
            return null;
        }
        if (select && adapter.toggleSelection(item, false)) {
            adapter.holderPool.notifyItemChanged(position);
            updateSelectionBar();
        }
        return item;
    }

    /** The items a drag carries: those selected in every grid (same as {@link #collectAllItems}). */
    public LinkedHashSet dragContains() { return collectAllItems(); }

    public LinkedHashSet collectAllItems() {
        LinkedHashSet all = new LinkedHashSet();
        if (activity.pager != null) {
            for (FileGridView grid : activity.pager.getGrids()) {
                if (grid != null) {
                    all.addAll(grid.getIAdapter().getSelectedItems());
                }
            }
        }
        return all;
    }

    // ---------------------------------------------------------------- drawer list

    /**
     * Acts on a button of a drawer row's swipe menu: delete (0) asks whether to remove the saved
     * location the row stands for, then takes it out (ActionClickListener2 kind 4); modify (1)
     * opens the row's rename dialog (MessageTask kind 1).
     */
    public void onDrawerMenuClick(MenuItem2 item, int id) {
        if (item == null) {
            return;
        }
        switch (id) {
            case 0: {
                String key = (String) (item.getTag(1) != null ? item.getTag(1) : item.getTag(0));
                MessageDialog dialog = new MessageDialog(activity, ResHelper.getString(StringResourceIds.remove),
                        String.valueOf(item.getTitle()), 0);
                activity.trackDialog(dialog);
                dialog.okListener = new ActionClickListener2(AppImpl.appState.getProfile(14, key), this, item,
                        activity.getCurrentGrid(), (byte) 4);
                dialog.show();
                break;
            }
            case 1:
                new MessageTask(this, item, (byte) 1).run();
                break;
            default:
                break;
        }
    }

    public void refreshList(Object unused) { sync(null); }

    /** Opens the location a drawer row stands for (its data 1, else data 0) in the grid shown. */
    public void openItem(ListItem item) {
        Object target = item.getTag(1) != null ? item.getTag(1) : item.getTag(0);
        openFolder(activity.getCurrentGrid(), String.valueOf(target), null, true, null);
    }

    /**
     * Opens {@code file} from {@code grid} as a tap on its item does: a folder in the grid, a file
     * with the app that takes it, on a worker thread ({@code eventId} goes with the open intent).
     */
    public void openItem(FileGridView grid, FileInfo file, int eventId) {
        if (file.isDirectory()) {
            openFolder(grid, file.path, null, true, null);
            return;
        }
        LinkedHashSet<FileInfo> files = new LinkedHashSet<FileInfo>();
        files.add(file);
        new InterruptibleThread(new ItemListTask(activity, false, files, file, false, false, false, false, false, eventId)).start();
    }

    /**
     * Builds the rows of the bookmarks list on the calling worker thread (see
     * HubUtils.buildHubList: one row per saved location of group 14, in saved order, its path as
     * the row's data 0). The rows then go into {@link #bookmarks} and {@code list} on the main thread, unless
     * {@code thread} was interrupted meanwhile (a newer build took its place).
     */
    public void refreshList(final MiDraggableListView list, final InterruptibleThread thread) {
        if (list == null) {
            return;
        }
        final ArrayList rows = HubUtils.buildHubList(false, false, false, false);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (thread != null && thread.isInterrupted()) {
                    return;
                }
                bookmarks.clear();
                bookmarks.addAll(rows);
                list.setAdapter(new MenuItemAdapter(activity, bookmarks, 0, 0));
            }
        });
    }

    public void refreshItem(MenuItem2 item, boolean animate) { refreshDrawer(); }
    /** Loads the bookmarks list again on a worker thread. */
    public void sync(Object unused) {
        postHandler.removeCallbacks(listener);
        postHandler.post(listener);
    }
    public void addStorage(String path, int type, String name) { sync(null); }
    /** Same as {@link #sync}: the drawer's list {@code type} gained or lost {@code uri}. */
    public void load(int type, String uri, boolean animate) { sync(null); }

    // ---------------------------------------------------------------- tabs

    /**
     * Stores the paths of the open tabs (joined by '\\'), which the next start opens again.
     */
    public void saveTabs() {
        if (activity.pager == null) {
            return;
        }
        java.util.List uris = activity.pager.getTabUris();
        AppSettings settings = AppImpl.preferences;
        settings.prefsEditor.putString("tabs", android.text.TextUtils.join("\\", uris));
        settings.prefsEditor.commit();
    }

    /** Stores what the screen keeps between starts: the open tabs, when the user wants them kept. */
    public void saveSettings() {
        if (AppImpl.preferences.getSaveTabsOnExit()) {
            saveTabs();
        }
    }

    /**
     * Opens {@code path} in a new tab after the last one, showing it when {@code select}. The
     * new tab starts at the top of the folder ({@code item} and the last two flags don't change
     * that).
     */
    public void openTab(String path, boolean select, String item, boolean background, boolean reveal) {
        if (path == null || activity.pager == null) {
            return;
        }
        int index = activity.pager.getCount();
        activity.addTab(index, path);
        FileGridView grid = activity.pager.getGridAt(index);
        reload(grid, null);
        if (select) {
            selectTab(index, true);
        }
    }

    /** Opens {@code path} in a new tab and shows it, as a tapped notification's result listing. */
    public void show(String path) {
        openTab(path, true, null, false, false);
    }

    /**
     * Closes tabs around the tab at {@code index}: those to its left when {@code left} holds
     * true, to its right when it holds false, every other tab when it is null.
     */
    public void closeTabs(int index, java.util.concurrent.atomic.AtomicBoolean left) {
        if (activity.pager == null) {
            return;
        }
        int count = activity.pager.getCount();
        for (int i = count - 1; i >= 0; i--) {
            boolean close = left == null ? i != index : left.get() ? i < index : i > index;
            if (close) {
                activity.closeTab(i);
            }
        }
    }

    /** Slides the side drawer horizontally to {@code x} over {@code duration} ms. */
    public void animateDrawerTranslation(float x, int duration, android.view.animation.Interpolator interpolator) {
        if (drawer != null) {
            drawer.animate().translationX(x).setDuration(duration).setInterpolator(interpolator).start();
        }
    }

    /** Shows the history in the drawer list. */
    public void switchToHistory(android.view.View view) {
        sync(null);
    }

    /** Shows the bookmarks in the drawer list. */
    public void switchToBookmarks(android.view.View view) {
        sync(null);
    }

    /** Remembers the index of the task started last (negative when none was started). */
    public void setPendingIndex(int index) {
        this.pendingIndex = index;
    }

    /** Shows the items the grid's load has found so far (from any thread). */
    public void initView(final FileGridView grid, boolean keepPosition) {
        if (grid == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                grid.notifyAdapterChanged();
            }
        });
    }

    /** Leaves selection mode after the selection was used. */
    public void reset(boolean animate) {
        finishSelection(animate);
    }

    /** Opens {@code path} in the grid shown now unless that grid shows it already. */
    public void loadPathIfNeeded(String path, GridBase grid) {
        FileGridView current = grid != null ? grid.gridView : activity.getCurrentGrid();
        if (current == null || path == null) {
            return;
        }
        if (!path.equals(current.getIAdapter().currentPath)) {
            openFolder(current, path, null, true, null);
        }
    }

    /** Shows the properties dialog of {@code files}. */
    public void showInfo(java.util.Set files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        new FileInfoDialog(activity, this, new ArrayList<FileInfo>(files)).show();
    }

    /** Shows the properties dialog of {@code file}. */
    public void showProperties(GridBase grid, FileInfo file) {
        java.util.HashSet<FileInfo> files = new java.util.HashSet<FileInfo>();
        files.add(file);
        showInfo(files);
    }

    /**
     * Hands {@code files} to the app that asked to pick files (the screen was opened to pick)
     * and closes the screen: one file as the result's data, several as its clip data, with read
     * access granted.
     */
    public void pickFiles(LinkedHashSet files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        ArrayList<android.net.Uri> uris = new ArrayList<android.net.Uri>();
        for (Object file : files) {
            uris.add(com.fenbemex.providers.FileProvider.buildUri((FileInfo) file));
        }
        android.content.Intent result = new android.content.Intent();
        result.setData(uris.get(0));
        if (uris.size() > 1) {
            ViewUtils.setClipData(result, null, uris);
        }
        result.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.setResult(android.app.Activity.RESULT_OK, result);
        activity.finish();
    }

    /** Shares {@code files} with another app (their type picked from the files). */
    public void share(LinkedHashSet files, String folder) {
        activity.shareItems(new java.util.HashSet(files), null, null, false);
    }

    /** Reloads the folder of {@code path} after an attribute of it changed. */
    public void notifyChange(int what, String path, boolean value) {
        if (path != null) {
            reloadFolder(StringUtils2.parentOf(path));
        }
    }

    /** Reloads the folders holding {@code files}. */
    public void refreshSources(LinkedHashSet files) {
        java.util.HashSet<String> folders = new java.util.HashSet<String>();
        for (Object file : files) {
            folders.add(StringUtils2.parentOf(((FileInfo) file).path));
        }
        for (String folder : folders) {
            reloadFolder(folder);
        }
    }

    /** Shows the changed home folder in the drawer list. */
    public void updateHome(Object unused) {
        sync(null);
    }

    /**
     * Locks the tab of {@code grid} (it keeps its folder and background refreshes pass it by), or
     * opens its lock again.
     */
    public void toggleLock(FileGridView grid, boolean animate) {
        GridBase adapter = grid.getIAdapter();
        adapter.locked = !adapter.locked;
    }

    /**
     * Runs the action of the menu item {@code item} picked for {@code grid} (an entry of the
     * selection's action list, or a fast task) over the checked items, as the tool bar does.
     */
    public void onMenuItemClick(FileGridView grid, MenuItem2 item) {
        panel.handleFileAction(item.id, grid, false);
    }

    /** Loads the grid's folder once its lock was opened. */
    public void unlock(FileGridView grid, boolean keepState) {
        reload(grid, null);
    }

    /** Opens the folder holding {@code current} in the grid shown now. */
    public void revealItems(boolean newTab, LinkedHashSet<FileInfo> items, FileInfo current, boolean select, int mode) {
        if (current == null) {
            return;
        }
        String folder = StringUtils2.parentOf(current.path);
        if (newTab) {
            openTab(folder, true, current.path, false, true);
        } else {
            openFolder(activity.getCurrentGrid(), folder, null, true, null);
        }
    }

    /**
     * Opens {@code current} (with the selection {@code items}) as a tap on its item does, on a worker
     * thread; with {@code skipDefault} the apps that take it are listed instead of the remembered one.
     */
    public void open(boolean finish, LinkedHashSet<FileInfo> items, FileInfo current, boolean skipDefault, int eventId) {
        new InterruptibleThread(new ItemListTask(activity, finish, items, current, skipDefault, false, false, false, false, eventId)).start();
    }

    /**
     * Opens the location of the drawer row {@code row} (its path is data 0) as a tap on a row of
     * the bookmarks list does: the drawer closes unless it is kept open, and the location opens
     * on its own thread.
     */
    public void open(MenuItem2 row) {
        String path = (String) row.getData(0);
        ProfileEntry entry = AppImpl.appState.find(14, path);
        boolean isFile = entry != null && entry.getBoolean("file");
        if (drawer != null && !AppImpl.preferences.keepDrawerOpen()) {
            drawer.close(true, false);
        }
        new InterruptibleThread(new SearchRunnable(this, isFile, path, (byte) 1)).start();
    }

    /**
     * Opens the folder holding the first of {@code files} (see revealItems), in a new tab with
     * {@code newTab}.
     */
    public void openAll(java.util.Set files, boolean newTab, boolean select) {
        LinkedHashSet<FileInfo> items = new LinkedHashSet<FileInfo>(files);
        revealItems(newTab, items, items.iterator().next(), select, 0);
    }

    /**
     * Gives {@code grid} the view {@code layout} (its columns and item size) unless the work
     * {@code task} does for it is cancelled; with {@code refresh} the grid also drops its held
     * item views so they are made again for the new layout. {@code visibleBounds}, the part of
     * the grid shown, is not needed for it.
     */
    public void layoutItem(FileGridView grid, android.graphics.Rect visibleBounds, ViewLayout layout, boolean refresh,
            InterruptibleThread task) {
        if (!CancelChecks.isCancelled(task)) {
            grid.applyLayout(layout, refresh);
        }
    }

    /**
     * A search starts loading in {@code grid} on {@code thread}: the thread becomes the running
     * load, which the next load of a grid interrupts, and the grid shows its refresh indicator
     * until the search ends.
     */
    public void runLoad(final FileGridView grid, boolean animate, InterruptibleThread thread) {
        runningThread = thread;
        worker = thread;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                grid.setLoading(true);
            }
        });
    }

    /**
     * Saves the grid's listing and scroll position, so its next load shows them at once (the
     * items) and scrolls back (the first visible position and its offset).
     */
    public void saveState(GridBase adapter) {
        FileGridView grid = adapter.gridView;
        QueryState state = new QueryState();
        state.items = new ArrayList(adapter.getItems());
        android.graphics.Point first = grid.getFirstOffsetAndPosition();
        state.position = Integer.valueOf(first.y);
        state.flags = first.x;
        state.root = adapter.getArchiveOptions();
        state.timestamp = System.currentTimeMillis();
        synchronized (savedStates) {
            savedStates.put(Integer.valueOf(grid.getId()), state);
        }
    }

    public void save(GridBase adapter) { saveState(adapter); }

    /** Takes the state saved for the grid (an empty one when none was saved). */
    public QueryState takeAdapterState(FileGridView grid) {
        QueryState state;
        synchronized (savedStates) {
            state = savedStates.remove(Integer.valueOf(grid.getId()));
        }
        return state != null ? state : new QueryState();
    }

    /**
     * Sets where the grid scrolls back to after its next load: position {@code at.x} with
     * offset {@code at.y}; a negative value keeps the one the grid has.
     */
    public void restoreState(FileGridView grid, android.graphics.Point at, boolean animate) {
        if (at.x >= 0) {
            grid.savedPosition = at.x;
        }
        if (at.y >= 0) {
            grid.savedOffset = at.y;
        }
    }

    // ---------------------------------------------------------------- tasks and menus

    /**
     * Queues a task of {@code type} (1 copy, 5 extract, 6 archive, ...) over {@code files} and
     * returns its number, or -1 when none was made yet (the user is asked first whether to add
     * the files to a waiting task of the same type). A task made without {@code interactive}
     * runs silently, without the "added to list" toast. Every caller passes false for
     * {@code unused}.
     */
    public int startTask(java.util.Set files, int type, boolean interactive, boolean unused) {
        return AppImpl.taskManager.queueOrShowTasks(files, type, null, null, interactive);
    }

    /** Same as {@link #startTask}. */
    public int createTask(java.util.Set files, int type, boolean interactive, boolean unused) { return startTask(files, type, interactive, unused); }

    /**
     * Queues a task over {@code files} and runs it at once into {@code targetPath} on
     * {@code target} with {@code options}: {@code label} is the string of the command (extract
     * makes an extraction, type 5; move a move, type 2; else a copy, type 1), and
     * {@code interactive} and {@code unused} go to {@link #startTask}. The tasks button is brought
     * up to date, as {@link #startRestore} does.
     */
    public void executeWithFlag(boolean interactive, java.util.Set files, ArchiveOptions target, String targetPath, int label,
                                boolean unused, java.util.Properties options) {
        int type = label == StringResourceIds.extract ? 5 : label == StringResourceIds.move ? 2 : 1;
        int taskId = startTask(files, type, interactive, unused);
        if (taskId < 0) {
            return;
        }
        runTask(taskId, targetPath, target, options);
        updateTask(taskId);
    }

    /**
     * Lets the user pick which files {@code grid} shows: all, or one media category (images,
     * videos, audio, documents, archives, packages); the pick becomes the grid's filter mask and
     * the grid's filter applies it (see ActionHandler).
     */
    public void showFilter(final FileGridView grid) {
        final GridBase adapter = grid.getIAdapter();
        if (adapter == null) {
            return;
        }
        final long[] categories = {0L, MediaHelper.IMAGE, MediaHelper.VIDEO, MediaHelper.AUDIO, MediaHelper.DOC,
                MediaHelper.ARCHIVE, MediaHelper.APK};
        java.util.ArrayList items = new java.util.ArrayList();
        for (int i = 0; i < categories.length; i++) {
            String title = categories[i] == 0L ? ResHelper.getString(StringResourceIds.all) : MediaHelper.getCategoryLabel(categories[i]);
            items.add(new MenuItem2(i, SkinManager.getDrawable(adapter.filterMask == categories[i] ? DrawableIds.btn_radio_on : DrawableIds.btn_radio_off, false, false), title));
        }
        ListAlertDialog dialog = new ListAlertDialog(activity, ResHelper.getString(StringResourceIds.filter), null);
        dialog.setItems(items, new BufferHelper() {
            @Override
            public void onSelect(android.view.View view, int position) {
                adapter.filterMask = categories[position];
                new ActionHandler(BookmarksDrawer.this, (byte) 2).handle(new Object[0]);
            }
        }, false);
        dialog.dismissOnSelect = true;
        dialog.setShowButtons(false);
        dialog.show();
    }

    /**
     * Asks whether to delete {@code targets} and, once confirmed, runs a delete task (type 3)
     * over them in the folder the grid shows (in its parent when the target is that folder itself)
     * and leaves the selection. {@code selected} is every selected item (the targets
     * are those of the grid shown when several grids have a selection); without {@code batchOp}
     * the task runs with its notice, as {@link #startTask} does when asked.
     */
    public void delete(java.util.Set selected, java.util.Set targets, int gridCount, boolean batchOp) {
        final java.util.Set files = new java.util.LinkedHashSet(targets);
        MessageDialog dialog = new MessageDialog(activity, ResHelper.getString(StringResourceIds.delete),
                ResHelper.getQuantityString(PluralIds.num_items, files.size()) + "\n" + ResHelper.getString(StringResourceIds.are_you_sure), 0);
        dialog.setOkLabelById(StringResourceIds.delete);
        dialog.okListener = view -> {
            int taskId = startTask(files, 3, !batchOp, false);
            if (taskId >= 0) {
                GridBase adapter = activity.getCurrentGrid().getIAdapter();
                FileInfo folder = adapter.getCurrentFolder();
                runTask(taskId, files.contains(folder) ? folder.getParentPath() : adapter.currentPath, adapter.getArchiveOptions(), null);
                updateTask(taskId);
            }
            exitSelectionMode(false);
        };
        dialog.show();
    }

    /**
     * Queues a move task (type 2) over {@code files}, brings the tasks button up to date and
     * returns the task's number, as the copy command does with {@link #createTask} and
     * {@link #updateTask}.
     */
    public int createMoveTask(java.util.Set files, boolean interactive, boolean unused) {
        int taskId = startTask(files, 2, interactive, unused);
        updateTask(taskId);
        return taskId;
    }

    /**
     * Runs the waiting task {@code taskId} (a copy or move picked in the tasks menu, an
     * extraction asked to go here) into the folder {@code grid} shows: the task gets that folder
     * and its file system as its target and is queued, as the image viewer does with the folder
     * picked for its copy.
     */
    public void showTask(int taskId, FileGridView grid) {
        GridBase adapter = grid.getIAdapter();
        runTask(taskId, adapter.currentPath, adapter.getArchiveOptions(), null);
    }

    /**
     * Runs the task {@code taskId} into {@code path} on {@code target} with {@code options}: an
     * archive task (type 6) first asks its archive options (ArchiveDialog), an extraction (type 5)
     * opens the archive on a worker and asks where and with which key (ExtractTask); any other
     * task is queued at once.
     */
    private void runTask(int taskId, String path, ArchiveOptions target, java.util.Properties options) {
        ArchiveSource task = findTask(taskId);
        BlockSink sink = new BlockSink(activity);
        if (task != null && task.type == 6) {
            FileInfo first = task.files.iterator().next();
            boolean onlyFiles = true;
            for (FileInfo file : task.files) {
                onlyFiles &= !file.directory;
            }
            ArchiveDialog dialog = new ArchiveDialog(activity, first.getBaseName(), first.extension, onlyFiles,
                    target.isLocal(), task.files.size() > 1);
            dialog.request = new ArchiveRequest(sink, task, path, target, options);
            dialog.show();
        } else if (task != null && task.type == 5) {
            new InterruptibleThread(new DispatchTask5(sink, task, activity, options, path, target)).start();
        } else {
            AppImpl.taskManager.dispatchTask(taskId, path, 0L, target, null, null, null, options, null);
        }
    }

    public void moveToFolder(int taskId, FileGridView grid) { showTask(taskId, grid); }

    /**
     * The selection's "copy to" and "move to" ({@code label} is the copy or the move string):
     * the user picks a folder, and a copy (type 1) or move (type 2) task over {@code files} runs
     * into it, as {@link #showTask} runs one into a grid's folder.
     */
    public void showCopyTo(int label, final java.util.Set files) {
        final FileBrowserDialog browser = new FileBrowserDialog(activity, ResHelper.getString(label), FileBrowserDialog.getLastPath(), false, false, null);
        final int type = label == StringResourceIds.move ? 2 : 1;
        browser.okListener = v -> {
            String path = browser.currentPath;
            browser.dismiss();
            int taskId = startTask(files, type, false, false);
            if (taskId >= 0) {
                AppImpl.taskManager.dispatchTask(taskId, path, 0L, ConnectionManager.get(path), null, null, null, null, null);
                updateTask(taskId);
            }
            exitSelectionMode(false);
        };
        browser.show();
    }

    /**
     * Shows the menu of a drop of the selected items on the folder {@code path}: copy or move
     * them there. {@code onFolderItem} tells whether they were dropped on a folder item (else on
     * the free space of the grid, whose own folder is {@code path}); a drop on the free space
     * anchors the menu at the pager, a drop on an item at the grid shown.
     */
    public void showSelectionMenu(final String path, boolean onFolderItem) {
        final LinkedHashSet files = collectAllItems();
        if (files.isEmpty()) {
            return;
        }
        final ArrayList items = new ArrayList();
        items.add(new MenuItem2(StringResourceIds.copy, ResHelper.getString(StringResourceIds.copy)));
        items.add(new MenuItem2(StringResourceIds.move, ResHelper.getString(StringResourceIds.move)));
        activity.popupMenu.setAdapter(new MenuItemAdapter(activity, items, DimenIds.popup_item_height, 0), 0);
        activity.popupMenu.setOnItemClickListener((parent, view, position, id) -> {
            activity.popupMenu.dismiss();
            int type = ((MenuItem2) items.get(position)).id == StringResourceIds.move ? 2 : 1;
            int taskId = startTask(files, type, false, false);
            if (taskId >= 0) {
                AppImpl.taskManager.dispatchTask(taskId, path, 0L, ConnectionManager.get(path), null, null, null, null, null);
                updateTask(taskId);
            }
            exitSelectionMode(false);
        });
        FileGridView grid = activity.getCurrentGrid();
        showMenu(onFolderItem && grid != null ? grid : activity.pager);
    }

    /** Same as {@link #showTask}. */
    public void attachTask(int taskId, FileGridView grid) { showTask(taskId, grid); }

    /** Same as {@link #updateTask}. */
    public void selectTask(int taskId) { updateTask(taskId); }

    /**
     * Brings the tool bar's tasks button up to date after the task {@code taskId} was made or
     * cancelled: the button shows while the queue holds a task, and a check of that task is
     * scheduled, which drops it again if it stays empty (see ToolbarController.updateTaskState).
     */
    public void updateTask(int taskId) {
        panel.updateTaskState(taskId, true);
    }

    /**
     * Drops the folder history (the entries of group 10) at {@code path} and below, so that a
     * folder opened there again starts from no saved state.
     */
    public void removeHistoryPrefix(String path) {
        if (path != null) {
            AppImpl.appState.removeUriTree(10, path);
        }
    }

    /** Fits the bookmarks list's new adapter to the drawer options: the info line shows in the detailed view. */
    public static void applyAdapter(MenuItemAdapter adapter) {
        adapter.showText = AppImpl.preferences.getDrawerOptions()[0];
    }

    /**
     * Opens the dialog of a network server entry of scheme. item and url are the entry edited
     * and its address, both null for a new entry; options is the advanced settings text the
     * dialog starts with. Saving the dialog adds the entry to the shown grid.
     */
    public final void addServer(MenuItem2 item, CloudScheme scheme, android.net.Uri url, String options) {
        DialogHost host = new DialogHost((byte) 0);
        host.drawer = this;
        host.menuItem = item;
        host.url = url;
        host.activity = activity;
        host.gridView = activity.getCurrentGrid();
        new NetworkDialog(activity, false, url, scheme, null, null, null, options, item != null, host).show();
    }

    /**
     * The add-storage picker: the network and cloud storages of the net list menu; the one picked
     * opens its server dialog (ItemClickListener kind 2, then {@link #addServer}).
     */
    public void showAddStorage() {
        ArrayList items = Bytes.loadMenu(activity, StringResourceIdsR.net_list);
        ListAlertDialog dialog = new ListAlertDialog(activity, ResHelper.getString(StringResourceIds.add_storage), null);
        activity.trackDialog(dialog);
        dialog.setItems(items, new ItemClickListener(this, items, (byte) 2), false);
        dialog.show();
    }

    /**
     * The dialog of a new empty file in the folder {@code grid} shows: OK makes the file of the
     * name entered on a worker thread (see ArchiveOptions.createFile) and loads the grid again.
     */
    public void showCreateFileDialog(final FileGridView grid) {
        final String folder = grid.getIAdapter().currentPath;
        final MessageDialog dialog = new MessageDialog(activity, ResHelper.getString(StringResourceIds.new_file_name), null, 0);
        final android.widget.EditText name = dialog.addTextInput(StringResourceIds.enter_name, ResHelper.getString(StringResourceIds.new_file_name));
        dialog.okListener = view -> {
            final String path = StringUtils2.joinPath(folder, name.getText().toString().trim());
            new InterruptibleThread(() -> {
                try {
                    ConnectionManager.get(folder).createFile(path);
                } catch (Throwable e) {
                    Errors.exception("BookmarksDrawer", "createFile", e);
                    Toaster.showMessage(StringResourceIds.failed);
                }
                reload(grid, null);
            }).start();
        };
        activity.trackDialog(dialog);
        dialog.show();
    }

    /**
     * Makes the file at path the phone's ringtone (kind 4), notification (5) or alarm (6)
     * sound: it is registered in the media store and set as the default. Null on failure.
     */
    public final android.net.Uri setAsRingtone(int kind, String path) {
        android.net.Uri uri = FileFormatUtils.insertRingtone(activity, new java.io.File(path), kind);
        if (uri == null) {
            return null;
        }
        try {
            android.media.RingtoneManager.setActualDefaultRingtoneUri(activity, kind == 5
                    ? android.media.RingtoneManager.TYPE_NOTIFICATION : kind == 6
                    ? android.media.RingtoneManager.TYPE_ALARM : android.media.RingtoneManager.TYPE_RINGTONE, uri);
            return uri;
        } catch (Throwable e) {
            AppLog.errorTagged("Drawer", StringUtils2.describe(e));
            return null;
        }
    }

    /** Checks a row of the servers list while its server runs. */
    public static void updateServerMenuItem(ListItem item) {
        int type = item.type;
        if (type == ViewIds.server_ftp) {
            item.checked = FTPServerService.isRunning();
        } else if (type == ViewIds.server_http) {
            item.checked = HTTPServerService.isRunning();
        } else if (type == ViewIds.server_sftp) {
            item.checked = SFTPServerService.isRunning();
        } else if (type == ViewIds.server_smb) {
            item.checked = SMBServerService.isRunning();
        } else if (type == ViewIds.server_dlna) {
            item.checked = Asn1Tag.dlnaRunning;
        }
    }

    /** Shows the popup menu, filled before, at {@code anchor}. */
    public void showMenu(View anchor) {
        activity.popupMenu.show(anchor);
    }

    /**
     * Shows {@code items} as a popup menu at {@code anchor}, for {@code grid}. A pick closes the
     * menu and goes to {@code onPick} with the item; without one, an item whose arguments are a
     * text field and a text puts that text into the field at its cursor. With {@code rowAction}
     * shown, each row has a button of icon {@code iconId} and label {@code labelId} that runs
     * {@code rowListener}, the row's position in its tag.
     */
    public void showMenu(FileGridView grid, ArrayList items, View anchor, final Command onPick,
                         View.OnClickListener rowListener, boolean rowAction, int iconId, int labelId) {
        MenuItemAdapter adapter = new MenuItemAdapter(activity, items, DimenIds.popup_item_height, 0);
        if (rowAction) {
            adapter.setItemActions(rowListener, SkinManager.getDrawable(iconId, false, true), labelId);
        }
        final Refresher2 popup = activity.popupMenu;
        popup.setAdapter(adapter, 0);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            MenuItem2 item = (MenuItem2) parent.getAdapter().getItem(position);
            if (onPick != null) {
                onPick.invoke(item);
            } else if (item.data != null && item.data.length > 1 && item.data[0] instanceof android.widget.EditText) {
                android.widget.EditText field = (android.widget.EditText) item.data[0];
                int at = Math.max(0, field.getSelectionStart());
                field.getText().insert(at, String.valueOf(item.data[1]));
            }
        });
        showMenu(anchor);
    }

    /**
     * Shows the menu of the tab at {@code index} at {@code anchor}: the tab menu, or the
     * breadcrumb menu in breadcrumb mode. The anchor keeps the tab's index, which the menu's
     * actions read; the tool bar's tab menu button ({@code fromToolbar}) keeps none, as it stands
     * for the focused tab. Move-kept shows only in a duplicates listing and duplicates only
     * outside one; filter is dropped on virtual paths that can't be filtered.
     */
    public void showTabMenu(int index, View anchor, boolean fromToolbar) {
        FileGridView grid = activity.pager.getGridAt(index);
        if (grid == null || anchor == null) {
            return;
        }
        if (!fromToolbar) {
            anchor.setTag(ResourceIds2.selected_tab, Integer.valueOf(index));
        }
        ArrayList items = Bytes.loadMenu(activity,
                !AppImpl.preferences.isBreadcrumbMode() ? MenuIds.tab_menu : MenuIds.breadcrumb_menu);
        GridBase adapter = grid.getIAdapter();
        String path = adapter.currentPath;
        boolean kept = path.startsWith(FileCleaner.specialPath(MediaHelper.DUPLICATES));
        Iterator it = items.iterator();
        while (it.hasNext()) {
            int id = ((MenuItem2) it.next()).id;
            if (id == ResourceIds2.menu_move_kept) {
                if (!kept) {
                    it.remove();
                }
            } else if (id == ResourceIds2.menu_duplicates) {
                if (kept) {
                    it.remove();
                }
            } else if (id == ResourceIds2.menu_filter && FileCleaner.isVirtualPath(path)
                    && !FileCleaner.supportsFilter(path)) {
                it.remove();
            }
        }
        activity.popupMenu.setAdapter(new MenuItemAdapter(activity, items, DimenIds.popup_item_height, 0), 0);
        activity.popupMenu.setOnItemClickListener(new MenuPopupListener(panel, anchor, items));
        showMenu(anchor);
    }

    public void showPopup(View anchor) { showMenu(anchor); }
    public void showMenu(int index, View anchor, boolean fromToolbar) { showTabMenu(index, anchor, fromToolbar); }

    /** Menu rows of the given ids and titles, the row of {@code current} ticked as a radio button. */
    private static ArrayList radioRows(int[] ids, int[] titles, int current) {
        ArrayList items = new ArrayList();
        for (int i = 0; i < ids.length; i++) {
            items.add(new MenuItem2(ids[i], SkinManager.getDrawable(current == ids[i] ? DrawableIds.btn_radio_on : DrawableIds.btn_radio_off, false, false),
                    ResHelper.getString(titles[i])));
        }
        return items;
    }

    /**
     * The view modes of {@code grid} at {@code anchor}, the one in use ticked (see ViewLayout):
     * minimal (2), detailed (4), wrapped (8), grid (16), gallery (32), columned (64) and compact
     * (128). The pick becomes the grid's view mode and the grid loads again. The menu is the same
     * from the view button and from the main menu ({@code fromButton}).
     */
    public void showViewModes(final FileGridView grid, View anchor, boolean fromButton) {
        final GridBase adapter = grid.getIAdapter();
        if (adapter == null) {
            return;
        }
        final int[] modes = {2, 4, 8, 16, 32, 64, 128};
        int[] titles = {StringResourceIds.view_minimal, StringResourceIds.view_detailed, StringResourceIds.view_wrapped,
                StringResourceIds.view_grid, StringResourceIds.view_gallery, StringResourceIds.view_columned, StringResourceIds.view_compact};
        final ArrayList items = radioRows(modes, titles, adapter.getViewLayout().mode);
        activity.popupMenu.setAdapter(new MenuItemAdapter(activity, items, DimenIds.popup_item_height, 0), 0);
        activity.popupMenu.setOnItemClickListener((parent, view, position, id) -> {
            activity.popupMenu.dismiss();
            adapter.getViewLayout().setMode(((MenuItem2) items.get(position)).id);
            reload(grid, null);
        });
        showMenu(anchor);
    }

    /**
     * The sort orders of {@code grid} at {@code anchor}, the one in use ticked: name A-Z (0) and
     * Z-A (1), size smaller (2) and bigger (3) first, date newer (4) and older (5) first, type
     * ascending (6) and descending (7), and shuffled (9), the modes whose icons the tool bar's
     * sort button shows. The pick becomes the grid's sort order and the grid loads again. The
     * menu is the same from the sort button and from the main menu ({@code fromButton}).
     */
    public void showSortMenu(final FileGridView grid, View anchor, boolean fromButton) {
        final GridBase adapter = grid.getIAdapter();
        if (adapter == null) {
            return;
        }
        final int[] modes = {0, 1, 2, 3, 4, 5, 6, 7, 9};
        int[] titles = {StringResourceIds.sort_name_asc, StringResourceIds.sort_name_desc, StringResourceIds.sort_size_asc,
                StringResourceIds.sort_size_desc, StringResourceIds.sort_date_desc, StringResourceIds.sort_date_asc,
                StringResourceIds.sort_type_asc, StringResourceIds.sort_type_desc, StringResourceIds.shuffled};
        final ArrayList items = radioRows(modes, titles, adapter.getSortConfig().sortMode);
        activity.popupMenu.setAdapter(new MenuItemAdapter(activity, items, DimenIds.popup_item_height, 0), 0);
        activity.popupMenu.setOnItemClickListener((parent, view, position, id) -> {
            activity.popupMenu.dismiss();
            ListConfig config = adapter.getSortConfig();
            config.sortMode = ((MenuItem2) items.get(position)).id;
            adapter.setListConfig(config);
            // The folder's sort settings keep the pick, which the load reads back.
            ProfileEntry sort = AppImpl.appState.getOrCreateProfile(2, adapter.currentPath);
            if (sort != null) {
                sort.setProperty("sort", "" + config.sortMode);
                AppImpl.appState.save(sort, false);
            }
            reload(grid, null);
        });
        showMenu(anchor);
    }

    /**
     * The app's servers at {@code anchor}: FTP, HTTP, SFTP, SMB and DLNA, each ticked while it
     * runs (see {@link #updateServerMenuItem}). Picking one stops it when it runs and starts it
     * otherwise, with the home folder its settings give (see ServerManager.startServer). The menu
     * is the same from the servers button and from the main menu ({@code fromButton}).
     */
    public void showServers(FileGridView grid, View anchor, boolean fromButton) {
        final int[] ids = {ResourceIds2.server_ftp, ResourceIds2.server_http, ResourceIds2.server_sftp,
                ResourceIds2.server_smb, ResourceIds2.server_dlna};
        final String[] types = {"ftp", "http", "sftp", "smb", "dlna"};
        int[] titles = {StringResourceIds.ftp_server, StringResourceIds.http_server, StringResourceIds.sftp_server,
                StringResourceIds.smb_server, StringResourceIds.dlna_server};
        final ArrayList items = new ArrayList();
        for (int i = 0; i < ids.length; i++) {
            MenuItem2 item = new MenuItem2(ids[i], ResHelper.getString(titles[i]));
            updateServerMenuItem(item);
            item.icon = SkinManager.getDrawable(item.checked ? DrawableIds.btn_check_on : DrawableIds.btn_check_off, false, false);
            items.add(item);
        }
        activity.popupMenu.setAdapter(new MenuItemAdapter(activity, items, DimenIds.popup_item_height, 0), 0);
        activity.popupMenu.setOnItemClickListener((parent, view, position, id) -> {
            activity.popupMenu.dismiss();
            MenuItem2 item = (MenuItem2) items.get(position);
            ServerManager.startServer(types[position], "", item.checked);
        });
        showMenu(anchor);
    }

    /**
     * The add menu (its items from the add menu resource) at {@code anchor}; the item picked goes
     * to the tool bar's dispatcher, as the tab menu's do. The menu is the same from the add button
     * and from the main menu ({@code fromButton}).
     */
    public void showAddMenu(FileGridView grid, View anchor, boolean fromButton) {
        ArrayList items = Bytes.loadMenu(activity, StringResourceIdsR.add_menu);
        activity.popupMenu.setAdapter(new MenuItemAdapter(activity, items, DimenIds.popup_item_height, 0), 0);
        activity.popupMenu.setOnItemClickListener(new MenuPopupListener(panel, anchor, items));
        showMenu(anchor);
    }

    /**
     * Searches the folder {@code path} that {@code adapter} lists for duplicate files: the
     * duplicates dialog asks for the search's options (see BackgroundAction, kind 1) and the
     * search runs in the duplicates service; when it ends, the duplicates it found are listed.
     */
    public void findDuplicates(String path, GridBase adapter) {
        FileInfo folder = adapter.getCurrentFolder();
        ArrayList entries = new ArrayList();
        entries.add(folder);
        android.graphics.Point counts = new android.graphics.Point();
        for (Object item : adapter.getItems()) {
            if (((FileInfo) item).directory) {
                counts.y++;
            } else {
                counts.x++;
            }
        }
        ConfigHolder onFound = new ConfigHolder(activity, this, (byte) 6);
        activity.runOnUiThread(new BackgroundAction(this, path, entries, new java.util.LinkedHashMap(), counts, onFound,
                new java.util.concurrent.atomic.AtomicBoolean(folder.encrypted), (byte) 1));
    }

    /**
     * Puts the recycled {@code files} (items of the recycle bin) back where they were deleted
     * from, on a worker under a progress dialog; the grids showing them reload afterwards, as
     * they do after the undo of the last recycling.
     */
    public void restoreFromRecycle(final java.util.Set files) {
        final ActionTask then = new ActionTask(this);
        DialogHolder.run(activity, true, true, result -> {
            try {
                for (Object group : ScrollerCompat.buildTrashGroups(new java.util.HashSet(files))) {
                    CacheKey trashed = (CacheKey) group;
                    for (Object info : trashed.entries) {
                        if (DialogHolder.isCancelled()) {
                            break;
                        }
                        ScrollerCompat.restoreEntry(trashed, (SizeInfo) info, null);
                    }
                }
            } catch (java.io.IOException e) {
                AppLog.errorTagged("RecycleHelper", StringUtils2.stackTrace(e));
                Toaster.show(StringResourceIds.failed);
            }
            activity.runOnUiThread(() -> exitSelectionMode(false));
            then.onResult(result);
        });
    }

    /**
     * Runs the restore task {@code taskId} (backups put back, see {@link #createTask} with type
     * 10): into {@code targetPath} on {@code target} with {@code options} when given, where each
     * backup came from when they are null; the tasks button is brought up to date.
     */
    public void startRestore(int taskId, String targetPath, ArchiveOptions target, java.util.Properties options) {
        if (taskId < 0) {
            return;
        }
        AppImpl.taskManager.dispatchTask(taskId, targetPath, 0L, target, null, null, null, options, null);
        updateTask(taskId);
    }

    /**
     * Drops the public links of {@code files} (their cloud storage stops sharing them), or makes
     * them with {@code share}, on a worker under a progress dialog (see SharedPathsLoader, whose
     * public-link mode this is); {@code targetMode} is the mode the caller shares for,
     * {@code selected} the item to keep in view, which may be null.
     */
    public void unshare(java.util.Set files, int targetMode, boolean showHidden, FileInfo selected, boolean share,
                        boolean retainSelection, boolean markShared) {
        int linkMode = StringUtils2.hashString(ResHelper.getText(StringResourceIds.public_link));
        DialogHolder.run(activity, true, true, new SharedPathsLoader(this, selected, new java.util.HashSet(files), linkMode,
                targetMode, share, showHidden, retainSelection, markShared));
    }

    /**
     * Shows the drawer's own menu at {@code anchor} (the window's content when null): add
     * storage, new section, reset to defaults, remove all, options and export. ItemClickHandler
     * (kind 2) acts on the item picked.
     */
    public void showBookmarkMenu(View anchor) {
        ArrayList items = new ArrayList();
        items.add(new MenuItem2(ResourceIds2.menu_add_storage, ResHelper.getString(StringResourceIds.add_storage)));
        items.add(new MenuItem2(ResourceIds2.menu_create_section, ResHelper.getString(StringResourceIds.create_section)));
        items.add(new MenuItem2(ResourceIds2.menu_reset_defaults, ResHelper.getString(StringResourceIds.reset_defaults)));
        items.add(new MenuItem2(ResourceIds2.menu_remove_all, ResHelper.getString(StringResourceIds.remove_all)));
        items.add(new MenuItem2(ResourceIds2.menu_options, ResHelper.getString(StringResourceIds.options)));
        items.add(new MenuItem2(ResourceIds2.menu_export, ResHelper.getString(StringResourceIds.export)));
        activity.popupMenu.setAdapter(new MenuItemAdapter(activity, items, DimenIds.popup_item_height, 0), 0);
        activity.popupMenu.setOnItemClickListener(new ItemClickHandler(this, items, (byte) 2));
        showMenu(anchor != null ? anchor : activity.getWindow().getDecorView());
    }

    /**
     * Makes the fingerprint part of the unlock prompt {@code dialog} and adds it under the
     * dialog's fields: the returned view starts the check ({@link Repaintable#startAuth}) and
     * shows itself only while a fingerprint is {@code available}. With {@code silent} the caller
     * may never show the dialog; the view is made all the same, so the check still runs.
     */
    public static Repaintable buildFingerprintDialog(BrowseActivity activity, MessageDialog dialog, boolean available, boolean silent) {
        Repaintable view = new Repaintable(activity);
        view.fingerprintAvailable = available;
        view.setVisibility(available ? View.VISIBLE : View.GONE);
        dialog.addView(view, new android.widget.LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public static Repaintable createPatternView(BrowseActivity activity, MessageDialog dialog, boolean available, boolean silent) { return buildFingerprintDialog(activity, dialog, available, silent); }

    /**
     * Whether a file operation of the queue writes the file at {@code path} (its output file)
     * while it runs; with {@code queuedToo} a task still waiting in the queue counts as well. A
     * listing leaves such a half-written file out.
     */
    public static boolean hasRunningTaskFor(String path, boolean queuedToo) {
        OperationQueue queue = taskQueue();
        if (queue == null || path == null) {
            return false;
        }
        synchronized (queue.queue) {
            for (Object o : queue.queue) {
                ArchiveSource task = (ArchiveSource) o;
                if (path.equals(task.outputPath) && (task.startTime > 0L || queuedToo && task.isQueued())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The queue of the app's file operations, or null before it exists. */
    private static OperationQueue taskQueue() {
        FileOperation operations = AppImpl.muHandler;
        return operations != null && operations.host instanceof OperationQueue ? (OperationQueue) operations.host : null;
    }

    /** The queued file operation with the id {@code taskId}, or null when there is none. */
    public static ArchiveSource findTask(int taskId) {
        OperationQueue queue = taskQueue();
        return queue != null ? queue.findTask(taskId) : null;
    }

    public static ArchiveSource getTask(int taskId) { return findTask(taskId); }

    /** The folder at {@code path} as an entry, such as the target a move task shows in the tasks popup. */
    public static FileInfo getTarget(String path, boolean folder) {
        return FileInfo.create(ConnectionManager.get(path), path, folder);
    }

    /**
     * Takes the saved location {@code entry} (a storage, bookmark or server row) out of the app's
     * database; the listeners of its group are told, so the drawer shows it no more.
     */
    public void removeStorage(ProfileEntry entry) {
        AppImpl.appState.removeUriForPid(entry.kind, entry.path.toString());
    }

    /** Takes the file operation with the id {@code taskId} off the queue. */
    public void removeTask(int taskId) {
        OperationQueue queue = taskQueue();
        if (queue != null) {
            ArchiveSource task = queue.findTask(taskId);
            if (task != null) {
                queue.queue.remove(task);
            }
        }
    }
}
