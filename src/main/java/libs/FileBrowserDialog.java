/*
 * Shows a folder browser dialog: a bookmark drop-down picks the storage, a background
 * InterruptibleThread fills the item list for the current path, and the back key steps through
 * selection mode, parent folders and a two-press exit. openPath is the one place where the folder
 * changes; it cancels a running load, clears the list and the selection, and starts a new load.
 * Ticked items collect in selectedItems and are passed to the callback when OK is pressed. The
 * folder last opened is kept in a static field and saved to preferences on dismiss, so the next
 * browser can start there.
 */
package libs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.widgets.MiCircleView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class FileBrowserDialog extends ListAlertDialog implements DialogInterface.OnKeyListener {

    /**
     * allowSelect gates the OK button: without it, OK falls through to the parent dialog's
     * handling.
     */
    public final boolean allowFiles, allowSelect;

    public final Drawable folderIcon, checkIcon;

    /**
     * Insertion-ordered FileInfo values of ticked items; emptied by every openPath and when
     * selection mode is left with back.
     */
    public final LinkedHashSet selectedItems;

    public java.lang.String currentPath;

    public PartsCallback callback;

    /**
     * hasParent is true when getRoot returns non-null for the current path, and back opens the
     * parent folder only while it is false; exitRequested records a first back press and is reset
     * by openPath.
     */
    public boolean selecting, hasParent, exitRequested;

    /**
     * Set when the browser's list is shown inside another view instead of as a dialog of its own;
     * it then shows no "no item" text for an empty folder.
     */
    public boolean embedded;

    public ArchiveOptions archiveOptions;

    /**
     * Static, so the last folder outlives a single dialog; read through getLastPath.
     */
    public static java.lang.String lastPath;

    public final Handler handler;

    /**
     * Guarded by its own monitor in clearAndLoad and onKey.
     */
    public final ArrayList items;

    public final TextView emptyView;

    public final MiCircleView progressView;

    /**
     * The running folder load; openPath interrupts it before starting a new one.
     */
    public InterruptibleThread loadThread;

    public final List initialList;

    public final FileBrowserItems itemList;

    public FileBrowserDialog(Context ctx, java.lang.String title, java.lang.String currPath, boolean allowFiles, boolean allowSelect, List list) {
        super(ctx, title, currPath, LayoutIds.dialog_browse);

        findViewById(ViewIds.items_holder).setVisibility(View.VISIBLE);

        this.handler = AppContext.getHandler();
        this.selectedItems = new LinkedHashSet();
        this.items = new ArrayList();
        this.folderIcon = SkinManager.getDrawable(DrawableIds.icon_folder, false, true);
        this.checkIcon = SkinManager.getDrawable(DrawableIds.btn_check_on, false, false);

        dismissOnSelect = false;
        dismissOnOk = false;
        setScrollable(true);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setPositiveText(StringResourceIds.select);
        setOnKeyListener(this);

        this.allowFiles = allowFiles;
        this.allowSelect = allowSelect;
        this.initialList = list;

        itemList = new FileBrowserItems();

        emptyView = (TextView) findViewById(ViewIds.dialog_empty_view);
        emptyView.setText(ResHelper.getString(StringResourceIds.no_item));

        progressView = (MiCircleView) findViewById(ViewIds.dialog_progress);

        // With no bookmarks there is nothing to browse, so a toast is shown and the dialog is
        // dismissed during construction, before any path is opened.
        final ArrayList bookmarks = HubUtils.buildHubList(false, false, false, false);
        if (bookmarks.size() == 0) {
            Toaster.show(activity, StringResourceIds.no_item, 0, false);
            dismiss();
            return;
        }

        final MountInfo mount = AppImpl.helper.findMount(currPath);
        int index = -1;

        // Picks the first bookmark whose path starts with the mount path of currPath; when the
        // mount is unknown or no bookmark matches, the first bookmark is selected and its path
        // replaces currPath.
        if (mount != null) {
            for (int i = 0; i < bookmarks.size(); i++) {
                if (((java.lang.String) ((MenuItem2) bookmarks.get(i)).getData(0)).startsWith(mount.path)) {
                    index = i;
                    break;
                }
            }
        }

        if (index < 0) {
            index = 0;
            currPath = (java.lang.String) ((MenuItem2) bookmarks.get(index)).getData(0);
        }
        setDropDown(StringResourceIds.bookmarks, index, bookmarks.toArray(), -1,
                        false, new ItemClickHandler(this, bookmarks, (byte) 1), true);

        setItems(items, new BrowseItemListener(this, (byte) 0), DimenIds.popup_item_height, null, 0, 0, true, 3 * ScreenUtil.padding10, true);

        openPath(currPath);
    }

    /** Same as {@link #setViewVisible}. */
    public static void setVisible(View view, boolean shown) { setViewVisible(view, shown); }

    public static void setViewVisible(View view, boolean shown) {
        // Visibility is set only when it differs; hiding uses GONE, so the view takes no layout
        // space.
        if (shown && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        } else if (!shown && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    /** Starts or leaves selection mode, where a tap ticks an item instead of opening it. */
    public final void setMultiSelect(boolean selecting) {
        this.selecting = selecting;
    }

    /** Leaves selection mode before another storage is opened from the bookmarks list. */
    public final void prepareNavigation() {
        setMultiSelect(false);
    }

    /** Same as {@link #openPath}. */
    public final void navigateTo(java.lang.String path) { openPath(path); }

    public final void openPath(java.lang.String path) {
        // A load still running for the previous folder is interrupted before the list is reset.
        if (this.loadThread != null && !this.loadThread.isInterrupted()) {
            this.loadThread.interrupt();
        }

        clearAndLoad();
        setViewVisible(this.emptyView, false);

        this.selectedItems.clear();
        this.exitRequested = false;
        this.currentPath = path;
        this.hasParent = AppImpl.helper.getRoot(path) != null;
        this.archiveOptions = ConnectionManager.resolve(path, null, true, true);
        // Updated at once, so the folder saved on dismiss follows each navigation even if the load
        // has not finished.
        lastPath = path;
        this.loadThread = new InterruptibleThread(new LoadRunnable(this, (byte) 0));

        setSubtitle("\n" + currentPath, false);
        this.loadThread.start();
    }

    /** The folder a new browser opens in: same as {@link #getLastPath()}. */
    public static java.lang.String defaultTitle() { return getLastPath(); }

    public static java.lang.String getLastPath() {
        // Only when nothing is cached: reads the saved preference with FileUtils.getDefaultPath()
        // as the default, and a URL-like path whose connection reports it missing also falls back
        // to the default.
        if (StringUtils2.isEmpty(lastPath)) {
            lastPath = AppImpl.preferences.getString("last_path", FileUtils.getDefaultPath());
            if (StringUtils2.isUrlLike(lastPath) && !ConnectionManager.get(lastPath).exists(lastPath)) {
                lastPath = FileUtils.getDefaultPath();
            }
        }
        return lastPath;
    }

    @Override
    public final boolean isReloadNeeded() {
        // The reload flag is stored on the activity, so it is shared with any other reader of
        // optionChecked.
        return activity.optionChecked;
    }

    @Override
    public final void setReloadNeeded(boolean check) {
        activity.optionChecked = check;
    }

    @Override
    public final void dismiss() {
        // Saves the folder for the next browser; an empty value leaves the stored preference
        // unchanged.
        if (!StringUtils2.isEmpty(lastPath)) {
            AppImpl.preferences.putString("last_path", lastPath);
        }
        super.dismiss();
    }

    @Override
    public final void onClick(View v) {
        // With allowSelect and a callback, OK with nothing ticked does nothing and the dialog
        // stays open; otherwise the selection goes to the callback and the dialog closes.
        if (v == this.okButton && this.callback != null && allowSelect) {
            if (this.selectedItems.size() == 0) {
                return;
            }
            this.callback.onParts(this.selectedItems);
            dismiss();
            return;
        }
        super.onClick(v);
    }

    public final void clearAndLoad() {
        synchronized (this.items) {
            this.items.clear();
            refreshList();
        }
    }

    // Back key: leave selection mode, go up a level, or exit on the second press at a root
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 4 and 0 are the Android back key code and key-down action; returning true consumes the
        // press.
        if (keyCode == 4 && event.getAction() == 0) {
            Toaster.cancel();
            if (this.selecting) {
                this.selecting = false;
                this.selectedItems.clear();
                // Unticks every item under the list lock, then redraws the list.
                synchronized (this.items) {
                    Iterator it = this.items.iterator();
                    while (it.hasNext()) {
                        setItemChecked((MenuItem2) it.next(), false);
                    }
                }
                this.listView.invalidateViews();
                refreshList();
            } else if (!this.hasParent) {
                openPath(StringUtils2.getParent(this.currentPath));
            } else if (this.exitRequested) {
                dismiss();
            } else {
                this.exitRequested = true;
                Toaster.show(activity, StringResourceIds.exit_twice, 0, false);
            }
            return true;
        }
        return false;
    }

    public final void setItemChecked(MenuItem2 item, boolean checked) {
        if (checked) {
            this.selectedItems.add((FileInfo) item.getData(0));
        } else {
            java.lang.Object value = item.getData(0);
            if (value instanceof FileInfo) {
                this.selectedItems.remove(value);
            }
        }
        // Unticking the last item leaves selection mode.
        if (this.selectedItems.size() == 0) {
            this.selecting = false;
        }
        item.toggleable = true;
        // A ticked item shows the check icon as its action drawable, and an unticked one shows
        // none.
        item.actionDrawable = checked ? this.checkIcon : null;
        item.setChecked(checked);
        ShareUtils.announceCheckedState(checked);
    }

    @Override
    public final void show() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();

            if (params != null) {
                // Width is 43 times padding10 but never wider than the smallest screen side, for
                // example 430 when padding10 is 10 and the screen's short side is 720; height
                // fills the screen.
                params.width = Math.min(43 * ScreenUtil.padding10, ScreenUtil.getSmallestScreenSize().x);
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
        }
        super.show();
    }
}
